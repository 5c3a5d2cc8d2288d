package com.sl.whale.component.windvane

import android.content.Context
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVPluginManager
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Sets up the hybrid web environment: registers the app's JS bridges under their class names, so
 * that a page calls e.g. `WindVane.call("ShareJSBridge", action, params, callbackId)`.
 */
object WindVaneEnv {

    private val BRIDGES = listOf(
        "BottleJSBridge", "ClipboardJSBridge", "DanmuJSBridge", "DriftBottleJSBridge",
        "ImageJSBridge", "JumpPageJSBridge", "ModalJSBridge", "PlayerJSBridge",
        "RecorderJSBridge", "ShareJSBridge", "UserInfoJSBridge", "WhaleCommonJSBridge"
    )

    @Volatile
    var initialized = false
        private set

    @JvmStatic
    fun init(context: Context) {
        if (initialized) return
        for (name in BRIDGES) {
            try {
                @Suppress("UNCHECKED_CAST")
                val c = Class.forName("com.sl.whale.component.windvane.jsbridge.$name") as Class<out WVApiPlugin>
                WVPluginManager.registerPlugin(name, c)
            } catch (e: ClassNotFoundException) {
                // A bridge that is not part of this build is simply not offered to pages.
                LogTrack.e("WindVaneEnv", "bridge not built: $name")
            }
        }
        initialized = true
    }
}
