/*
 * Uploads a local file under the "im_msg" key through UploadSuccessTask and reports the outcome
 * through uploadResult as a (url, type) pair. The type is passed through unchanged so observers
 * can tell uploads apart. With no network it shows a toast and returns false without uploading.
 */
package com.sl.whale.module.letter.more

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.component.uploader.UploadSuccessTask
import com.sl.whale.component.uploader.WhaleUploadManager
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class ChatEditMoreViewModel : KtxContext() {

    /**
     * An empty url means failure. A success is posted only when the response is a String.
     */
    val uploadResult = MutableLiveData<Pair<String, Int>>()

    fun uploadFile(file: String, type: Int): Boolean {

        if (NetworkUtil.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getApplicationContext().getString(R.string.whale_nonetwork_tip))
            return false
        }

        // setValue is called inside these callbacks, and LiveData requires that call on the main
        // thread.
        UploadSuccessTask().upload(this, "im_msg", file,
                object : WhaleUploadManager.WhaleUploadCallback {
                    override fun onFailed(uploadFailType: WhaleUploadManager.UploadFailType?) {
                        uploadResult.setValue(Pair("", type))
                    }

                    override fun onComplete(resp: Serializable?) {
                        val url = resp as? String

                        if (url != null) {
                            uploadResult.setValue(Pair(url, type))
                        }
                    }

                    override fun onProgress(progress: Float) {
                    }

                }
        )
        // True means the upload was started, not that it succeeded. The outcome arrives later
        // through uploadResult.
        return true
    }
}
