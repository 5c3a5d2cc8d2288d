/*
 * Turns failed in-app URI navigation into an upgrade prompt. registerUriErrorHandler must run
 * first so Navigator reports failures to UriErrorHandler, which acts only when the URI's scheme is
 * in exemptSchemes and compareVersions puts the running version below the one stored under
 * key_latest_app_version. It then shows a CommonDialog on the top activity that is not
 * SchemeUrlActivity, SplashActivity or AdTailActivity, dismissing any dialog still showing first.
 */
package com.sl.whale.manager.upgradeprompt

import android.app.Activity
import android.net.Uri
import android.view.View
import com.sl.whale.TheApplication
import com.sl.whale.common.util.VersionComparator
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.adtail.ui.AdTailActivity
import com.sl.whale.module.login.util.MarketNavigator
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.splash.ui.SplashActivity
import com.sl.whale.navigation.SchemeUrlActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.navigator.err.NavErrHandler
import com.selvanix.music.util.collect.Predicate
import kotlin.jvm.JvmStatic

object UpgradeDialogManager {

    /**
     * 白名单 不拦截
     */
    private val exemptSchemes = listOf(
        "expectopatronum"
    )

    /**
     * Keeps the last dialog built so a later call can dismiss it before showing another.
     */
    private var upgradeDialog: CommonDialog? = null

    @JvmStatic
    fun registerUriErrorHandler() {
        Navigator.setNavErrHandler(UriErrorHandler)
    }

    /**
     * URI处理错误回调
     */
    private object UriErrorHandler : NavErrHandler {

        override fun uploadErrMsg(uri: Uri?, errorMsg: String?) {
            // A null URI, or a scheme outside exemptSchemes, ends here with no prompt.
            uri?.let {
                if (isExemptScheme(it.scheme)) {
                    // isUpdateAvailable is true when the running version is at or above the stored
                    // latest one, so the prompt appears only when compareVersions returns a
                    // negative value.
                    if (!isUpdateAvailable()) {
                        findTargetActivity()?.let {
                            showUpgradeDialog(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 白名单 不拦截
     */
    private fun isExemptScheme(scheme: String) = exemptSchemes.contains(scheme)


    /**
     * 查找目标Activity
     */
    private fun findTargetActivity(): Activity? {
        // When this yields null, uploadErrMsg shows nothing.
        return JumperManager.getTopActivity(NonExemptActivityFilter)
    }

    /**
     * 非豁免页面
     */
    private object NonExemptActivityFilter : Predicate<Activity> {

        override fun apply(activity: Activity): Boolean {
            return activity.notExemptActivity
        }

        private val Activity.notExemptActivity: Boolean
            get() = this !is SchemeUrlActivity && this !is SplashActivity && this !is AdTailActivity
    }

    /**
     * 是否已是最新版本
     */
    private fun isUpdateAvailable(): Boolean {
        // A null version name becomes the empty string, and the stored value defaults to the
        // current version, so with nothing stored both sides of the comparison are equal.
        val currentVersion = TheApplication.instance.versionName ?: ""

        // 最新版本
        val prefs = WhaleSharePreference.getInstance()
        val latestVersion =
            prefs.getStringForWhale("key_latest_app_version", currentVersion)

        return VersionComparator
            .compareVersions(currentVersion, latestVersion) >= 0
    }

    /**
     * 显示弹框
     */
    private fun showUpgradeDialog(activity: Activity) {
        // Dismissal failures are printed and ignored so the new dialog is still built.
        if (upgradeDialog?.isShowing == true) {
            try {
                upgradeDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        upgradeDialog = CommonDialog.Builder(activity)
            .setTitle3("\u8bf7\u5347\u7ea7\u7248\u672c")
            .setContent("\u60a8\u7684\u7248\u672c\u8f83\u4f4e\uff0c\u8bf7\u5347\u7ea7\u81f3\u6700\u65b0\u7248\u672c\u67e5\u770b")
            .setOkButton("\u7acb\u5373\u5347\u7ea7", UpgradeConfirmListener)
            .setCancelButton("\u4ee5\u540e\u518d\u8bf4", DismissClickListener)
            .build()
        upgradeDialog?.show()
    }


    private object UpgradeConfirmListener : View.OnClickListener {

        override fun onClick(v: View?) {
            MarketNavigator.openWhaleInMarket()
        }

    }

    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }
}
