/*
 * Holds a user's profile and counters as Gson reads them from JSON, with each Kotlin property
 * bound to its snake_case key by @SerializedName. Because the class has a no-argument constructor,
 * the initializers run before parsing, so any key absent from the JSON leaves "" or 0. Being
 * Serializable, instances can be passed through Java serialization, and open lets subclasses
 * extend the record.
 */
package com.sl.whale.user.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Name: User
 */
open class User : Serializable{
    /**
     * Only phone has an explicit type; every other property takes String or Int from its
     * initializer, so changing a default's literal changes the JSON type Gson expects.
     */
    @SerializedName("phone")
    var phone:String=""
    @SerializedName("userid")
    var userid=""
    @SerializedName("name")
    var name=""
    @SerializedName("email")
    var email=""
    @SerializedName("deleted")
    var deleted=""
    @SerializedName("token")
    var token=""
    @SerializedName("head_file")
    var headFile=""
    @SerializedName("gender")
    var gender=0
    @SerializedName("birth")
    var birth=""
    @SerializedName("slogan")
    var slogan=""
    @SerializedName("ticket_count")
    var ticketCount=0
    @SerializedName("product_count")
    var productCount=0
    @SerializedName("thumbup_count")
    var thumbupCount=0
    @SerializedName("concern_count")
    var concernCount=0
    @SerializedName("new_register")
    var newRegister=0
    @SerializedName("user_level")
    var userLevel=0
    @SerializedName("create_time")
    var createTime=0
    @SerializedName("current_city")
    var currentCity=""
    @SerializedName("uniq_id")
    var uniqId=""
    @SerializedName("thumbup_like_count")
    var thumbupLikeCount=0
    @SerializedName("uniq_id_changed")
    var uniqIdChanged=0
    @SerializedName("public_product_count")
    var publicProductCount=0
    @SerializedName("concern_fans_count")
    var concernFansCount=0
    @SerializedName("inviter_code")
    var inviterCode=""

}
