package com.sl.whale.module.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.sl.whale.module.message.event.RedDotEvent
import com.selvanix.music.eventcenter.EventCenter2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Unread state shared by the pages of the home activity. [dingTalkCountData] holds the number of
 * unread group-chat (DingTalk IM) messages, [unreadCountData] the message centre's unread total
 * (from the [RedDotEvent] the message centre posts). A page that showed the news sets the count
 * back to 0.
 */
class WhaleMessageViewModel : ViewModel() {

    val dingTalkCountData = MutableLiveData<Int>()

    val unreadCountData = MutableLiveData<Int>()

    init {
        EventCenter2.getInstance().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRedDot(event: RedDotEvent) {
        unreadCountData.value = event.counts
    }

    override fun onCleared() {
        EventCenter2.getInstance().unregister(this)
        super.onCleared()
    }
}
