/*
 * Gson-mapped page of a user's danmu list: the records, a paging cursor and display flags, each
 * keeping its default when the key is absent.
 */
package com.sl.whale.module.userbarragelist.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class GetUserDanmuListResp : Serializable {
    @SerializedName("pickCount")
    var pickCount: Long = 0

    @SerializedName("isHide")
    var isHide: Boolean = false

    /**
     * Raw records of the type that UserDanmuVO's constructor takes.
     */
    @SerializedName("userDanmuVOs")
    var userDanmuVOs: ArrayList<UserDanmuPO> = arrayListOf()

    @SerializedName("idPageResponse")
    var idPageResponse: IdPageResponse = IdPageResponse()

    @SerializedName("showBottleTip")
    var showBottleTip: Boolean = false
}
