package com.sl.whale.module.bindphone.event

/** A third-party account was bound or unbound: (from, isBind, bound user), as the rows follow it. */
typealias ThirdBindEvent = BindResultEvent
