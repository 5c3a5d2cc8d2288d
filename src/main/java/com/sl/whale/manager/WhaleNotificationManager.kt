/*
 * Decides whether to prompt the user to enable notifications, shows that prompt as a dialog, and
 * tracks exposure, clicks and the outcome. Modes 1, 16 and 256 are separate bits, each selecting a
 * scene (comment, follow, upload) for the dialog text and the tracking parameters.
 * shouldRequestPermission gates everything: a companion flag allows at most one unforced prompt
 * per process run, and a bitmask saved in preferences allows at most one per mode. When the user
 * taps OK and opens settings, a one-time app-state listener reports on return whether
 * notifications are now enabled.
 */
package com.sl.whale.manager

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.ui.NotificationGuideFragment
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleNotificationManager private constructor() {

    private val tag = "WhaleNotificationManager"

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        private val instanceLazy: Lazy<WhaleNotificationManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleNotificationManager() }
        val instance by instanceLazy

        /** The shared instance, for Java callers that reach it through Companion. */
        fun getInstanceLazy(): WhaleNotificationManager = instance

        /**
         * Set by the first unforced prompt that passes the gate. From then on,
         * shouldRequestPermission returns false for every mode until the process restarts.
         */
        private var permissionReminded = false
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun showNotificationPermissionDialog(mode: Int) {
        if (shouldRequestPermission(mode)) {
            LogTrack.debug(tag, "showCheckNotificationPermission")
            val context = ContextUtil.getContext()
            // An unknown mode gives an empty title, but the dialog still shows if the gate passed.
            val content = when (mode) {
                1 -> context.getString(R.string.whale_comment_check_notification)
                16 -> context.getString(R.string.whale_follow_check_notification)
                256 -> context.getString(R.string.whale_upload_check_notification)
                else -> ""
            }
            // Captured by both the OK handler and the listener below, it tells a return from the
            // settings screen apart from any other return to the foreground.
            var jumpToSettings = false
            UtTrackHelper.commitClickTrack("通知权限弹窗页", "页面曝光", buildTrackParams(mode))
            // Without a top activity no dialog appears. The exposure has already been tracked, and
            // the listener below is still registered.
            JumperManager.getInstance().topActivity?.let {
                CommonDialog.Builder(it).setTitle3(content).setOkButton("好", View.OnClickListener {
                    jumpToSettings = true
                    PermissionUtil.openNotificationSettings()
                    UtTrackHelper.commitTrack("通知权限弹窗页", "点击开启", buildTrackParams(mode))
                }).setCancelButton(ResourceUtils.getString2(R.string.whale_cancel), View.OnClickListener {
                    UtTrackHelper.commitTrack("通知权限弹窗页", "点击关闭", buildTrackParams(mode))
                }).build().show()
            }

            // The listener removes itself on the first return to the foreground, whether or not
            // the user went to settings. The removal is posted to the main handler, so it happens
            // after this callback returns rather than during dispatch.
            AppManager.getInstance().registerAppStatusChangeListener(object : AppManager.AppStateChangedListener {
                override fun onAppInBackground() {
                }

                override fun onAppInForeground() {
                    if (jumpToSettings) {
                        jumpToSettings = false
                        val params = buildTrackParams(mode)
                        // Records 1 or 0 for whether notifications are enabled after the trip to
                        // settings.
                        params[NotificationGuideFragment.getPermissionStateKey()] =
                            if (PermissionUtil.isNotificationEnabled()) 1 else 0
                        UtTrackHelper.commitClickTrack(
                                "权限设置页", "通知权限引导",
                                params
                        )
                    }
                    getMainHandler().post {
                        AppManager.getInstance().unregisterAppStatusChangeListener(this)
                    }
                }
            })
        }
    }

    /**
     * Only the scene key is set, so any other mode yields an empty map.
     */
    private fun buildTrackParams(mode: Int): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            when (mode) {
                1 -> {
                    put(NotificationGuideFragment.getSceneKey(), NotificationGuideFragment.getSceneComment())
                }

                16 -> {
                    put(NotificationGuideFragment.getSceneKey(), NotificationGuideFragment.getSceneFollow())
                }
                256 -> {
                    put(NotificationGuideFragment.getSceneKey(), NotificationGuideFragment.getSceneUpload())
                }

            }
        }
    }

    /**
     * With force, an unseen mode returns true without setting the flag or saving the bit, so a
     * forced check can repeat.
     */
    fun shouldRequestPermission(
            mode: Int,
            force: Boolean = false
    ): Boolean {
        if (permissionReminded) {
            LogTrack.debug(tag, "notification permission reminded")
            return false
        } else if (PermissionUtil.isNotificationEnabled()) {
            LogTrack.debug(tag, "notification permission granted")
            return false
        } else {
            val openMode = WhaleSharePreference.instance.getIntForWhale("notification_permission_check", 0)
            LogTrack.debug(tag, "mode: $mode, shown: $openMode, contains: ${openMode or mode}")
            // Example: with saved mask 1 and mode 16, 1 or 16 = 17 differs from 1, so the prompt
            // is allowed and 17 is saved. A later mode 1 gives 17 or 1 = 17, which is unchanged,
            // so the method returns false.
            if (openMode or mode != openMode) {
                if (force) {
                    return true
                }
                permissionReminded = true
                WhaleSharePreference.instance.putIntForWhale("notification_permission_check", openMode or mode)
                return true
            }
            return false
        }
    }
}
