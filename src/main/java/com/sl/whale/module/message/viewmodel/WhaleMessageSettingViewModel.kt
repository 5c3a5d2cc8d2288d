package com.sl.whale.module.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.message.model.WhaleMessageSettingVO
import com.sl.whale.module.message.model.resp.MessageConfigResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

/**
 * The message settings: one switch, "不接受陌生人消息" (refuse messages from strangers), read from
 * `v2.UserMsg.GetMsgCfg` and changed through `v2.UserMsg.SetMsgCfg`. [settingsLiveData] holds the
 * rows the screen shows.
 */
class WhaleMessageSettingViewModel : KtxContext() {

    val settingsLiveData = MutableLiveData<List<WhaleMessageSettingVO>>()

    /** The request of `SetMsgCfg`. */
    class SetConfigReq(var refuseStranger: Boolean = false)

    /** Loads the settings; when they can't be read, the switch shows off. */
    fun loadSwitchInfo() {
        RxApi.execute(this, MTopApi.requestGet(API_GET_CONFIG, Any(), MessageConfigResp::class.java),
            object : RxSubscriber<MessageConfigResp>() {
                override fun success(t: MessageConfigResp?) {
                    settingsLiveData.postValue(buildRows(t?.refuseStranger ?: false))
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    settingsLiveData.postValue(buildRows(false))
                }
            })
    }

    /**
     * Turns the switch of [rows] to [open] on the server; the rows show the new state once the
     * server took it, else they stay as they were and a toast tells.
     */
    fun changeSwitch(rows: List<Any>, open: Boolean) {
        RxApi.execute(this, MTopApi.requestGet(API_SET_CONFIG, SetConfigReq(open), WhaleResultResp::class.java),
            object : RxSubscriber<WhaleResultResp>() {
                override fun success(t: WhaleResultResp?) {
                    if (t?.result == true) {
                        rows.filterIsInstance<WhaleMessageSettingVO>().filter { it.badgeEnabled }.forEach { it.pushEnabled = open }
                        settingsLiveData.postValue(rows.filterIsInstance<WhaleMessageSettingVO>())
                    } else {
                        refused(rows)
                    }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    refused(rows)
                }
            })
    }

    /** The rows are shown again as they were (the switch goes back) and a toast tells. */
    private fun refused(rows: List<Any>) {
        settingsLiveData.postValue(rows.filterIsInstance<WhaleMessageSettingVO>())
        ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_message_setting_failed))
    }

    private fun buildRows(refuseStranger: Boolean): List<WhaleMessageSettingVO> {
        return listOf(WhaleMessageSettingVO().apply {
            description = ContextUtil.getContext().getString(R.string.whale_message_setting_stranger)
            badgeEnabled = true
            pushEnabled = refuseStranger
        })
    }

    companion object {
        const val API_GET_CONFIG = "mtop.ep.appServer.v2.UserMsg.GetMsgCfg"
        const val API_SET_CONFIG = "mtop.ep.appServer.v2.UserMsg.SetMsgCfg"
    }
}
