/*
 * Comment list view contract: paged data loading plus a title refresh carrying the total count,
 * the pick count and the picked users.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.module.feed.comment.model.WhaleComment
import com.selvanix.music.common.service.business.mvp.IPageDataLoadingView

interface ICommentView : IPageDataLoadingView<Any?> {

    fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?)

}
