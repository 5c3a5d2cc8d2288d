package com.sl.whale.common.view.chatlistview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A chat message list: a RecyclerView (made by createRecyclerView) whose newest message is at
 * position 0. When messages are inserted near the newest one (getAutoScrollToInsertedPosition
 * TriggerIndexRange) the list follows them, unless the user's finger is on it and
 * canAutoScrollWhenInTouch says no; otherwise the listener is asked to show a "new messages"
 * hint. Reaching the oldest item asks the listener to load more.
 */
open class WhaleChatListLayout(ctx: Context, attrs: AttributeSet?) : FrameLayout(ctx, attrs) {

    var listener: WhaleChatListLayoutListener? = null

    val recyclerView: RecyclerView = createRecyclerView(ctx, attrs)

    private var inTouch = false

    private var insertPresetTask: ((Int, Int) -> Unit)? = null

    private val insertObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val task = insertPresetTask
            if (task != null) {
                insertPresetTask = null
                task(positionStart, itemCount)
            } else {
                onInserted(positionStart)
            }
        }
    }

    init {
        addView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                listener?.onScrollStateChanged(newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = rv.layoutManager as? LinearLayoutManager ?: return
                    val count = rv.adapter?.itemCount ?: 0
                    if (lm.findFirstVisibleItemPosition() == 0) {
                        listener?.dismissAutoScrollToTargetPositionTrigger()
                    }
                    val oldest = lm.findLastVisibleItemPosition()
                    if (count > 0 && oldest == count - 1) {
                        listener?.onLastItemShow(oldest)
                        listener?.onLoadMore(null)
                    }
                }
            }
        })
    }

    /** The list view; override to give it a layout manager, id and padding. */
    protected open fun createRecyclerView(ctx: Context, attrs: AttributeSet?): RecyclerView {
        return RecyclerView(ctx, attrs).apply {
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, true)
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter?.unregisterAdapterDataObserver(insertObserver)
        recyclerView.adapter = adapter
        adapter.registerAdapterDataObserver(insertObserver)
        post {
            val lm = recyclerView.layoutManager as? LinearLayoutManager
            val visible = if (lm == null) 0 else lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition() + 1
            listener?.onFirstScreenChatDataShow(adapter.itemCount, maxOf(visible, 0))
        }
    }

    /** The next insert runs [task] with its range instead of the list following it. */
    fun addDataInsertPresetTask(task: (positionStart: Int, itemCount: Int) -> Unit) {
        insertPresetTask = task
    }

    fun clearDataInsertPresetTask() {
        insertPresetTask = null
    }

    fun scrollToPosition(position: Int, smooth: Boolean) {
        if (smooth) recyclerView.smoothScrollToPosition(position) else recyclerView.scrollToPosition(position)
    }

    /** Scrolls to the oldest message shown (the last position; the list is reversed). */
    fun scrollToEarliestPosition() {
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) {
            recyclerView.scrollToPosition(count - 1)
        }
    }

    /** Whether new messages may move the list while the user touches it. */
    protected open fun canAutoScrollWhenInTouch(): Boolean = true

    /** Inserts at these positions (0 = newest) make the list follow. */
    protected open fun getAutoScrollToInsertedPositionTriggerIndexRange(): IntRange = 0..1

    protected open fun showAutoScrollToTargetPositionTrigger(positionAttemptToScrollTo: Int) {
        listener?.showAutoScrollToTargetPositionTrigger(positionAttemptToScrollTo)
    }

    private fun onInserted(positionStart: Int) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager
        val atNewest = lm == null || lm.findFirstVisibleItemPosition() <= getAutoScrollToInsertedPositionTriggerIndexRange().last
        val touchBlocks = inTouch && !canAutoScrollWhenInTouch()
        if (positionStart in getAutoScrollToInsertedPositionTriggerIndexRange() && atNewest && !touchBlocks) {
            recyclerView.scrollToPosition(0)
            listener?.onAutoScrollToLatest()
        } else {
            showAutoScrollToTargetPositionTrigger(positionStart)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                inTouch = true
                listener?.onTouchToHideKeyboard()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> inTouch = false
        }
        return super.dispatchTouchEvent(ev)
    }
}
