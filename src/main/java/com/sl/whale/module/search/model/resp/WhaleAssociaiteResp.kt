/*
 * Gson target holding the ori_keyword string and a data list of WhaleAssociaiteItemResp that stays
 * empty when the key is absent.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class WhaleAssociaiteResp : Serializable {

    @SerializedName("ori_keyword")
    var ori_keyword : String = ""

    @SerializedName("data")
    var data: ArrayList<WhaleAssociaiteItemResp> = arrayListOf()

}
