/*
 * Dynamics row model bound to DynamicsViewHolder through LegoBean. It extends the shared message
 * fields with publish time, display strings, images, link, counts and content.
 */
package com.sl.whale.module.message.model

import com.sl.whale.R
import com.sl.whale.module.message.ui.DynamicsViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.uikit.LegoBean
import com.selvanix.music.util.ContextUtil

@LegoBean(vhClass = DynamicsViewHolder::class)
class DynamicsVO : BaseMessageVO() {
    var publishTime: Long = 0    //好友动态发布时间
    /**
     * Resolved from resources at construction, so ContextUtil needs a context before any instance
     * is created.
     */
    var title = ContextUtil.getContext().getString(R.string.whale_message_default_title)
    var avatarUrl = ImageLoaderFacade.resourceUri(R.drawable.whale_msg_viewholder_avatar)  //头像
    var coverUrl = ImageLoaderFacade.resourceUri(R.drawable.whale_msg_viewholder_avatar)    //视频封面
    var summary = ""
    /** The work's cover; empty when the dynamic has none. */
    var cover = ""
    var jumpUrl = ""
    var replyCount = 0
    var tag: String? = ""
    var showType = -1
    /**
     * Nullable Long here, unlike the Int likeCount in CommentVO, so readers must handle null.
     */
    var likeCount: Long? = 0

    /**
     * 动态内容
     */
    var dynamicContent = ""

    var statusText: String? = ""

}
