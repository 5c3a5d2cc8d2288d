package com.sl.whale.module.home.topic.viewmodel

/**
 * The photo grid of the picker (paged MediaStore query of one album, selection up to a maximum):
 * the list of [PhotoListViewModel].
 */
typealias PhotoSelectViewModel = PhotoListViewModel
