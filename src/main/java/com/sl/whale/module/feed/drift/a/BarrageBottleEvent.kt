package com.sl.whale.module.feed.drift.a

/**
 * 瓶子弹幕事件
 */
class BarrageBottleEvent(val barrageId: String?, val isSend: Boolean?, val isImpress: Boolean = false)
