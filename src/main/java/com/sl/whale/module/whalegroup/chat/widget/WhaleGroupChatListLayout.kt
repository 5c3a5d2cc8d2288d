/*
 * Supplies the RecyclerView for WhaleChatListLayout. It uses a reversed vertical layout with 20dp
 * of bottom padding, and it turns off auto-scroll while the list is being touched.
 */
package com.sl.whale.module.whalegroup.chat.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.view.chatlistview.WhaleChatListLayout
import com.sl.whale.module.userbarragelist.ui.SafeLinearLayoutManager
import com.selvanix.music.util.DensityUtil

/**
 * 群聊页面的chat list
 */
class WhaleGroupChatListLayout(
    ctx: Context,
    attrs: AttributeSet?
) :WhaleChatListLayout(ctx, attrs) {

    override fun createRecyclerView(ctx: Context, attrs: AttributeSet?): RecyclerView {
        return RecyclerView(ctx, attrs).apply {
            // The third argument is reverseLayout, so adapter position 0 is laid out at the bottom
            // and later positions stack upward.
            layoutManager = SafeLinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, true)
            id = R.id.whaleGroupChatListRv
            // With clipToPadding off, items can scroll into the 20dp bottom padding instead of
            // being cut off at its edge.
            clipToPadding = false
            setPadding(0, 0, 0, DensityUtil.dp2px(20f))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Returning false stops the parent from auto-scrolling while the user's finger is on the list.
     */
    override fun canAutoScrollWhenInTouch(): Boolean {
        return false
    }

    /**
     * This override and the next one only delegate to the parent class, so its behaviour is
     * unchanged.
     */
    override fun getAutoScrollToInsertedPositionTriggerIndexRange(): IntRange {
        return super.getAutoScrollToInsertedPositionTriggerIndexRange()
    }

    override fun showAutoScrollToTargetPositionTrigger(positionAttemptToScrollTo: Int) {
        super.showAutoScrollToTargetPositionTrigger(positionAttemptToScrollTo)
    }
}
