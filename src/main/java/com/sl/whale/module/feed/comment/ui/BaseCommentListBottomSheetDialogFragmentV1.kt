/*
 * Gives a lighter base bottom-sheet for comment lists that has no paging helper. onCreateView
 * inflates the layout from initPageLayoutId and skips both inflation and onViewInit when that id
 * is 0. Subclasses must also implement onRefreshTitle, which takes two count strings and a
 * nullable list of WhaleComment.
 */
package com.sl.whale.module.feed.comment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.common.base.BaseCustomBottomSheetDialogFragment
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.selvanix.music.util.DensityUtil

abstract class BaseCommentListBottomSheetDialogFragmentV1 : BaseCustomBottomSheetDialogFragment() {

    companion object {
        /**
         * Converted from 582 dp to pixels once and shared by all instances; used by
         * setHeight(view).
         */
        private var COMMENT_HEIGHT = DensityUtil.dip2px(582f)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v: View? = null
        if (initPageLayoutId() != 0) {
            v = inflater?.inflate(initPageLayoutId(), container, false)
            onViewInit(v)
        }
        return v
    }

    fun setHeight(view: View) {
        setHeight(view, COMMENT_HEIGHT)
    }


    abstract fun initPageLayoutId(): Int

    open fun onViewInit(view: View?) {

    }

    abstract fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?)
}
