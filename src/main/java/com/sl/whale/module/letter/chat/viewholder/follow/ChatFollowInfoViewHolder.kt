/*
 * Renders a follow tip row in the chat. initView inflates the layout and caches the title and
 * button views, and bindData then fills them from a ChatFollowInfoModel. initView must run first:
 * if the cached views are null, bindData skips the text and the click setup but still sends the
 * exposure track. A button click calls followClick, which the owner sets, and then records a click
 * track.
 */
package com.sl.whale.module.letter.chat.viewholder.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.chat.viewholder.bean.follow.ChatFollowInfoModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = ChatFollowInfoModel::class)
class ChatFollowInfoViewHolder : ILegoViewHolder {
    private var mView: View? = null
    private var mChatFollowTitle: TextView? = null
    private var mChatFollowBtn: TextView? = null
    var followClick: (() -> Unit)? = null
    /**
     * Any data that is not a ChatFollowInfoModel is ignored.
     */
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is ChatFollowInfoModel) {
            mChatFollowTitle?.text = data.title
            val args = HashMap<String, String>()
            // A missing userId is sent as an empty string.
            args["refer_user_id"] = data.userId ?: ""
            args["type"] = data.subType.toString()
            mChatFollowBtn?.clickWithTrigger {
                followClick?.invoke()
                UtTrackHelper.commitTrack("私信列表页_聊天页", "关注弹框页_点击关注", args)
            }
            // Sent on every bind, not only the first time the row is shown.
            UtTrackHelper.commitClickTrack("私信列表页_聊天页", "关注弹框页曝光", args)
        }
    }

    /**
     * The view is inflated with attachToRoot false, so the caller adds the returned view to its
     * parent.
     */
    override fun initView(parent: ViewGroup?): View? {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.viewholder_chat_message_follow_tip, parent, false)
        mChatFollowTitle = mView?.findViewById(R.id.chat_follow_title)
        mChatFollowBtn = mView?.findViewById(R.id.chat_follow_btn)
        return mView
    }
}
