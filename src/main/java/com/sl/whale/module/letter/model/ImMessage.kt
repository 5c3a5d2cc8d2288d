/*
 * Pairs member info with a single message, which Gson parses from the members and message keys.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImMessage : Serializable {

    @SerializedName("members")
    var members: MemberPO? = null

    @SerializedName("message")
    var messagePo: MessagePO? = null

}
