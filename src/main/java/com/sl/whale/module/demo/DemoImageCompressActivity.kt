/*
 * A test screen for ImageCompressUtil. One tap compresses a fixed list of four image files from
 * external storage into a shared output directory. Each file gets its own LoggingCallback, which
 * reports the start, completion and error events as toasts.
 */
package com.sl.whale.module.demo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.image.ImageCompressUtil
import com.selvanix.music.util.ToastUtil

class DemoImageCompressActivity : WhaleUiActivity() {

    /**
     * Lazy, so the view is looked up on first use in onContentViewCreated, after inflation.
     */
    private val compressButton: Button by lazy {
        findViewById<Button>(AppIds.ViewIds.compress)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflaterView(inflater, R.layout.activity_demo_image_compress, container)
        return layout
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        compressButton.clickWithTrigger {
            // The four compress calls are started in list order, each with a new callback.
            listOf(
                    "/sdcard/young_kylin.PNG",
                    "/sdcard/big/IMG20191026134515.jpg",
                    "/sdcard/big/IMG20191026134537.jpg",
                    "/sdcard/big/IMG20191026134721.jpg"
            ).forEach { compressImage(it) }
        }
    }

    private fun compressImage(path: String) {
        // All results go to the same output directory, and the path of each result is reported
        // only through onComplete.
        ImageCompressUtil.compress(
                this,
                path,
                "/sdcard/compress-output",
                LoggingCallback())
    }

    class LoggingCallback : ImageCompressUtil.ImageCompressCallback {
        override fun onStart() {
            ToastUtil.showToast("onStart")
        }

        override fun onComplete(outputPath: String) {
            ToastUtil.showToast("onComplete: $outputPath")
        }

        override fun onError(msg: String) {
            ToastUtil.showToast("onError")
        }
    }

    override fun initUiModel(): Int {
        return 0
    }
}
