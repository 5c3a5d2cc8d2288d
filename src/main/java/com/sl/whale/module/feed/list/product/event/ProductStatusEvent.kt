package com.sl.whale.module.feed.list.product.event

import com.selvanix.music.eventcenter.IEvent

/** The work page's anti-sing action views were shown ([isVisible] true) or hidden. */
class ProductStatusEvent : IEvent {
    var isVisible: Boolean = false
}
