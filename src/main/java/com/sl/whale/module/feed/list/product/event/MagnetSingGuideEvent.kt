package com.sl.whale.module.feed.list.product.event

import com.selvanix.music.eventcenter.IEvent

/** The work page's sing-along guide was closed (shown once). */
class MagnetSingGuideEvent : IEvent
