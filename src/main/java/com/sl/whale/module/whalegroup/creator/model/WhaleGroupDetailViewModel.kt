/*
 * Holds the group detail that arrives through navigation params and exposes it as LiveData, along
 * with its group id and whether a load has happened yet.
 */
package com.sl.whale.module.whalegroup.creator.model

import android.arch.lifecycle.MutableLiveData

import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

import java.io.Serializable

class WhaleGroupDetailViewModel : KtxContext() {
    var isFirstLoad = true
        private set

    var groupDetailLiveData = MutableLiveData<WhaleGroupTagMatchResp>()
        private set

    fun loadGroupDetail(params: Params) {
        // A missing entry or a value of another type makes the as? cast yield null, so observers
        // receive null and the group id falls back to an empty string.
        val detail = params.getSerializable("groupDetail")
                as? WhaleGroupTagMatchResp
        groupDetailLiveData.setValue(detail)
        groupId = detail?.groupInfo?.groupId ?: ""
        // This is cleared after every call, even when the detail was null.
        isFirstLoad = false
    }

    var groupId: String = ""
        private set
}
