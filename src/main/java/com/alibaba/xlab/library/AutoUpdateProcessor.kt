/*
 * Shows the update-notice, install and download-progress dialogs through the dialog adapter from
 * UIBeanFactory, on the top activity reported by the configured callback. The notice and install
 * dialogs first pass canShowDialog, which either honours forceShow or asks the callback, passing
 * userCanceled, whether the current activity may show one. Their button handlers then run the
 * caller's download or install lambda and report an event. userCanceled is the only state shared
 * between calls: a cancel in either dialog sets it and a confirm clears it, so the next check sees
 * the latest choice. The callback and strings are looked up from XAutoUpdateManager on every
 * access rather than stored.
 */
package com.alibaba.xlab.library

import android.app.Activity
import com.alibaba.xlab.library.adapter.ui.IXUIDialogAction
import com.alibaba.xlab.library.callback.IXConfigCallback
import com.alibaba.xlab.library.config.StringResources
import com.alibaba.xlab.library.constants.XAutoUpdateEvent
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.alibaba.xlab.library.factory.UIBeanFactory
import com.alibaba.xlab.library.log.AutoUpdateLogger

private const val TAG = "XAutoUpdateCheckerAndProcessor"

class AutoUpdateProcessor {
    /**
     * Set by a cancel in either dialog, cleared by a confirm, and passed to
     * callback.canShowUpgradeDialog so the host can decide whether to prompt again after a
     * refusal.
     */
    private var userCanceled = false
    /**
     * Read through XAutoUpdateManager on each access, so a replaced config takes effect without
     * recreating this object.
     */
    private val callback: IXConfigCallback
        get() = XAutoUpdateManager.instance.config.callback
    private val stringResource: StringResources
        get() = callback.stringResource

    fun showInstallDialog(
        resp: XAutoUpdateResp,
        apkPath: String,
        forceShow: Boolean,
        installApkAction: (String) -> Unit
    ) {
        val activity = callback.topActivity
        // Returns before touching the UI, and no event is reported in that case.
        if (!canShowDialog(forceShow, activity, resp)) {
            AutoUpdateLogger.instance.error(TAG) { "showInstallDialog cannot show forceShow = $forceShow or cannot show on current activity or user has canceled before, so this time no need to show" }
            return
        }
        activity?.let {
            // The last argument is true only when the response is not a force upgrade.
            UIBeanFactory.instance.dialog?.showDialog(it, resp.msg, object : IXUIDialogAction {
                override fun getConfirmText(): String {
                    return stringResource.installNowText
                }

                override fun getCancelText(): String {
                    return stringResource.installLaterText
                }

                override fun getTitleText(): String {
                    return resp.title
                }

                override fun onCancel() {
                    userCanceled = true
                    callback.onEventChanged(XAutoUpdateEvent.BTN_CLICK_CANCEL_INSTALL)
                }

                override fun onConfirm() {
                    // Confirming clears an earlier refusal, so later checks are not suppressed by
                    // a previous cancel.
                    userCanceled = false
                    installApkAction(apkPath)
                    callback.onEventChanged(XAutoUpdateEvent.BTN_CLICK_INSTALL)
                }
            }, !resp.forceUpgrade)
        }
        // Reported once the checks pass, even if the activity is null or no dialog adapter is
        // registered and nothing was shown.
        callback.onEventChanged(XAutoUpdateEvent.SHOW_INSTALL_DIALOG)
    }

    fun showUpdateNoticeDialog(
        resp: XAutoUpdateResp,
        forceShow: Boolean,
        downloadApkAction: (XAutoUpdateResp) -> Unit,
        cancelAction: (XAutoUpdateResp) -> Unit
    ) {
        val activity = callback.topActivity
        if (!canShowDialog(forceShow, activity, resp)) {
            AutoUpdateLogger.instance.error(TAG) { "showUpdateNoticeDialog cannot show forceShow = $forceShow or cannot show on current activity or user has canceled before, so this time no need to show" }
            return
        }
        activity?.let {
            UIBeanFactory.instance.dialog?.showDialog(it, resp.msg, object : IXUIDialogAction {
                override fun getConfirmText(): String {
                    return stringResource.updateNowText
                }

                override fun getCancelText(): String {
                    return stringResource.updateLaterText
                }

                override fun getTitleText(): String {
                    return resp.title
                }

                override fun onCancel() {
                    userCanceled = true
                    cancelAction(resp)
                    callback.onEventChanged(XAutoUpdateEvent.BTN_CLICK_CANCEL_UPDATE_NOTICE)
                }

                override fun onConfirm() {
                    userCanceled = false
                    downloadApkAction(resp)
                    val isForceUpdate = resp.forceUpgrade
                    // The event separates forced from optional updates using resp.forceUpgrade.
                    callback.onEventChanged(if (isForceUpdate) XAutoUpdateEvent.BTN_CLICK_FORCE_UPDATE else XAutoUpdateEvent.BTN_CLICK_UPDATE)
                }
            }, !resp.forceUpgrade)
        }
        callback.onEventChanged(XAutoUpdateEvent.SHOW_UPDATE_NOTICE_DIALOG)
    }

    private fun canShowDialog(forceShow: Boolean, activity: Activity?, resp: XAutoUpdateResp): Boolean {
        // forceShow skips both the activity list and the callback, so forceShow = true with a null
        // activity still returns true and the caller's let block simply shows nothing.
        val show =
            if (forceShow) true
            else isShowDialogActivity(activity) && callback.canShowUpgradeDialog(userCanceled, resp)
        AutoUpdateLogger.instance.error(TAG) { "canShowDialog show = $show" }
        return show
    }

    fun showProgressDialog(current: Int, max: Int, isForceUpdate: Boolean, cancelable: Boolean) {
        val topActivity = callback.topActivity
        topActivity?.let {
            // Both button handlers are empty, so presses on the progress dialog trigger nothing
            // here, and the title is always the downloading text.
            UIBeanFactory.instance.dialog?.showProgressDialog(it, current, max, object : IXUIDialogAction {
                override fun getConfirmText(): String {
                    return stringResource.updateNowText
                }

                override fun getCancelText(): String {
                    return stringResource.updateLaterText
                }

                override fun getTitleText(): String {
                    return stringResource.downloadingText
                }

                override fun onCancel() {}

                override fun onConfirm() {}
            }, isForceUpdate, cancelable)
        }
    }

    fun dismissDialog() {
        UIBeanFactory.instance.dialog?.dismissDialog()
    }

    fun dismissProgressDialog() {
        UIBeanFactory.instance.dialog?.dismissProgressDialog()
    }

    /**
     * Forwards the new progress to the adapter, and does nothing when UIBeanFactory has no dialog.
     */
    fun updateProgressDialog(progress: Int, max: Int, indeterminate: Boolean) {
        UIBeanFactory.instance.dialog?.updateProgressDialog(progress, max, indeterminate)
    }

    companion object {
        // Dialogs may only be shown on the activity classes listed in the config
        @JvmStatic
        fun isShowDialogActivity(activity: Activity?): Boolean {
            // Compares exact classes, so a subclass of a listed activity is rejected, and an empty
            // list rejects every activity.
            return XAutoUpdateManager.instance.config.showDialogActivities.any { it == activity?.javaClass }
        }
    }
}
