/*
 * Mutable event holding a feed item's playback state, filled field by field after it is created.
 */
package com.sl.whale.module.feed.list.event

import com.selvanix.music.eventcenter.IEvent

/**
 * Defaults are empty strings, zero and false, and progress is -1.0 while unknown, so check it
 * before treating it as a position.
 */
class FeedStateEvent : IEvent {

    /** 内容Id  */
    var source: String = ""

    /** 标题  */
    var title: String = ""

    /** 副标题  */
    var subtitle: String = ""

    /** 来源类型  */
    var sourceType: Int = 0

    /** 是否正在播  */
    var isPlaying: Boolean = false

    /** 当前进度，未知时为-1  */
    var progress: Double = -1.0

    /** 当前在第几页  */
    var pageIndex: Int = 0

    /** 时间戳  */
    var timestamp: Long = 0L

    /** 附加信息  */
    var extra: String = ""

    /**
     * Empty companion.
     */
    companion object

}
