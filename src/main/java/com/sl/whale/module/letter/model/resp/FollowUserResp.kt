package com.sl.whale.module.letter.model.resp

import java.io.Serializable

/**
 * Answer to following or unfollowing a user: [result] is true when it took effect.
 */
class FollowUserResp : Serializable {
    var result: Boolean = false
}
