/*
 * On API level 15 devices whose brand is not Samsung, uses reflection to replace the static
 * sWebCoreHandler of android.webkit.WebViewCore with a ProxyHandler. The proxy forwards each
 * message to the original handler and logs any Throwable instead of letting it escape. Once the
 * companion's proxyHandler is set, later calls do nothing. A failure during reflection is logged
 * and leaves the static field unchanged.
 */
package com.sl.whale.manager.startup.task.async

import android.os.Build
import android.os.Handler
import android.os.Message
import com.alibaba.android.alpha.Task
import com.selvanix.music.util.logtrack.LogTrack

class SpecialBugTask : Task("InitSpecialBug") {

    public override fun a() {
        checkWebViewBug()
    }

    private fun checkWebViewBug() {
        if (Build.VERSION.SDK_INT == 15) {
            // The comparison ignores case, so any casing of the brand name is excluded.
            if (!"SAMSUNG".equals(Build.BRAND, ignoreCase = true)) {
                fixWebCoreHandler()
            }
        }
    }

    private fun fixWebCoreHandler() {
        if (proxyHandler == null) {
            try {
                val clazz = Class.forName("android.webkit.WebViewCore")
                val webCoreHandlerField = clazz.getDeclaredField("sWebCoreHandler")
                webCoreHandlerField.isAccessible = true
                // Reads with a null receiver because the field is static.
                val sWebCoreHandler = webCoreHandlerField.get(null)
                val method = Handler::class.java.getDeclaredMethod("getIMessenger")
                method.isAccessible = true
                // Reads the original handler's messenger so it can be carried over to the proxy.
                val messenger = method.invoke(sWebCoreHandler)
                proxyHandler = ProxyHandler(sWebCoreHandler as Handler)

                // Only a non-null messenger is copied into the proxy's mMessenger field; otherwise
                // that field is left as it was.
                if (messenger != null) {
                    val messengerField = Handler::class.java.getDeclaredField("mMessenger")
                    messengerField.isAccessible = true
                    messengerField.set(proxyHandler, messenger)
                }

                // The static field is replaced last, so the proxy is fully set up before anything
                // can reach it.
                webCoreHandlerField.set(null, proxyHandler)
            } catch (throwable: Throwable) {
                LogTrack.error("InitSpecialBugKiller", "exception: $throwable")
            }

        }
    }

    /**
     * Built on the original handler's looper, so forwarded messages run on the same thread as
     * before.
     */
    private class ProxyHandler(private val originalHandler: Handler) : Handler(originalHandler.looper) {

        override fun handleMessage(msg: Message) {
            try {
                originalHandler.handleMessage(msg)
            } catch (throwable: Throwable) {
                LogTrack.error("WebCoreProxyHandler", "exception: $throwable")
            }

        }
    }

    companion object {

        /**
         * Null until a proxy has been built. It is checked first, so the swap is not repeated
         * after the proxy exists.
         */
        private var proxyHandler: Handler? = null
    }
}
