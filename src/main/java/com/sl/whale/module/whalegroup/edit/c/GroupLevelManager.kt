/*
 * Converts numeric member levels to WhaleGroupLevel values, tests for admin rights, and sends
 * level updates. Update results go to UpdateLevelSubscriber, which posts the change as an event.
 */
package com.sl.whale.module.whalegroup.edit.c

import com.sl.whale.module.whalegroup.chat.repository.UserLevelRepository
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUpdateLevelReq
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.common.service.business.rxapi.RxApi

/**
 * 地位改变介绍
 */
object GroupLevelManager {

    /**
     * 更新用户身份
     */
    fun updateLevel(req: WhaleGroupUpdateLevelReq) {
        // A new repository is created on every call, and RxApi runs its Observable with a
        // subscriber that keeps the request.
        RxApi.execute(UserLevelRepository().updateUserLevel(req), UpdateLevelSubscriber(req))
    }

    /**
     * Any code other than 1, 2 or 3 falls back to NORMAL, so toLevel(0) and toLevel(7) both return
     * NORMAL.
     */
    fun toLevel(level: Int): WhaleGroupLevel {
        return when (level) {
            1 -> WhaleGroupLevel.NORMAL
            2 -> WhaleGroupLevel.MANAGER
            3 -> WhaleGroupLevel.OWNER
            else -> WhaleGroupLevel.NORMAL
        }
    }

    /**
     * 是否为管理员身份,目前管理员和群主都认为是管理身份
     */
    fun isAdminLevel(level: Int): Boolean =
        level == WhaleGroupLevel.MANAGER.code || level == WhaleGroupLevel.OWNER.code

}
