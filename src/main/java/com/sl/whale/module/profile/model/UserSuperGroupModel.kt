/*
 * Holds a group's id, name, cover and two URLs as non-null strings that start empty; User.group
 * starts as one of these.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserSuperGroupModel : Serializable {
    @SerializedName("groupId")
    var groupId: String = ""
    @SerializedName("groupName")
    var groupName: String = ""
    @SerializedName("groupCover")
    var groupCover: String = ""
    @SerializedName("groupUrl")
    var groupUrl: String = ""

    @SerializedName("superGroupUrl")
    var superGroupUrl: String = ""
}
