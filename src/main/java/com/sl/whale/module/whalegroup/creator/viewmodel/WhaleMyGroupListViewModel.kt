package com.sl.whale.module.whalegroup.creator.viewmodel

/**
 * My groups and the recommended ones, with join actions: the same view model as the group list.
 */
typealias WhaleMyGroupListViewModel = WhaleGroupListViewModel
