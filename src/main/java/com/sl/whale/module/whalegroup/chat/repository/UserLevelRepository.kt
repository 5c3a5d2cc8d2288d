/*
 * Updates a user's level inside a group by sending the caller's WhaleGroupUpdateLevelReq unchanged
 * through MTopApi.requestGet, which returns an Observable of WhaleResultResp.
 */
package com.sl.whale.module.whalegroup.chat.repository

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUpdateLevelReq

import io.reactivex.Observable

/**
 * 用户等级仓库层
 */
class UserLevelRepository {
    /**
     * 更新用户在群内的等级
     */
    fun updateUserLevel(req: WhaleGroupUpdateLevelReq): Observable<WhaleResultResp> {
        // requestGet takes no version or method argument, unlike requestWithMethod in
        // EmotionRepository.
        return MTopApi.requestGet(
            "mtop.whale.group.userservice.updategroupuserlevel",
            req,
            WhaleResultResp::class.java
        )
    }
}
