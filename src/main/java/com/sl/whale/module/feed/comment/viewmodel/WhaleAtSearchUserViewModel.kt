package com.sl.whale.module.feed.comment.viewmodel

/**
 * The @friend page's user search results (paged, by keyword).
 */
typealias WhaleAtSearchUserViewModel = WhaleAtSearchViewModel
