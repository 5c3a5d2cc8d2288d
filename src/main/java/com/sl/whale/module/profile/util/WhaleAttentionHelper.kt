/*
 * Sends follow, unfollow and block requests through RxApi and reacts to the server result with
 * toasts and FollowStateEvent posts. Follow and unfollow first check login; when logged out, they
 * hand the request to a login callback. One lazily created instance keeps an in-memory list of the
 * ids followed in this process. Only a successful follow adds an id and only a successful unfollow
 * removes one, so isFollowing reflects only actions taken since the process started. Block results
 * go to BlockCallback, which runs the caller's callback only on a true result.
 */
package com.sl.whale.module.profile.util

import android.annotation.SuppressLint
import com.sl.whale.R
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleNotificationManager
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.resp.UserRelationStatusResp
import com.sl.whale.module.profile.repository.ApiUserFollowService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

/**
 * [WhaleAttentionHelper]关注，取消关注
 */
class WhaleAttentionHelper private constructor() {

    companion object {
        /**
         * Synchronized lazy init gives one shared instance, so every caller sees the same
         * followedUserIds.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleAttentionHelper()
        }

        fun getInstanceLazy(): WhaleAttentionHelper = instance
    }

    private val followApi: ApiUserFollowService = ApiServiceFactory.getInstance().create(ApiUserFollowService::class.java)
    /**
     * Ids are added in onFollowResponse and removed in onUnfollowResponse; the list is never
     * loaded from the server.
     */
    private val followedUserIds = ArrayList<Long>()

    /**
     * [follow]关注某人，若未登录则会跳转登录
     *
     * @param targetUserId 目标用户id
     */
    fun follow(targetUserId: Long) {
        if (LoginManager.getInstanceLazy().isLoggedIn()) {
            doFollow(targetUserId)
        } else {
            val context = ContextUtil.getContext()
            // The Runnable carries the target id into the login callback, so doFollow gets the
            // same user.
            LoginManager.getInstanceLazy().loginWithCallback(context, Runnable { doFollow(targetUserId) })
        }
    }

    /**
     * 拉黑用户
     *
     * @param callback 拉黑成功后的回调
     */
    fun blockUser(targetUserId: String, type: Int, callback: (() -> Unit)?) {
        // type is passed to pullBlack unchanged, and BlockCallback decides which toast shows and
        // whether the callback runs.
        RxApi.execute(
            followApi.pullBlack(targetUserId, type), BlockCallback(callback)
        )
    }

    /**
     * [doFollow]使用网络请求关注某个用户
     */
    private fun doFollow(userId: Long) {
        // The second argument 1 asks to follow; doUnfollow sends 0 to the same followUser
        // endpoint.
        RxApi.execute(followApi.followUser(userId, 1), object : WhaleRxSubscriber<BaseResp<UserRelationStatusResp>>() {
            override fun success(response: BaseResp<UserRelationStatusResp>?) {
                onFollowResponse(response)
            }

            @SuppressLint("NewApi")
            private fun onFollowResponse(response: BaseResp<UserRelationStatusResp>?) {
                // Base success handling runs first, even when the response is null.
                super.success(response)
                if (response == null || response.data == null) {
                    return
                }

                // A false result means the server refused, so there is only a toast, with no list
                // change and no event.
                if (response.data.result) {
                    followedUserIds.add(userId)
                    ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_follow_tips))
                    // The dialog call is posted to the main handler so that it runs on the main
                    // thread.
                    ProcessUtil.mainHandler.post {
                        WhaleNotificationManager.instance.showNotificationPermissionDialog(16)
                    }

                    // post followStateChanged event
                    EventCenter2.getInstance().post(FollowStateEvent(userId, true))

                } else {
                    ToastUtil.showToast(R.string.whale_fail_follow_tip)
                }
            }

            // The stack trace prints only in debug builds, then a generic error toast shows; the
            // followed list is left untouched.
            override fun onError(throwable: Throwable) {
                if (DebugUtil.isDebug()) {
                    throwable.printStackTrace()
                }
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
            }
        })
    }

    /**
     * Answers from the local list only, so a user followed before this process started reads as
     * false.
     */
    fun isFollowing(userId: Long): Boolean {
        return followedUserIds.contains(userId)
    }

    /**
     * 取消关注某人
     *
     * @param targetUserId 目标用户
     */
    fun unfollow(targetUserId: Long) {
        if (LoginManager.getInstanceLazy().isLoggedIn()) {
            doUnfollow(targetUserId)
        } else {
            val context = ContextUtil.getContext()
            LoginManager.getInstanceLazy().loginWithCallback(context, Runnable { doUnfollow(targetUserId) })
        }
    }

    /**
     * [doUnfollow]使用网络请求取关某个用户
     */
    private fun doUnfollow(userId: Long) {
        RxApi.execute(followApi.followUser(userId, 0), object : WhaleRxSubscriber<BaseResp<UserRelationStatusResp>>() {
            override fun success(response: BaseResp<UserRelationStatusResp>?) {
                onUnfollowResponse(response)
            }

            private fun onUnfollowResponse(response: BaseResp<UserRelationStatusResp>?) {
                if (response == null || response.data == null) {
                    return
                }
                if (response.data.result) {
                    ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_unfollow_tips))
                    // remove takes the id as an element, not an index, and does nothing if the id
                    // was never added.
                    followedUserIds.remove(userId)
                    // post followStateChanged event
                    EventCenter2.getInstance().post(FollowStateEvent(userId, false))
                } else {
                    ToastUtil.showToast(R.string.whale_fail_unfollow_tip)
                }
            }

            override fun onError(throwable: Throwable) {
                if (DebugUtil.isDebug()) {
                    throwable.printStackTrace()
                }
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
            }
        })
    }

    /**
     * Holds an optional success callback that runs only when the block result is true; failures
     * and errors only show a toast.
     */
    class BlockCallback : WhaleRxSubscriber<BaseResp<UserRelationStatusResp>> {

        private var onSuccess: (() -> Unit)? = null

        constructor(success: (() -> Unit)?) {
            this.onSuccess = success
        }

        override fun success(response: BaseResp<UserRelationStatusResp>?) {
            onBlockResponse(response)
        }

        override fun onError(throwable: Throwable) {
            ToastUtil.showToast(R.string.whale_operate_failed)
        }

        protected fun onBlockResponse(response: BaseResp<UserRelationStatusResp>?) {
            super.success(response)
            // A null response, null data or a false result all count as failure.
            val result = response?.data?.result ?: false

            if (result) {
                onSuccess?.invoke()
                ToastUtil.showToast(R.string.whale_operate_success)
            } else {
                ToastUtil.showToast(R.string.whale_operate_failed)
            }
        }
    }
}
