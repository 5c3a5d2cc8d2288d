package com.sl.whale.module.feed.comment.viewmodel

/**
 * The @friend page's list of people I follow (paged, with its "I follow" title on page 1).
 */
typealias WhaleAtMyAttentionViewModel = WhaleAtFollowingViewModel
