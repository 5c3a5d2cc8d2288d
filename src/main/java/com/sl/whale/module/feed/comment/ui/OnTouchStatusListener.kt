package com.sl.whale.module.feed.comment.ui

/**
 * **描述:**
 * 1，评论区域滑动状态监听
 *
 */
interface OnTouchStatusListener {

    /**
     * 0–3 are inside the comment edit button and 4–7 outside it. Each group runs down, move, up,
     * cancel, so an outside value is the inside one plus 4.
     */
    companion object {
        /** 触点按下 - 评论编辑按钮   */
        const val ACTION_INSIDE_DOWN = 0
        /** 触点移动 - 评论编辑按钮   */
        const val ACTION_INSIDE_MOVE = 1
        /** 触点抬起 - 评论编辑按钮   */
        const val ACTION_INSIDE_UP = 2
        /** 触点取消 - 评论编辑按钮   */
        const val ACTION_INSIDE_CANCEL = 3

        /** 触点按下 - 评论编辑按钮外区域   */
        const val ACTION_OUTSIDE_DOWN = 4
        /** 触点移动 - 评论编辑按钮外区域   */
        const val ACTION_OUTSIDE_MOVE = 5
        /** 触点抬起 - 评论编辑按钮外区域   */
        const val ACTION_OUTSIDE_UP = 6
        /** 触点取消 - 评论编辑按钮外区域   */
        const val ACTION_OUTSIDE_CANCEL = 7
    }

    /**
     * 触点状态变更回调[ACTION_INSIDE_MOVE]
     *
     */
    fun onTouchStatus(status: Int)
}
