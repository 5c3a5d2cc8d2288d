/*
 * Offers an install check for one fixed package id and a way to open this app's details page
 * through the market: scheme.
 */
package com.sl.whale.module.login.util

import android.content.Intent
import android.net.Uri
import com.sl.whale.manager.ActivityLauncher
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.PackageUtil
import com.selvanix.music.util.logtrack.LogTrack

object MarketNavigator {

    /**
     * This is evaluated on every read, so it reflects the current install state.
     */
    val isXiamiInstalled: Boolean get() = PackageUtil.isAppInstalled(ContextUtil.getContext(), "fm.xiami.main")

    fun openWhaleInMarket() {
        // Any exception from building or launching the intent is only printed, and the caller gets
        // no result.
        try {
            LogTrack.d("go2WhaleSing start 3:" + System.currentTimeMillis())
            ActivityLauncher.startActivitySafely(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=com.sl.whale")
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
