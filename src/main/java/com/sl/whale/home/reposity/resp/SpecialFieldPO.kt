/*
 * Gson-mapped record for one home special field, received as list elements from the home service
 * and copied into SpecialFieldItemModel by bind. It is Serializable, and each JSON key matches its
 * property name.
 */
package com.sl.whale.home.reposity.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SpecialFieldPO : Serializable{

    @SerializedName("id")
    public var id : String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("cover")
    /**
     * 照片
     */
    var cover: String? = null

    @SerializedName("open")
    /**
     * 是否开启
     */
    var open: Int = 0

    @SerializedName("tips")
    /**
     * 提示文案
     */
    val tips: String = ""

    @SerializedName("current_level")
    /**
     * 当前完成等级
     */
    var current_level: Int = 0
        /**
         * The setter is private, but Gson writes fields directly, so deserialization still fills
         * these values.
         */
        get private set

    @SerializedName("total_level")
    /**
     * 总共等级
     */
    var total_level: Int = 0
        get private set

    @SerializedName("red_packet")
    /**
     * 是否拥有红包
     */
    var red_packet: Int = 0
        /**
         * Kept as a raw integer here. SpecialFieldItemModel.bind turns it into a boolean.
         */
        get private set


}
