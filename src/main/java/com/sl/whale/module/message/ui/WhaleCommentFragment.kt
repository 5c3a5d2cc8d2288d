/*
 * This is the comment tab of the message screen. It plugs a MessageListViewModel into the shared
 * message fragment and gives its page name. After each refresh it posts PositionEvent(1). It also
 * adds click tracking to every comment view holder that the paged adapter creates.
 */
package com.sl.whale.module.message.ui

import android.util.Pair
import android.view.View
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.message.event.PositionEvent
import com.sl.whale.module.message.model.CommentVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.sl.whale.module.message.viewmodel.BasePagingViewModel
import com.sl.whale.module.message.viewmodel.MessageListViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

class WhaleCommentFragment : WhaleBaseMessageFragment<String, BaseResp<MessageListResp>, Any>(), IWhalePageNameHolder {

    override fun getViewModel(): BasePagingViewModel<String, BaseResp<MessageListResp>, Any> {
        // A new instance is constructed on every call. The base class calls this once for each
        // onCreateViewModel.
        return MessageListViewModel()
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_MESSAGE_COMMENT
    }

    override fun onRefresh() {
        // The base class first resets and refreshes the list, then position 1 is posted on the
        // event center.
        super.onRefresh()
        EventCenter2.getInstance().post(PositionEvent(1))
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        super.onPagedListAdapterCreated(adapter)
        // The listener runs on every holder creation, but only CommentViewHolder gets a click
        // listener. Clicks whose item is not a CommentVO are ignored.
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is CommentViewHolder) {
                    holder.setConmonClickListener(object : CommonOnClickListener {
                        override fun onClick(view: View, item: Any?) {
                            if (item is CommentVO) {
                                // The track event records the comment id, message id, current user
                                // id and message code under this page's name.
                                UtTrackHelper.commitTrack(getPageName().first, "点击消息", mapOf(
                                        "comment_id" to item.commentId,
                                        "msg_id" to item.msgId,
                                        "user_id" to UserManager.getInstance().getUserId(),
                                        "msg_code" to item.msgCode
                                ))
                            }
                        }
                    })
                }
            }
        })
    }
}
