/*
 * Comment row model bound to CommentViewHolder through LegoBean. It adds comment time, display
 * strings, images, link, status and rich-text extras to the shared message fields.
 */
package com.sl.whale.module.message.model

import com.sl.whale.R
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.message.ui.CommentViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.uikit.LegoBean
import com.selvanix.music.util.ContextUtil

@LegoBean(vhClass = CommentViewHolder::class)
class CommentVO : BaseMessageVO() {
    var commentTime: Long = 0    //评论发布时间
    /**
     * Read from string resources at construction, so ContextUtil must already hold a context
     * whenever an instance is made.
     */
    var title = ContextUtil.getContext().getString(R.string.whale_message_default_title)
    var avatarUrl = ImageLoaderFacade.resourceUri(R.drawable.whale_msg_viewholder_avatar)  //头像
    /**
     * Defaults to the same avatar drawable as avatarUrl until a real cover is set.
     */
    var coverUrl = ImageLoaderFacade.resourceUri(R.drawable.whale_msg_viewholder_avatar)    //视频封面
    var subtitle = ""
    var jumpUrl: String? = ""
    var tag = ""
    var status: String? = "0"
    var textExtras: List<TextExtra>? = null
    var atUserExtras: List<TextExtra>? = null
    var likeCount = 0
    var showType = -1

    /**
     * 评论内容
     */
    var commentContent: String = ""
}
