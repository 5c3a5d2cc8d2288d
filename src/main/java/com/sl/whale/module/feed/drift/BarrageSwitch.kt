/*
 * Keeps the send-barrage switch in memory, backed by the preference key
 * KEY_SEND_BARRAGE_SWITCH_OPEN. The first read loads the stored value once. A remote set updates
 * both memory and storage. A local set prefers any stored value over the caller's and changes only
 * memory.
 */
package com.sl.whale.module.feed.drift

import com.sl.whale.module.profile.util.WhaleSharePreference

object BarrageSwitch {
    @Volatile
    private var sendBarrageOpen = false
    private var needsLoad = true

    fun isSendBarrageOpen(): Boolean {
        if (needsLoad) {
            needsLoad = false
            sendBarrageOpen = WhaleSharePreference.instance().getBooleanForWhale("KEY_SEND_BARRAGE_SWITCH_OPEN", false)
        }
        return sendBarrageOpen
    }

    fun setSendBarrageOpen(open1: Boolean, fromRemote: Boolean = false) {
        var open = open1
        if (fromRemote) {
            sendBarrageOpen = open
            WhaleSharePreference.instance().putBooleanForWhale("KEY_SEND_BARRAGE_SWITCH_OPEN", open)
        } else {
            val preference = WhaleSharePreference.instance()
            if (preference.containKey("KEY_SEND_BARRAGE_SWITCH_OPEN")) {
                open = preference.getBooleanForWhale("KEY_SEND_BARRAGE_SWITCH_OPEN", open)
            }
            sendBarrageOpen = open
        }
    }
}
