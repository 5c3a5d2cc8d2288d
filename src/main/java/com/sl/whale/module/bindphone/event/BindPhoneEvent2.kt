package com.sl.whale.module.bindphone.event

import com.selvanix.music.eventcenter.IEvent

/** A phone number was bound to the account; the account-security rows show it. */
class BindPhoneEvent2(private val phone: String?) : IEvent {
    fun getPhone(): String = phone ?: ""
}
