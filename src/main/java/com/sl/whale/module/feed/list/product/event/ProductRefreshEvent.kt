package com.sl.whale.module.feed.list.product.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 作品刷新事件
 */
class ProductRefreshEvent : IEvent
