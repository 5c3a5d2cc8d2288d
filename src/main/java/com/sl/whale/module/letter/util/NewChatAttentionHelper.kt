/*
 * Singleton that sends follow and unfollow requests. A logged-out user goes to login first, and
 * the request runs in the login callback. Results go to FollowCallback or UnfollowCallback, which
 * show toasts and post FollowStateEvent.
 */
package com.sl.whale.module.letter.util

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.letter.repository.ApiChatService
import com.sl.whale.module.profile.manager.LoginManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.util.ContextUtil

/**
 * The private constructor makes instance the only way in; chatService is built once per instance.
 */
class NewChatAttentionHelper private constructor() {
    private val chatService: ApiChatService = ApiServiceFactory.getInstance().create(ApiChatService::class.java)

    /**
     * The login callback runs doFollow afterwards, so the request is sent only after login.
     */
    fun follow(targetUserId: Long) {
        if (LoginManager.getInstanceLazy().isLoggedIn) {
            doFollow(targetUserId)
        } else {
            LoginManager.getInstanceLazy().loginWithCallback(ContextUtil.getContext()) { this.doFollow(targetUserId) }
        }
    }

    private fun doFollow(targetUserId: Long) {
        // Flag 1 means follow on the shared followUser endpoint.
        RxApi.execute(chatService.followUser(targetUserId, 1), FollowCallback(targetUserId))
    }

    fun unfollow(targetUserId: Long) {
        if (LoginManager.getInstanceLazy().isLoggedIn) {
            doUnfollow(targetUserId)
        } else {
            LoginManager.getInstanceLazy().loginWithCallback(ContextUtil.getContext()) { this.doUnfollow(targetUserId) }
        }
    }

    private fun doUnfollow(targetUserId: Long) {
        // Flag 0 means unfollow on the same endpoint, handled by UnfollowCallback.
        RxApi.execute(chatService.followUser(targetUserId, 0), UnfollowCallback(targetUserId))
    }

    companion object {
        /**
         * SYNCHRONIZED lazy builds one instance on first access, even when threads race.
         */
        val instance: NewChatAttentionHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewChatAttentionHelper() }
    }
}
