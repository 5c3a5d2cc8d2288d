/*
 * Loads a chat partner's profile and turns it into a three-row settings list published on
 * settingItems: a profile row that opens the user page, a report row and a block toggle. A failed
 * request still builds the list, with an empty avatar and name and the toggle off. updateBlacklist
 * sends the block change and, in its callback, flips the toggle row inside the given list and
 * publishes it again. The rows are told apart by flag combinations on WhaleMessageSettingVO, not
 * by type.
 */
package com.sl.whale.module.letter.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.message.constants.MessageParamKeys
import com.sl.whale.module.message.model.WhaleMessageSettingVO
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.profile.model.resp.UserInfoResp
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil

class WhaleChatSettingViewModel : KtxContext() {

    private val userHomeService = ApiServiceFactory.getInstance().create(ApiUserHomeInfoRxService::class.java)

    val settingItems = MutableLiveData<List<Any>>()

    /**
     * Set by loadUserInfo and read only for the tracking parameters in updateBlacklist, so
     * loadUserInfo must run before the toggle is used.
     */
    private var targetId = ""

    fun loadUserInfo(targetId: String) {
        this.targetId = targetId
        RxApi.execute<BaseResp<UserInfoResp>>(
            this,
            userHomeService.getUserHomeInfo(targetId),
            object : WhaleRxSubscriber<BaseResp<UserInfoResp>>() {
                override fun showInitState(t: BaseResp<UserInfoResp>?) {
                    super.showInitState(t)
                    // Only a response with a non-null user builds the menu; a successful response
                    // without one leaves settingItems unchanged.
                    t?.data?.user?.let {
                        // A defriendFlag of 1 means the user is already blocked: 1 turns the
                        // toggle on, and any other value leaves it off.
                        buildMenuItems(it.headFile.orEmpty(), it.name.orEmpty()
                            , (it.defriendFlag == 1), targetId
                        )
                    }
                }

                override fun onApiError(code: ResponseCode, msg: String) {
                    super.onApiError(code, msg)
                    buildMenuItems("", "", false, targetId)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    buildMenuItems("", "", false, targetId)
                }
            })
    }

    fun buildTrackParams(userId: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map[MessageParamKeys.referUserIdKey] = userId
        return map
    }

    private fun buildMenuItems(logo: String, name: String, isForbidden: Boolean, userId: String) {
        val settings = mutableListOf<Any>()
        settings.add(
            WhaleMessageSettingVO().apply {
                deviceEnabled = true
                title = logo
                soundEnabled = true
                badgeEnabled = false
                popupEnabled = true
                description = name
                clickAction = Runnable {
                    UtTrackHelper.commitTrack("私信列表页_聊天页_设置页", "点击头像", buildTrackParams(userId))
                    Navigator.from("expectopatronum://userDetailPage").withParam("targetId", userId).navigate()
                }
            })
        settings.add(
            WhaleMessageSettingVO().apply {
                deviceEnabled = false
                soundEnabled = true
                badgeEnabled = false
                popupEnabled = true
                description = ContextUtil.getContext().getString(R.string.whale_user_menu_report)
                clickAction = Runnable {
                    UtTrackHelper.commitTrack("私信列表页_聊天页_设置页", "点击举报", buildTrackParams(userId))
                    WhaleReportHelper.instance.run {
                        showReportDialog(WhaleReportHelper.ReportContentType.USER, userId, null)
                    }
                }
            })

        // The toggle row is the only one with badgeEnabled true, which is how updateBlacklist
        // finds it; pushEnabled holds the blocked state. No clickAction is set for this row here.
        settings.add(
            WhaleMessageSettingVO().apply {
                deviceEnabled = false
                soundEnabled = false
                badgeEnabled = true
                popupEnabled = false
                pushEnabled = isForbidden
                description = ContextUtil.getContext().getString(R.string.whale_user_menu_pull_black)
            })

        // setValue has to be called on the main thread, unlike postValue.
        settingItems.setValue(settings)
    }

    fun updateBlacklist(list: List<Any>, isOpen: Boolean, userId: String) {
        WhaleAttentionHelper.getInstanceLazy()
                .blockUser(
                    userId, if (isOpen) 1 else 0
                ) {
                    if (isOpen) {
                        UtTrackHelper.commitTrack("私信列表页_聊天页_设置页", "点击拉黑", buildTrackParams(targetId))
                    } else {
                        UtTrackHelper.commitTrack("私信列表页_聊天页_设置页", "取消拉黑", buildTrackParams(targetId))
                    }

                    // Changes the matching row inside the caller's list and publishes that same
                    // list instance, not a copy.
                    list.lastOrNull {
                        it is WhaleMessageSettingVO && it.badgeEnabled
                    }?.let {
                        (it as WhaleMessageSettingVO).pushEnabled = isOpen
                    }
                    settingItems.setValue(list)
                }
    }
}
