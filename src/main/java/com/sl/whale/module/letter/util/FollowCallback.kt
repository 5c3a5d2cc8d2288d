/*
 * Subscriber for a follow request. On a successful result it shows a follow toast, asks for
 * notification permission on Android 8.0 and later, and posts FollowStateEvent(targetUserId,
 * true). On a failed result it shows the server message unless status is "2000". Errors are only
 * printed, and only in debug builds.
 */
package com.sl.whale.module.letter.util

import android.os.Build
import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleNotificationManager
import com.sl.whale.module.letter.model.resp.FollowUserResp
import com.sl.whale.module.profile.event.FollowStateEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil

class FollowCallback(private val targetUserId: Long) : WhaleRxSubscriber<BaseResp<FollowUserResp>>() {

    override fun showInitState(resp: BaseResp<FollowUserResp>?) {
        super.showInitState(resp)
        if (resp != null) {
            // The !! follows the null check because data can't be smart-cast; a missing or false
            // result falls through to the status check.
            if (resp.data != null && resp.data!!.result) {
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_follow_tips))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The request runs only on API 26 and up, since the prompt is gated by
                    // SDK_INT.
                    WhaleNotificationManager.instance.showNotificationPermissionDialog(16)
                }
                // The event carries the id so listeners can mark that user as followed.
                EventCenter2.getInstance().post(FollowStateEvent(targetUserId, true))
            } else if (resp.status != "2000") {
                ToastUtil.showToast(resp.msg)
            }
        }
    }

    /**
     * No toast on network or parse errors; the failure is silent outside debug builds.
     */
    override fun onError(throwable: Throwable) {
        if (DebugUtil.isDebug()) {
            throwable.printStackTrace()
        }
    }
}
