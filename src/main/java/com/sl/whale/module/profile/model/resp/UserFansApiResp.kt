/*
 * Holds a nullable list of UserFansResp under the key userRelationVOList.
 */
package com.sl.whale.module.profile.model.resp

import java.io.Serializable

class UserFansApiResp : Serializable {
    val userRelationVOList: ArrayList<UserFansResp>? = null
}
