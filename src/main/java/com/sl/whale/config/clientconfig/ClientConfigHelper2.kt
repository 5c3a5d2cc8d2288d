/*
 * Fetches remote client config groups and forwards the minimum client version from the user action
 * group to HighwaySender. fetchConfig joins the fixed keys into one field and hands the POST
 * observable to RxApi with a private subscriber. On success, that subscriber reparses the
 * "userActionConfig" group as UserActionConfigResp. API errors are only logged.
 */
package com.sl.whale.config.clientconfig

import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.config.clientconfig.repository.ApiClientConfigService
import com.sl.whale.config.clientconfig.repository.resp.UserActionConfigResp
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.highway.sender.HighwaySender
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.util.logtrack.LogTrack

object ClientConfigHelper2 {

    private const val TAG = "WhaleClientConfigHelper"

    private val apiService = ApiServiceFactory.getInstance().create(ApiClientConfigService::class.java)

    /**
     * These are sent as one field, so they become "resource,userActionConfig"; only the
     * userActionConfig group is read back in the subscriber.
     */
    private val configKeys = arrayListOf(
            "resource",
            "userActionConfig"
    )

    fun fetchConfig() {
        sendRequest(configKeys)
    }

    private fun sendRequest(configKeys: ArrayList<String>) {
        RxApi.execute(apiService.getWhaleClientConfig(joinKeys(configKeys)), ClientConfigSubscriber())
    }

    /**
     * Appends a comma after every key, then trims spaces and commas from both ends, so ["a","b"]
     * gives "a,b" and an empty list gives an empty string.
     */
    private fun joinKeys(configKeys: ArrayList<String>): String {
        var joinedKeys = ""
        for (key in configKeys) {
            joinedKeys += "$key,"
        }
        val trimChars = charArrayOf(' ', ',')
        return joinedKeys.trim { it in trimChars }
    }

    private class ClientConfigSubscriber : WhaleRxSubscriber<BaseResp<RemoteConfigBean?>?>() {
        public override fun success(remoteConfigBeanBaseResp: BaseResp<RemoteConfigBean?>?) {
            super.success(remoteConfigBeanBaseResp)
            remoteConfigBeanBaseResp?.data?.configGroups?.let { configGroups ->
                LogTrack.info(TAG, "success, " + GsonHelper.toJsonNoHtmlEscape(configGroups))
                val userActionConfigBean = configGroups["userActionConfig"]
                // The group is turned back into a string and reparsed; if the result is not a
                // UserActionConfigResp, the safe cast yields null.
                val typeToken = object : TypeToken<UserActionConfigResp>() {}.type
                val userActionConfigResp: UserActionConfigResp? =
                        GsonHelper.fromJsonOrNull(userActionConfigBean.toString(), typeToken) as? UserActionConfigResp
                // Null is passed on when the group is absent, does not parse, or has no
                // min_client_version.
                HighwaySender.setMinClientVersion(userActionConfigResp?.userActionConfig?.min_client_version)
            }
        }

        override fun onApiError(code: ResponseCode, errorMessage: String) {
            super.onApiError(code, errorMessage)
            LogTrack.error(TAG, "onFailed, responseCode: $code, errorMessage: $errorMessage")
        }
    }

}
