/*
 * Binds the user's phone number by the one-click path. A proxy supplies an access token, and the
 * view model exchanges it with the server; on success it marks the stored login as bound and runs
 * the pending navigation. The lazy proxy is created in init, where this view model registers its
 * token callback, and it is reset in onCleared. Results go back to the proxy through notifyResult
 * or hideLoginLoading2.
 */
package com.sl.whale.module.bindphone.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.manager.ActivityLauncher
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.bindphone.util.OneClickForBindProxy
import com.sl.whale.module.login.event.LoginCancelEvent
import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ToastUtil

class OneClickForBindViewModel : KtxContext() {

    private val tag = "OneClickForBindViewModel"
    private val bindResult = MutableLiveData<Boolean>()

    private val oneClickBindRxService: ApiBindPhoneRepository by lazy {
        ApiServiceFactory.getInstance().create(ApiBindPhoneRepository::class.java)
    }

    /**
     * 一键绑定手机号
     */
    val mOneClickForBindProxy by lazy { OneClickForBindProxy() }

    /**
     * Returns the same lazy instance that init registers with, so callers and this view model
     * share one proxy.
     */
    fun loginHelper(): OneClickForBindProxy = mOneClickForBindProxy


    init {
        // Only a GetTokenSuccess result with a non-null, non-empty token starts the server call;
        // any other code or an empty token is ignored.
        mOneClickForBindProxy.setModelCallback { tokenModel ->
            if (tokenModel.code == LoginViewModel.AuthReturnType.GetTokenSuccess.code) {
                val token = tokenModel.token
                if (token != null && token.isNotEmpty()) {
                    loginByAccessToken(token)
                }
            }
        }
    }


    private fun loginByAccessToken(s: String) {
        RxApi.execute(this, oneClickBindRxService.loginByBindPhoneByAccess(s),
            object : WhaleRxSubscriber<BaseResp<Any?>>() {
                override fun success(result: BaseResp<Any?>?) {
                    // A null result also falls to the failure branch, where its missing msg is
                    // replaced by the fixed failure text.
                    if (result?.status == ResponseCode.SUCCESS.code) {
                        UtTrackHelper.commitTrack(
                            "一键绑定页",
                            "绑定状态",
                            mapOf("is_bound" to 1, "block_refer" to "三方")
                        )

                        // Login info is updated and pending navigation runs before the proxy is
                        // told of the result.
                        onBindPhoneSuccess()
                        ToastUtil.showToast("绑定成功")
                        mOneClickForBindProxy.notifyResult(true, false, msg = "成功")
                    } else {
                        UtTrackHelper.commitTrack(
                            "一键绑定页",
                            "绑定状态",
                            mapOf("is_bound" to 0, "block_refer" to "三方")
                        )
                        // On a failed status the proxy only has its loading hidden; notifyResult
                        // is not called.
                        mOneClickForBindProxy.hideLoginLoading2()
                        ToastUtil.showToast(result?.msg ?: "绑定失败")
                    }
                }

                override fun onError(e: Throwable) {
                    //如果是手机号占用，应该提示用户手机号占用是否改为手机号登录
                    if (e is MTopException && e.retCode == "FAIL_BIZ_USER_OCCUPIED_MOBILE") {
                        // An occupied-mobile error hides the loading and, if there is a top
                        // activity, shows a dialog offering phone login; this branch sends no
                        // tracking event.
                        mOneClickForBindProxy.hideLoginLoading2()
                        val activity = AppManager.getInstance().getTopActivity()
                        activity?.let {
                            val dialog = CommonDialog2.CommonDialogBuilder(activity)
                                .setMessage(R.string.whale_bind_phone_conflict_tip)
                                .setPositiveButton(R.string.whale_bind_phone_conflict_go_phone_login,
                                    View.OnClickListener {
                                        // Switching clears the local login and posts
                                        // LoginCancelEvent before opening RegisterOrLoginActivity,
                                        // then calls notifyResult with the same flags as the
                                        // success path.
                                        LoginManager.getInstance().clearLocalLogin()
                                        EventCenter2.getInstance().post(LoginCancelEvent())
                                        val act = AppManager.getInstance().getTopActivity() as Context
                                        val intent =
                                            Intent(act, RegisterOrLoginActivity::class.java)
                                        intent.putExtra("extra_is_go_home_finish", false);
                                        ActivityLauncher.startActivitySafely(intent)
                                        mOneClickForBindProxy.notifyResult(
                                            true,
                                            false,
                                            msg = "手机号已绑定"
                                        )
                                    })

                                .setNegativeButton(R.string.whale_cancel, View.OnClickListener {
                                })
                                .create()
                            dialog.show();
                        }
                    } else {
                        // Any other error hides the loading, toasts with a fixed fallback, and
                        // tracks is_bound 0.
                        mOneClickForBindProxy.hideLoginLoading2()
                        toastError(e, "绑定失败")
                        UtTrackHelper.commitTrack(
                            "一键绑定页",
                            "绑定状态",
                            mapOf("is_bound" to 0, "block_refer" to "三方")
                        )
                        onBindResult(false, e.message)
                    }

                }
            })
    }

    private fun onBindResult(success: Boolean, errMsg: String?) {
    }

    private fun onBindPhoneSuccess() {
        //修改绑定手机状态
        UserManager.instance.getLoginInfo().bind_phone = 1
        // The flag is written back before runPendingCallback so the navigation it triggers sees
        // the user as bound.
        UserManager.instance.setLoginInfo(UserManager.instance.getLoginInfo())
        //绑定手机成功后处理跳转
        BindPhoneNavigator.runPendingCallback()
    }

    override fun onCleared() {
        super.onCleared()
        // The proxy holds the callback registered in init, so it is reset here.
        mOneClickForBindProxy.reset()
    }
}
