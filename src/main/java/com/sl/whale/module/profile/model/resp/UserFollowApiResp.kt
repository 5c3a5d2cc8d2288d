/*
 * Holds a nullable list of UserFollowerResp under the key userRelationVOList.
 */
package com.sl.whale.module.profile.model.resp

import java.io.Serializable

class UserFollowApiResp : Serializable {
    val userRelationVOList: ArrayList<UserFollowerResp>? = null
}
