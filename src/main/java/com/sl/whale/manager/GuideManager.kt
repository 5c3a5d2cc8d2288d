/*
 * Keeps per-user flags that decide whether onboarding guides, toasts and a push animation should
 * still appear, stored in WhaleSharePreference behind one lazily created instance. Each should…
 * query is paired with a disable… or mark… call that writes the same key, so the key strings in a
 * pair must stay identical or that guide keeps showing. Most flags are re-read from preferences on
 * every call. The two publish guides cache their state in memory, and the notification guide
 * compares a stored timestamp instead of a flag.
 */
package com.sl.whale.manager

import com.sl.whale.common.util.DeviceManager
import com.sl.whale.component.ttpod.TimeUtil
import com.sl.whale.module.profile.util.WhaleSharePreference
import kotlin.LazyThreadSafetyMode

class GuideManager private constructor() {
    companion object {
        /**
         * With SYNCHRONIZED lazy, concurrent first calls to getInstance share one GuideManager.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GuideManager()
        }

        fun getInstance(): GuideManager {
            return instanceLazy.value
        }
    }

    /**
     * -2 means not yet loaded. After loading, 1 means already shown, and any other value (0 by
     * default) means the guide should still show.
     */
    private var osPublishShown = -2
    private var editPublishShown = -2

    /**
     * 是否显示弹幕引导
     */
    fun shouldShowBarrageGuide(): Boolean {
        val enableGuide = WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_guide_barrage_switch", true)

        // Both conditions must hold, so with barrage already enabled on the device the guide is
        // skipped even if its switch is still true.
        return !DeviceManager.instance.isBarrageEnabled() && enableGuide
    }

    fun shouldShowToastBarrage(): Boolean {
        val enableToast = WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_toast_open_barrage_switch", true)
        return !DeviceManager.instance.isBarrageEnabled() && enableToast
    }

    fun disableToastBarrage() {
        WhaleSharePreference.getInstance()
            .putBooleanForWhale("whale_toast_open_barrage_switch", false)
    }

    fun disableBarrageGuide() {
        WhaleSharePreference.getInstance()
            .putBooleanForWhale("whale_guide_barrage_switch", false)
    }

    fun shouldShowEditPublishGuide(): Boolean {
        // Preferences are read only on the first call, and later calls use the cached value for
        // the life of this instance.
        if (editPublishShown == -2) {
            editPublishShown = WhaleSharePreference.getInstance().getIntForWhale(
                "whale_guide_is_edit_publish_show", 0)
        }
        return editPublishShown != 1
    }

    fun markEditPublishGuideShown() {
        // The write is skipped when the cache already says shown, so repeated calls only cost a
        // comparison.
        if (editPublishShown != 1) {
            editPublishShown = 1
            WhaleSharePreference.getInstance().putIntForWhale(
                "whale_guide_is_edit_publish_show", editPublishShown)
        }
    }

    fun shouldShowOsPublishGuide(): Boolean {
        if (osPublishShown == -2) {
            osPublishShown = WhaleSharePreference.getInstance().getIntForWhale(
                "whale_guide_os_publish_show", 0)
        }
        return osPublishShown != 1
    }

    fun markOsPublishGuideShown() {
        if (osPublishShown != 1) {
            osPublishShown = 1
            WhaleSharePreference.getInstance().putIntForWhale(
                "whale_guide_os_publish_show", osPublishShown)
        }
    }

    fun shouldShowRecordDuetGuide(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_guide_record_duet", true)
    }

    fun disableRecordDuetGuide() {
        WhaleSharePreference.getInstance().putBooleanForWhale(
            "whale_guide_record_duet", false)
    }

    fun shouldShowRerecordGuide(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_guide_rerecord_show", true)
    }

    fun disableRerecordGuide() {
        WhaleSharePreference.getInstance().putBooleanForWhale(
            "whale_guide_rerecord_show", false)
    }

    fun shouldShowBarrageRecordGuide(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_guide_barrage_record", true)
    }

    fun disableBarrageRecordGuide() {
        WhaleSharePreference.getInstance().putBooleanForWhale(
            "whale_guide_barrage_record", false)
    }

    fun saveNotificationPermissionGuideTime() {
        // Records when the guide was closed, and shouldShowNotificationPermissionGuide hides the
        // guide while TimeUtil.isRecent accepts this time.
        WhaleSharePreference.getInstance().putLongForWhale(
            "close_notification_permission_guide", System.currentTimeMillis())
    }

    fun shouldShowNotificationPermissionGuide(): Boolean {
        val lastShowTime = WhaleSharePreference.getInstance().getLongForWhale(
            "close_notification_permission_guide", 0L)
        return !TimeUtil.isRecent(lastShowTime)
    }

    fun shouldShowPushGuideLottie(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale(
            "whale_push_guide_lottie", true)
    }

    fun disablePushGuideLottie() {
        WhaleSharePreference.getInstance()
            .putBooleanForWhale("whale_push_guide_lottie", false)
    }
}
