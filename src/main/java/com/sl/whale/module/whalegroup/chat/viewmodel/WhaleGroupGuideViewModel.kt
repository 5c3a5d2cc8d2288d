package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.selvanix.music.ktx.core.KtxContext

class WhaleGroupGuideViewModel : KtxContext() {
    val detailData = MutableLiveData<ActionData<Any>>()

    private var hasPendingData = false

    fun publishDetail(data: Pair<Int, WhaleGroupDetailResp>) {
        // setValue must run on the main thread. The flag lets resetDetail emit code 3 only once
        // after each publish.
        detailData.value = ActionData(2, data)
        hasPendingData = true
    }

    /** Shows the first-join guide at the given height for the group's detail. */
    fun showGuide(data: Pair<Int, WhaleGroupDetailResp>) = publishDetail(data)

    /** Hides the guide when one is shown. */
    fun hideGuide() = resetDetail()

    fun resetDetail() {
        if (hasPendingData) {
            detailData.value = ActionData(3)
            hasPendingData = false
        }
    }
}
