/*
 * Wraps View click listeners with per-view throttling or a network check. The last accepted click
 * time and the minimum interval are kept in the view's own tags, so each view is throttled
 * independently.
 */
package com.sl.whale.common.util.extension

import android.view.View
import com.sl.whale.R
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

/**
 * 点击事件
 */
fun <T : View> T.click(block: (T) -> Unit) {
    // With no delay tag set, getDelayTime yields -1, so every click passes unless clickWithTrigger
    // earlier stored a delay on this view.
    setOnClickListener { if (shouldPerformClick(this)) block(it as T) }
}

/**
 * 点击事件（防抖动）
 */
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    setDelayTime(this, delay)
    setOnClickListener { if (shouldPerformClick(this)) block(it as T) }
}

/**
 * 点击事件（有网络才能点击）
 */
fun <T : View> T.clickWhenNetworkAvailable(block: (T) -> Unit) {
    setOnClickListener {
        if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return@setOnClickListener
        }
        block(it as T)
    }
}

/**
 * 上次点击的时间
 */
private fun <T : View> getLastClickTime(view: T): Long {
    return if (view.getTag(R.id.key_tag_last_time) != null) {
        view.getTag(R.id.key_tag_last_time) as Long
    } else {
        0L
    }
}

/**
 * 设置上次点击的时间
 */
private fun <T : View> setLastClickTime(view: T, time: Long) {
    view.setTag(R.id.key_tag_last_time, time)
}

/**
 * 最小间隔点击时间
 */
private fun <T : View> getDelayTime(view: T): Long {
    return if (view.getTag(R.id.key_tag_delay_time) != null) {
        view.getTag(R.id.key_tag_delay_time) as Long
    } else {
        -1L
    }
}

/**
 * 设置最小间隔点击时间
 */
private fun <T : View> setDelayTime(view: T, delay: Long) {
    view.setTag(R.id.key_tag_delay_time, delay)
}

/**
 * 判断是否现在应该执行点击
 * @param view View
 * @return Boolean
 */
private fun <T : View> shouldPerformClick(view: T): Boolean {
    var shouldPerformClick = false
    val currClickTime = System.currentTimeMillis()
    // With a delay of 600 and the last accepted click at 1000, a click at 1500 gives 500 and is
    // rejected. The time is stored only on success, so the window counts from the last accepted
    // click.
    if (currClickTime - getLastClickTime(view) >= getDelayTime(view)) {
        shouldPerformClick = true
        setLastClickTime(view, currClickTime)
    }
    return shouldPerformClick
}
