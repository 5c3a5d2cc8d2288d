/*
 * Sends an edited group announcement. When the server reports success, it publishes the same
 * request object through updateResult so observers can show the new text. Any other outcome,
 * including a null response, shows a failure toast.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.module.whalegroup.edit.b.GroupInfoApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUpdateAnnouncementReq
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil

class UpdateAnnouncementViewModel : KtxContext() {

    val updateResult = MutableLiveData<WhaleGroupUpdateAnnouncementReq>()

    fun updateAnnouncement(req: WhaleGroupUpdateAnnouncementReq) {
        RxApi.execute(this, GroupInfoApi.updateAnnouncement(req),
            object : RxSubscriber<WhaleResultResp>() {
                override fun success(result: WhaleResultResp?) {
                    // Only an explicit true counts as success; false or a null response falls
                    // through to the toast.
                    if (result?.result == true) {
                        updateResult.value = req
                    } else {
                        ToastUtil.showToast("更新公告失败")
                    }
                }
            })
    }
}
