/*
 * Phone and SMS code request; Gson writes the code under the key messagecode.
 */
package com.sl.whale.module.login.model.req

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegisterOrLoginReq : Serializable {
    @SerializedName("phone")
    var phone: String = ""

    @SerializedName("messagecode")
    var messageCode: String = ""

}
