/*
 * Delete-message response; status stays false when the key is missing.
 */
package com.sl.whale.module.letter.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DelMsgResp : Serializable{

    @SerializedName("status")
    var status:Boolean=false

}
