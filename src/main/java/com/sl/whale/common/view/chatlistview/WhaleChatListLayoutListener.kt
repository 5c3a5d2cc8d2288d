/*
 * Callbacks a chat list reports to its host about first-screen display, scroll state, the bottom
 * item, auto-scroll hints, loading more, touch-to-hide-keyboard and the class of empty or
 * placeholder rows.
 */
package com.sl.whale.common.view.chatlistview

interface WhaleChatListLayoutListener {

    //显示第一页消息时回调 adapterItemCount列表总条目数 visibleItemCount当前屏幕可见数量
    fun onFirstScreenChatDataShow(adapterItemCount: Int, visibleItemCount: Int)

    //列表滚动状态变化时回调
    fun onScrollStateChanged(state: Int)

    //最底部item显示时回调并传出其位置
    fun onLastItemShow(adapterPosition: Int)

    fun onAutoScrollToLatest()

    //显示滚动到目标位置的提示
    fun showAutoScrollToTargetPositionTrigger(positionAttemptToScrollTo: Int)

    fun dismissAutoScrollToTargetPositionTrigger()

    fun onLoadMore(lastItemData: Any?)

    fun onTouchToHideKeyboard()

    fun getEmptyOrPlaceHolderBeanClazz(): Class<*>
}
