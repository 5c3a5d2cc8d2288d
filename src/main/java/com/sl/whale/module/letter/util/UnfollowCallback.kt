/*
 * Subscriber for an unfollow request. A true result shows an unfollow toast and posts
 * FollowStateEvent(targetUserId, false), while a false result shows the server message unless
 * status is "2000". It is typed on Any and casts in success, unlike FollowCallback, which
 * overrides showInitState.
 */
package com.sl.whale.module.letter.util

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.letter.model.resp.FollowUserResp
import com.sl.whale.module.profile.event.FollowStateEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil

class UnfollowCallback(private val targetUserId: Long) : WhaleRxSubscriber<Any>() {

    override fun success(t: Any?) {
        // Unchecked cast: the generic type is erased, so the cast itself does not check the
        // payload type.
        handleUnfollowResult(t as BaseResp<FollowUserResp>?)
    }

    protected fun handleUnfollowResult(resp: BaseResp<FollowUserResp>?) {
        if (resp != null) {
            // The !! follows the null check because data can't be smart-cast.
            if (resp.data != null && resp.data!!.result) {
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_unfollow_tips))
                EventCenter2.getInstance().post(FollowStateEvent(targetUserId, false))
            } else if (resp.status != "2000") {
                ToastUtil.showToast(resp.msg)
            }
        }
    }

    /**
     * Errors are only printed, and only in debug builds; the user sees nothing.
     */
    override fun onError(throwable: Throwable) {
        if (DebugUtil.isDebug()) {
            throwable.printStackTrace()
        }
    }


}
