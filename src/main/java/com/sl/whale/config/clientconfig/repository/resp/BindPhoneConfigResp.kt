/*
 * Holds the bind-phone prompt settings that Gson reads from the commentDTO object, whose two
 * interval fields default to 3000 milliseconds when absent.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BindPhoneConfigResp : Serializable {

    @SerializedName("commentDTO")
    var comment: Comment? = null

    class Comment : Serializable {
        //绑定提示弹层连续执行的间隔，单位毫秒，默认3000
        @SerializedName("popContinued")
        var popContinued = 3000

        //发生一次评论后执行绑定提示弹层的时间间隔，单位毫秒，默认3000
        @SerializedName("popAfterAdd")
        var popAfterShow = 3000
    }
}
