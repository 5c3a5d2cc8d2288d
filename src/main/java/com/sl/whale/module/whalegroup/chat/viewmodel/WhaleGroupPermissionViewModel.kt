/*
 * Holds the current group's detail response and answers membership and permission questions from
 * it. setDetail caches actionLimitVO and groupUserVO at once and posts the whole response to
 * detailData. The can* and role checks therefore see new data immediately, while isJoined and
 * ifJoined read detailData.value, which postValue updates only later on the main thread. Every
 * check returns false when its data is missing.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupActionLimitVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.ktx.core.KtxContext

class WhaleGroupPermissionViewModel : KtxContext() {

    val detailData = MutableLiveData<WhaleGroupDetailResp>()

    /**
     * Runs exactly one callback: joinedAction only when isJoin is true; a null detail or null
     * isJoin counts as not joined and runs notJoinedAction. Returns the same outcome.
     */
    fun ifJoined(joinedAction: (() -> Unit)? = null, notJoinedAction: (() -> Unit)? = null): Boolean {
        val joined = detailData.value?.groupInfoVO?.isJoin.let {
            if (true == it) {
                joinedAction?.invoke()
            } else {
                notJoinedAction?.invoke()
            }
            true == it
        }
        return true == joined
    }

    fun isJoined(): Boolean {
        return detailData.value?.groupInfoVO?.isJoin ?: false
    }

    fun setDetail(detail: WhaleGroupDetailResp?) {
        // Cached fields are updated before the post, so permission checks made right after this
        // call already use the new detail.
        actionLimit = detail?.actionLimitVO
        groupUser = detail?.groupUserVO
        detailData.postValue(detail)
    }

    private var actionLimit: WhaleGroupActionLimitVO? = null

    fun isManagerOrOwner(): Boolean {
        // True only for the MANAGER or OWNER level code; a null groupUser gives false.
        return groupUser?.level == WhaleGroupLevel.MANAGER.code || groupUser?.level == WhaleGroupLevel.OWNER.code
    }

    fun canManageGroup(): Boolean {
        return groupUser?.level == WhaleGroupLevel.MANAGER.code || groupUser?.level == WhaleGroupLevel.OWNER.code
    }

    private var groupUser: WhaleGroupUserVO? = null

    /**
     * Each send permission defaults to false when no action limit has been set.
     */
    fun canSendAudio(): Boolean {
        return actionLimit?.allowSendAudioMsg ?: false
    }

    fun canSendImage(): Boolean {
        return canSendPic()
    }

    fun canSendPic(): Boolean {
        return actionLimit?.allowSendPic ?: false
    }

    fun canSendText(): Boolean {
        return actionLimit?.allowSendTextMsg ?: false
    }

    fun canSendEmoji(): Boolean {
        return actionLimit?.allowSendEmoji ?: false
    }

    fun canUpdateGroup(): Boolean {
        return actionLimit?.allowUpdateGroup ?: false
    }
}
