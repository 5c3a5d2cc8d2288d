/*
 * Holds the data for one account-binding row (title, subtitle, checked state, icon drawable and
 * bind source), and the LegoBean annotation links it to WhaleAccountBindViewHolder.
 */
package com.sl.whale.module.bindphone.ui.viewholder.bean

import android.support.annotation.DrawableRes
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 账号绑定的BEAN
 */
@LegoBean(vhClass = WhaleAccountBindViewHolder::class)
class WhaleAccountBindBean {
    /**
     * 标题
     */
    var title: String = ""

    /**
     * 副标题
     */
    var subtitle: String = ""

    /**
     * 是否勾选
     */
    var checked = false

    /**
     * icon资源
     */
    @DrawableRes
    var iconRes: Int = -1
    /**
     * Stays WhaleBindFrom.UNKOWN until the caller sets the source for this row.
     */
    var bindFrom: WhaleBindFrom = WhaleBindFrom.UNKOWN
}
