/*
 * Holds one cached AIMUserId for the process. getImUserId builds it on first call from
 * UserManager's user id and the configured domain. setUserId creates it or overwrites its uid.
 */
package com.alibaba.xlab.im.adapter.service

import com.alibaba.android.ark.AIMUserId
import com.alibaba.xlab.im.adapter.whalegroup.config.getDingTalkConfig2
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.logtrack.LogTrack

/**
 * @Description AIMUserId服务提供
 */
object WhaleGroupUserService {
    private var imUserId: AIMUserId? = null
    private var tag = "WhaleGroupUserService"

    fun getImUserId(): AIMUserId {
        // The domain is read only when the cached id is first created.
        val userId = imUserId ?: AIMUserId(
                UserManager.getInstance().getUserId(),
                getDingTalkConfig2().domain
        )
        imUserId = userId
        LogTrack.log(tag,"aimuser = ${userId.uid}")
        return userId
    }

    fun setUserId(userId: String) {
        if (null == imUserId) {
            imUserId = AIMUserId(
                    userId,
                    getDingTalkConfig2().domain
            )
        } else {
            // Mutates the existing object, so callers already holding it see the new uid; the
            // domain stays as first set.
            imUserId?.uid = userId
        }


    }
}
