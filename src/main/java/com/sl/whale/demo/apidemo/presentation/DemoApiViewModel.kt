/*
 * Starts the user request lazily. The first getUserLiveData call sends it through RxApi, tied to
 * this KtxContext. Every call returns the same LiveData, which receives the response's result when
 * it arrives.
 */
package com.sl.whale.demo.apidemo.presentation

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.demo.apidemo.repo.ApiUserRxService
import com.sl.whale.demo.apidemo.repo.UserResp
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext

/** The API demo: fetches the signed-in user's info once, on first read. */
class DemoApiViewModel : KtxContext() {
    private val userLiveData = MutableLiveData<UserResp>()
    private val userService = ApiServiceFactory.getInstance().create(ApiUserRxService::class.java)
    /**
     * Set before the request goes out, so later reads never retry a failed request.
     */
    private var requested = false

    fun getUserLiveData(): MutableLiveData<UserResp> {
        if (!requested) {
            requested = true
            RxApi.execute(this, userService.getUserRx(UserManager.getInstance().getUserId()),
                    object : WhaleRxSubscriber<BaseResp<UserResp>>() {
                        override fun showInitState(o: BaseResp<UserResp>?) {
                            // A null response sets null rather than keeping the old value.
                            userLiveData.value = o?.getResult()
                        }
                    })
        }
        return userLiveData
    }
}
