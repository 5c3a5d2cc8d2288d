package com.sl.whale.module.feed.list.product.viewmodel

/**
 * The work page's list: the works it pages through (by where it was opened from), the current
 * work and its author, the comment to jump to and the barrage action tabs.
 */
typealias WhaleProductViewModel = ProductViewModel
