/*
 * Describes one recording material; isNewYear defers to extInfo and gives false when extInfo is
 * null.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.module.feed.comment.model.ExtInfo
import java.io.Serializable

class RecordMaterial : Serializable{
    //素材ID
    var id = ""
    //素材链接
    var url = ""
    //素材类型
    var type = 0
    //额外信息
    var extInfo: ExtInfo? = null

    fun isNewYear(): Boolean{
        return extInfo?.isNewYear()?:false
    }
}
