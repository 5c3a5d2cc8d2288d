/*
 * Serializable model that Gson fills with a user action config's version, event id and minimum
 * client version.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  用户行为信息json
 */
class UserActionConfig : Serializable {
    @SerializedName("version")
    var version: String = ""

    @SerializedName("event_id")
    var event_id: String = ""

    @SerializedName("min_client_version")
    var min_client_version: String = ""

}
