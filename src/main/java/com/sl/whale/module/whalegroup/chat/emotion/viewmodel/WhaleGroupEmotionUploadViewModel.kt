/*
 * The same favorites list as the base class, with a differently iconed add tile as its header. It
 * also reloads the list on any WhaleGroupEmotionItemEvent whose item is non-null, and it receives
 * that event through the bus registration made in the base init.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupEmotionAddBean
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionItemEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 上传
 */
class WhaleGroupEmotionUploadViewModel : EmotionFavViewModel() {
    override fun getHeaderItem(): Any {
        return WhaleGroupEmotionAddBean().also {
            it.iconRes = R.drawable.icon_whale_tianjiazidingyxuxian50
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: WhaleGroupEmotionItemEvent) {
        //刷新收藏的表情
        if (event.item != null) {
            dataManager.refresh()
        }
    }
}
