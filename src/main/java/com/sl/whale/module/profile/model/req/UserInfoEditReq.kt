/*
 * Gathers the profile-edit fields into a request parameter map. buildReq copies only the fields
 * that are non-null, so an unset field is left out of the map rather than sent as null.
 */
package com.sl.whale.module.profile.model.req

import com.sl.whale.common.util.extension.safeToInt
import java.io.Serializable

class UserInfoEditReq : Serializable {
    var userid: String? = null
    var usertoken: String? = null
    var name: String? = null
    var gender: String? = null
    var email: String? = null
    var current_city: String? = null
    var uniq_id: String? = null
    var birth: String? = null
    var slogan: String? = null

    /**
     * Builds a new map on each call. gender and current_city go in as numbers through safeToInt,
     * and the rest go in as strings.
     */
    fun buildReq(): HashMap<String, Any> {
        val req = HashMap<String, Any>()
        //Tip 后端key值存在驼峰命名和下划线命名法的情况，特此做兼容
        userid?.let {
            req.put("userid", it)
        }
        usertoken?.let {
            req.put("usertoken", it)
        }
        name?.let {
            req.put("name", it)
        }
        gender?.let {
            req.put("gender", it.safeToInt())
        }
        email?.let {
            req.put("email", it)
        }
        current_city?.let {
            // The key is currentCity, even though the property keeps its underscore name. uniq_id
            // is likewise sent as uniqId.
            req.put("currentCity", it.safeToInt())
        }
        uniq_id?.let {
            req.put("uniqId", it)
        }
        birth?.let {
            req.put("birth", it)
        }
        slogan?.let {
            req.put("slogan", it)
        }
        return req
    }
}
