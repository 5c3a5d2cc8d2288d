/*
 * Singleton that fetches user profiles and barrage skin lists through RxApi. A fetched profile of
 * the signed-in user is stored in UserManager, and skin lists go to SkinListCache. Callers only
 * see profile results through an optional callback.
 */
package com.sl.whale.module.profile

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.comment.model.BarrageSkinResp
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.resp.UserInfoResp
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.sl.whale.module.profile.util.SkinListCache
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import io.reactivex.schedulers.Schedulers

/**
 * @Describe 用户资料帮助类
 */
object WhaleUserInfoHelper {

    /**
     * Requests the home info for userId on the io scheduler. When the response, its data or its
     * user is null, neither the store step nor the callback runs.
     */
    fun loadUser(userId: String, callback: UserInfoCallback? = null) {

        RxApi.execute(ApiServiceFactory.getInstance().createApi(ApiUserHomeInfoRxService::class.java).getUserHomeInfo(userId).subscribeOn(Schedulers.io()), object : WhaleRxSubscriber<BaseResp<UserInfoResp>>() {

            override fun success(resp: BaseResp<UserInfoResp>?) {
                super.success(resp)
                resp?.data?.user?.let {
                    // Only the signed-in user's own profile is saved, so loading another user
                    // leaves the stored account untouched.
                    if (userId == UserManager.getInstance().getUserId()) {
                        UserManager.getInstance().saveUser(it)
                    }
                    callback?.onSuccess(it)
                }
            }
        })
    }

    /** Loads the user [userId] (the signed-in user by default) again from the server. */
    @JvmStatic
    @JvmOverloads
    fun refreshUserInfo(userId: String = UserManager.getInstance().getUserId()) {
        // An empty id, such as one from a User whose userid is null, sends no request.
        if (userId.isNotEmpty()) {
            loadUser(userId)
        }
    }

    /** Loads [user] again from the server. */
    fun refreshUserInfo(user: User) {
        refreshUserInfo(user.userid ?: "")
    }

    fun loadUserInfo(userId: String, callback: UserInfoCallback?) = loadUser(userId, callback)

    interface UserInfoCallback {
        fun onSuccess(user: User)
    }

    /***
     * 获取弹幕皮肤
     */
    fun loadBarrageSkins() {

        RxApi.execute(ApiServiceFactory.getInstance().createApi(ApiCommentService::class.java).getUserSkinList(), object : WhaleRxSubscriber<BaseResp<BarrageSkinResp>>() {

            override fun success(resp: BaseResp<BarrageSkinResp>?) {
                // A null response or null data leaves SkinListCache unchanged.
                resp?.data?.let {
                    SkinListCache.setBarrageSkins(it.barrageSkinList)
                }
            }

            // Errors are dropped here, so a failed load keeps whatever skin list was cached
            // before.
            override fun onError(throwable: Throwable) {
            }

        })

    }

}
