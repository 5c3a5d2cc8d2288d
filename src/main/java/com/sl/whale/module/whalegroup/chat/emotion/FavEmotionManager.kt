/*
 * Adds an emotion to the user's favorites. addFavoriteEmotion puts the emoticon id into a request,
 * gets the call from a new repository and runs it through RxApi. On success, the nested subscriber
 * posts the returned emoticon on EventCenter2 and shows a success toast.
 */
package com.sl.whale.module.whalegroup.chat.emotion

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionItemEvent
import com.sl.whale.module.whalegroup.chat.repository.EmotionRepository
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleFavEmotionReq
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleFavEmotionResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

object FavEmotionManager {
    fun addFavoriteEmotion(emoticonId: String) {
        // A new repository is made on every call, so the object itself holds no state between
        // calls.
        val repository = EmotionRepository()
        val req = WhaleFavEmotionReq()
        req.emoticonId = emoticonId
        RxApi.execute(repository.favoriteEmotion(req), AddFavEmotionSubscriber())
    }

    class AddFavEmotionSubscriber : RxSubscriber() {
        override fun success(o: Any?) {
            // The nullable cast lets a null response through. The event is then still posted,
            // carrying a null emoticon.
            val resp: WhaleFavEmotionResp? = o as WhaleFavEmotionResp?
            onFavEmotionAdded(resp)
        }

        /**
         * 通知表情列表新增收藏，并提示添加成功
         */
        protected fun onFavEmotionAdded(resp: WhaleFavEmotionResp?) {
            EventCenter2.getInstance().post(WhaleGroupEmotionItemEvent(resp?.emoticon))
            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_emotion_add_success_tip))
        }
    }
}
