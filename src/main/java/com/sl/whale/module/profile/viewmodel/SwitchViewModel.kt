/*
 * Backs a settings screen holding two server-side switches, the duet switch and the encourage
 * switch. loadSwitches fetches both in one request and publishes the list together with a Loading,
 * INIT or Error state. updateSingSwitch and updateOtherSwitch each change one switch and publish
 * its new value only after the server reports success. allowSinging and disallowSinging record a
 * click and hand the duet setting to VideoOperations instead of this service.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.message.model.SwitchInfoPO
import com.sl.whale.module.message.model.req.GetSwitchReq
import com.sl.whale.module.message.model.resp.ChangeSwitchResp
import com.sl.whale.module.message.model.resp.GetSwitchResp
import com.sl.whale.module.message.repository.ApiMessageService
import com.sl.whale.module.profile.event.FlagEvent
import com.sl.whale.module.profile.util.VideoOperations
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

class SwitchViewModel : KtxContext() {

    private val apiService = ApiServiceFactory.getInstance().create(ApiMessageService::class.java)

    val stateLiveData: MutableLiveData<StateLayout.State> = MutableLiveData()
    val switchInfosLiveData: MutableLiveData<ArrayList<SwitchInfoPO>> = MutableLiveData()
    val singSwitchLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val otherSwitchLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun allowSinging() {
        UtTrackHelper.trackClick(
            "\u4e2a\u4eba\u4e2d\u5fc3\u9875_\u8bbe\u7f6e\u9875",
            "\u70b9\u51fb\u5141\u8bb8\u5408\u5531"
        )
        // Identical to disallowSinging except for the second argument, which is 0 here and 1
        // there.
        VideoOperations.updateDuetConfig(null, 0, 0L, true)
    }

    fun disallowSinging() {
        UtTrackHelper.trackClick(
            "\u4e2a\u4eba\u4e2d\u5fc3\u9875_\u8bbe\u7f6e\u9875",
            "\u70b9\u51fb\u4e0d\u5141\u8bb8\u5408\u5531"
        )
        VideoOperations.updateDuetConfig(null, 1, 0L, true)
    }

    fun loadSwitches() {
        stateLiveData.postValue(StateLayout.State.Loading)
        val switchIds: ArrayList<Int> = arrayListOf()
        switchIds.add(GetSwitchReq.SWITCH_TYPE_ENCOURAGE)
        switchIds.add(GetSwitchReq.SWITCH_TYPE_DUET)


        // The two type ids go to getSwitchInfos as a single JSON array string, which fastjson
        // builds from the list in the order the ids were added.
        val typeString = JSON.toJSONString(switchIds)
        RxApi.execute(
            this,
            apiService.getSwitchInfos(typeString),
            object : WhaleRxSubscriber<BaseResp<GetSwitchResp?>?>() {
                override fun showInitState(resp: BaseResp<GetSwitchResp?>?) {
                    super.showInitState(resp)
                    // If data or its switch list is null, nothing is posted here, so stateLiveData
                    // keeps the Loading value posted at the start of loadSwitches.
                    if (resp?.data != null) {
                        if (resp.data?.getSwitchInfos() != null) {
                            // An empty list counts as an error. A non-empty list is cast to
                            // ArrayList, which throws if the response holds another List type, and
                            // is published before the state returns to INIT.
                            if (CollectionUtil.isEmpty(resp.data?.getSwitchInfos())) {
                                stateLiveData.postValue(StateLayout.State.Error)
                            } else {
                                val switches: ArrayList<SwitchInfoPO> =
                                    resp.data?.getSwitchInfos() as ArrayList<SwitchInfoPO>
                                switchInfosLiveData.postValue(switches)
                                stateLiveData.postValue(StateLayout.State.INIT)
                            }
                        }
                    }
                }

                // Transport failures and server error codes both end in the Error state, after the
                // base subscriber's own handling.
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    stateLiveData.postValue(StateLayout.State.Error)
                }

                override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                    super.onApiError(responseCode, errorMessage)
                    stateLiveData.postValue(StateLayout.State.Error)
                }
            }
        )
    }

    fun updateSingSwitch(isOpened: Boolean) {
        // Without a network, the request is skipped and a toast is shown. singSwitchLiveData is
        // not updated in that case.
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.none_network)
            return
        }

        RxApi.execute(
            this,
            apiService.changeSwitch(
                GetSwitchReq.SWITCH_TYPE_DUET,
                isOpened
            ),
            object : WhaleRxSubscriber<BaseResp<ChangeSwitchResp?>?>() {
                override fun showInitState(resp: BaseResp<ChangeSwitchResp?>?) {
                    super.showInitState(resp)
                    // Success requires a body whose getResult is true. In that case the new value
                    // is published and a FlagEvent carrying it is posted through EventCenter2. Any
                    // other response only shows the failure toast and leaves singSwitchLiveData
                    // unchanged.
                    if (resp?.data != null && resp.data?.getResult() == true) {
                        ToastUtil.showToast(R.string.whale_setting_success)
                        singSwitchLiveData.setValue(isOpened)
                        EventCenter2.getInstance().post(FlagEvent(isOpened))

                    } else {
                        ToastUtil.showToast(R.string.whale_setting_failed)
                    }
                }
            }
        )
    }

    /**
     * Follows the same flow as updateSingSwitch but for the encourage switch type. It publishes to
     * otherSwitchLiveData and posts no FlagEvent.
     */
    fun updateOtherSwitch(isOpened: Boolean) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.none_network)
            return
        }

        RxApi.execute(
            this,
            apiService.changeSwitch(
                GetSwitchReq.SWITCH_TYPE_ENCOURAGE,
                isOpened
            ),
            object : WhaleRxSubscriber<BaseResp<ChangeSwitchResp?>?>() {
                override fun showInitState(resp: BaseResp<ChangeSwitchResp?>?) {
                    super.showInitState(resp)
                    if (resp?.data != null && resp.data?.getResult() == true) {
                        ToastUtil.showToast(R.string.whale_setting_success)
                        otherSwitchLiveData.setValue(isOpened)
                    } else {
                        ToastUtil.showToast(R.string.whale_setting_failed)
                    }
                }
            }
        )
    }



}
