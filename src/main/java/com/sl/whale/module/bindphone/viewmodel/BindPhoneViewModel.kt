/*
 * Drives the phone-binding screen. It can send an SMS code, check whether a number already has an
 * account, or bind the number to the logged-in user. Each of these first stops with a toast when
 * there is no network. Every request comes from the lazily built ApiBindPhoneRepository and is run
 * through RxApi.execute with this view model. Results reach the UI through three LiveData fields,
 * while the phone number and SMS code come from the inherited RegisterOrLoginViewModel state.
 */
package com.sl.whale.module.bindphone.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.bindphone.event.BindPhoneSuccessEvent
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.CheckPhoneBindStatusResp
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.login.model.resp.GetMessageCodeResp
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

open class BindPhoneViewModel : RegisterOrLoginViewModel() {
    /**
     * Set to true only on a status "0" bind reply, and to false on any other status or an error; a
     * null reply sets nothing.
     */
    val bindResult = MutableLiveData<Boolean>()
    /**
     * True when the check reply's has_user is anything other than "0".
     */
    val phoneBoundResult = MutableLiveData<Boolean>()
    /**
     * Holds the code reply on success, and null when the server reports the SMS limit is exceeded,
     * so observers can tell the two apart.
     */
    val messageCodeResult = MutableLiveData<GetMessageCodeResp?>()

    //埋点来源
    private var blockRefer: String? = null

    /**
     * Created on the first request, so a view model that never sends one builds no service.
     */
    private val mBindPhoneRepository: ApiBindPhoneRepository by lazy {
        ApiServiceFactory.getInstance().create(ApiBindPhoneRepository::class.java)
    }

    /**
     * Returns false only when offline; true means the request was started, not that the code was
     * sent.
     */
    fun sendMessageCode(): Boolean {
        return if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            false
        } else {
            RxApi.execute(
                this,
                mBindPhoneRepository.getMessageCode(phoneNumber()),
                object : WhaleRxSubscriber<BaseResp<GetMessageCodeResp>>() {
                    override fun success(resp: BaseResp<GetMessageCodeResp>?) {
                        super.success(resp)
                        if (resp != null) {
                            // Status "0" toasts success and publishes the data, status "2000"
                            // stays silent, and any other status shows the server message.
                            if (resp.status == "0") {
                                ToastUtil.showToast(
                                    ContextUtil.getContext()
                                        .getString(R.string.whale_login_messagecode_success_tip)
                                )
                                messageCodeResult.setValue(resp.data)
                            } else if (resp.status != "2000") {
                                ToastUtil.showToast(resp.msg)
                            }
                        }
                        // Tracked after every reply, null included, with the server message (or
                        // null) as the error.
                        UtTrackHelper.commitTrack(
                            "绑定手机页",
                            "点击获取验证码",
                            mapOf("error" to resp?.msg)
                        )
                    }

                    override fun onError(e: Throwable) {
                        if (DebugUtil.isDebug()) {
                            e.printStackTrace()
                        }
                        UtTrackHelper.commitTrack(
                            "绑定手机页",
                            "点击获取验证码",
                            mapOf("error" to "error")
                        )
                        if (e is MTopException) {
                            val ecode = e.retCode
                            // Only this error code publishes null and shows the server's own
                            // message, returning early so toastError is not also shown.
                            if ("FAIL_BIZ_USER_SMS_CODE_EXCEED_LIMIT" == ecode) {
                                messageCodeResult.setValue(null)
                                ToastUtil.showToast(e.retMsg)
                                return
                            }
                        }
                        toastError(e)
                    }
                })
            true
        }
    }


    /**
     * needChange is sent as an int: empty gives 0, otherwise safeToInt is used, so "1" is sent as
     * 1.
     */
    fun bindPhone(needChange: String) {
        if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
        } else {
            val change = if (TextUtils.isEmpty(needChange)) {
                0
            } else {
                needChange.safeToInt()
            }
            // The token comes from the stored login info, and an absent token is sent as an empty
            // string.
            val e = mBindPhoneRepository.bindPhone(
                phoneNumber(),
                smsCode,
                UserManager.instance.getLoginInfo().token ?: "",
                change
            )
            RxApi.execute(this, e, object : WhaleRxSubscriber<BaseResp<BindPhoneResp>>() {
                override fun success(resp: BaseResp<BindPhoneResp>?) {
                    super.success(resp)
                    if (resp != null) {
                        if (resp.status == "0") {
                            ToastUtil.showToast("绑定成功")
                            bindResult.setValue(true)

                            //绑定成功,设置用户的绑定手机状态
                            UserManager.instance.getLoginInfo().bind_phone = 1
                            // The bind flag is set on the stored login info and written back
                            // through setLoginInfo before the pending callback runs, so any
                            // navigation it triggers sees the user as bound.
                            UserManager.instance.setLoginInfo(UserManager.instance.getLoginInfo())

                            //处理pending跳转
                            BindPhoneNavigator.runPendingCallback()
                            //发送绑定成功消息
                            EventCenter2.getInstance().post(BindPhoneSuccessEvent(phoneNumber()))
                            UtTrackHelper.commitTrack(
                                "绑定手机页",
                                "绑定状态",
                                mapOf("is_bound" to 1, "block_refer" to blockRefer)
                            )
                        } else {
                            // A non-zero status reports failure without a toast; only the tracking
                            // event carries the server message.
                            bindResult.setValue(false)
                            UtTrackHelper.commitTrack(
                                "绑定手机页",
                                "绑定状态",
                                mapOf("is_bound" to 0, "error" to resp.msg, "block_refer" to blockRefer)
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (DebugUtil.isDebug()) {
                        e.printStackTrace()
                    }
                    // Errors report failure, show the error through toastError, and track is_bound
                    // 0 without a message.
                    bindResult.setValue(false)
                    toastError(e)
                    UtTrackHelper.commitTrack(
                        "绑定手机页",
                        "绑定状态",
                        mapOf("is_bound" to 0, "block_refer" to blockRefer)
                    )
                }
            })
        }
    }

    fun checkPhoneBound() {
        if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
        } else {
            val e = mBindPhoneRepository.isThePhoneHasBind(phoneNumber())
            RxApi.execute(this, e, object : WhaleRxSubscriber<BaseResp<CheckPhoneBindStatusResp>>() {
                override fun success(resp: BaseResp<CheckPhoneBindStatusResp>?) {
                    super.success(resp)
                    if (resp != null) {
                        if (resp.status == "0") {
                            // has_user "1" gives true and "0" gives false; a null data or has_user
                            // also gives true, because null is not equal to "0".
                            phoneBoundResult.setValue(resp.data?.has_user != "0")
                        } else {
                            // Any non-zero status shows a generic error toast and leaves
                            // phoneBoundResult unchanged.
                            ToastUtil.showToast(
                                ContextUtil.getContext().getString(R.string.whale_error_tip)
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (DebugUtil.isDebug()) {
                        e.printStackTrace()
                    }
                    toastError(e)
                }
            })
        }
    }

    /**
     * Read only by bindPhone's tracking events, so it must be set before that call to be included.
     */
    fun setBlockRefer(from: String) {
        blockRefer = from
    }
}
