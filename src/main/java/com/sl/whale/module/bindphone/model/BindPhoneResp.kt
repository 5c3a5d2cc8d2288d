/*
 * Gson response with optional skin info and a popup flag that defaults to 1.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BindPhoneResp : Serializable {
    @SerializedName("skin_info")
    var skinInfo: BindPhoneSkinInfo? = null
        private set

    @SerializedName("pop_flag")
    var popupFlag: Int = 1
}
