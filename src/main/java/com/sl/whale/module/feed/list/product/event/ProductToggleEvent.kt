package com.sl.whale.module.feed.list.product.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 作品Switch
 */
class ProductToggleEvent : IEvent {
    /**
     * 打开或关闭
     */
    var enabled: Boolean = false
}
