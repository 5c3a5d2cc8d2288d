package com.sl.whale.module.feed.comment.viewholder

/**
 * Shared by the @friend page and its lists (activity scope): the submitted state and keyword,
 * and the friend picked.
 */
typealias WhaleCommentChooseFriendViewModel = WhaleAtUserViewModel
