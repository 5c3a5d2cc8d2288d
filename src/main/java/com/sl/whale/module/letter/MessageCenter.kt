/*
 * Process-wide singleton that tracks which chat ids are open and relays incoming IM messages.
 * startChat and endChat maintain the list that isChatOpen checks, and startChat also publishes the
 * id through chatIdChanges. After register, each ImAccsMessage is forwarded to EventCenter. When
 * the message carries a result, it is also wrapped in an ImMessageEvent and posted on
 * EventCenter2; unregister stops this relay.
 */
package com.sl.whale.module.letter

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.letter.event.ImMessageEvent
import com.sl.whale.module.letter.model.ImAccsMessage
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageCenter {
    /**
     * Can hold duplicates: starting the same chat twice and ending it once leaves isChatOpen true.
     */
    private val chatIds = ArrayList<String>()

    private val chatIdChanges = MutableLiveData<String>()
    fun getChatIdChanges() = chatIdChanges

    companion object {
        private val instance: MessageCenter by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { MessageCenter() }
        fun getInstance() = instance
    }

    fun startChat(chatId: String) {
        LogTrack.logWithTag("MessageCenter","startChat")
        chatIds.add(chatId)
        // postValue lets callers start a chat from any thread. If several ids are posted quickly,
        // observers may see only the latest one.
        chatIdChanges.postValue(chatId)
    }

    fun endChat(chatId: String) {
        LogTrack.logWithTag("MessageCenter","endChat")
        chatIds.remove(chatId)
    }

    fun isChatOpen(chatId: String): Boolean = chatIds.contains(chatId)

    fun register() {
        EventCenter2.getInstance().register(this)
    }

    fun unregister() {
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Sticky subscription, so a message posted before register can still be delivered when
     * registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(message: ImAccsMessage) {
        LogTrack.logWithTag("MessageCenter" , "event = $message")
        EventCenter.getInstance().dispatch(message)
        //收到消息
        message.result?.let {
            val event = ImMessageEvent()
            // A missing members object gives an empty fUid.
            event.fUid = it.members?.fUid ?: ""
            LogTrack.log("message fuid ${event.fUid}")
            event.message = it
            EventCenter2.getInstance().post(event)
        }
    }
}
