package com.sl.whale.module.bindphone.event

/** Posted by the bind-phone flow with the number bound: the same event the account rows follow. */
typealias BindPhoneSuccessEvent = BindPhoneEvent2
