package com.sl.whale.module.bindphone.ui.viewholder.bean

import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindTitleViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 账号绑定TITLE的BEAN
 */
@LegoBean(vhClass = WhaleAccountBindTitleViewHolder::class)
class WhaleAccountBindTitleBean {
    /**
     * 标题
     */
    var title: String = ""
}
