/*
 * Mutable list item for a downloadable pat: id, version, icon, name and file URL. It extends
 * BaseModel and is bound to PlayInstPatViewHolder through LegoBean.
 */
package com.sl.whale.module.produce.jingbandv6.model

import com.sl.whale.common.base.BaseModel
import com.sl.whale.module.produce.jingbandv6.viewholder.PlayInstPatViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = PlayInstPatViewHolder::class)
class PlayInstPat : BaseModel {
    //pat id
    var patId: String? = ""

    //版本号
    var patVersion: String? = ""

    //patIconUrl
    var patIconUrl: String? = ""

    //pat名称
    var patName: String? = ""

    //pat文件下载地址
    var patsUrl: String? = ""

    //是否当前选择的
    var isSelect = false
}
