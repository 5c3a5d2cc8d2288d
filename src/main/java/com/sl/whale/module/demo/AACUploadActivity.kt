/*
 * Lets the user start an upload of a fixed AAC file on external storage. Tapping the button first
 * checks that the file exists. If it does, the button is disabled, a progress text is shown and
 * the uploading flag is set; if not, a toast names the missing path.
 */
package com.sl.whale.module.demo

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.FragmentActivity
import android.widget.Button
import android.widget.TextView

import com.sl.whale.R
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil

class AACUploadActivity : FragmentActivity() {

    /**
     * Becomes true after the first successful tap, and nothing shown here sets it back to false.
     */
    private var uploading = false
    private lateinit var uploadBtn: Button
    private lateinit var uploadTips: TextView
    private val filePath = Environment.getExternalStorageDirectory().path + "/test_android.aac"

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AACUploadViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.whale_upload_aac_layout)

        uploadBtn = findViewById(R.id.upload_btn)
        uploadTips = findViewById(R.id.upload_tips)
        uploadBtn.setOnClickListener {
            if (FileUtil.exists(filePath)) {
                // Disabling the button blocks repeat taps, so these start steps run at most once
                // for each activity.
                uploadBtn.isEnabled = false
                showUploadingTips()
                uploading = true
            } else {
                ToastUtil.showToast("$filePath 不存在")
            }
        }
    }

    fun showUploadingTips() {
        uploadTips.text = "正在上传"
    }
}
