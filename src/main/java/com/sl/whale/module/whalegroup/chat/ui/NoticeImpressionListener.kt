/*
 * Records a tracking event each time a group notice card is reported as shown, sending only the
 * page name, event name and the fragment's global tracking parameters.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice.WhaleGroupNoticeCardBean
import com.selvanix.music.component.viewbinder.OnItemImpressionListener

/**
 * 群公告曝光
 */
internal class NoticeImpressionListener<T : Any?>(private val binder: LegoViewHolderBinder) : OnItemImpressionListener<WhaleGroupNoticeCardBean> {

    override fun onItemImpress(view: View?, position: Int, item: WhaleGroupNoticeCardBean?) {
        // The item is already typed WhaleGroupNoticeCardBean?, so the cast leaves it unchanged.
        onNoticeImpressed(view, position, item as WhaleGroupNoticeCardBean?)
    }

    fun onNoticeImpressed(view: View?, position: Int, bean: WhaleGroupNoticeCardBean?) {
        // View, position and bean are not used, so every notice impression sends the same event
        // with whatever the global parameters hold.
        UtTrackHelper.commitClickTrack("群聊天室页", "群公告曝光", binder.fragment.getGlobalParams())
    }
}
