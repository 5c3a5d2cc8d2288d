/*
 * Gson-mapped page of topic search results. recordsTotal counts all matches, while data holds only
 * the returned items and starts as an empty list.
 */
package com.sl.whale.module.produce.record.correct.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//话题联想搜索列表
class WhaleAssociateTopicResp : Serializable {

    @SerializedName("recordsTotal")
    var recordsTotal: Long = 0 //话题总条数

    @SerializedName("data")
    var data: ArrayList<WhaleAssociateTopicItemResp> = ArrayList() //话题列表项
}
