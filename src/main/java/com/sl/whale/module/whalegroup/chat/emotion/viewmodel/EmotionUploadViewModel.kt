/*
 * Shrinks an image, uploads it, and reports the upload state through uploading.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.image.ImageCompressUtil
import com.sl.whale.component.uploader.PassThroughUploader
import com.sl.whale.component.uploader.WhaleUploadManager
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class EmotionUploadViewModel : KtxContext() {

    val uploading = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun compressAndUpload(path: String, uploadAction: (String) -> Unit, hideLoading: Boolean) {
        // Without a network, the method shows a toast and returns before uploading is set.
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return
        }
        uploading.postValue(true)
        // The image is compressed to a 50dp by 50dp target, and the compressed output path is then
        // uploaded.
        ImageCompressUtil.compressAsync(path, dpToPx(50), dpToPx(50), object : ImageCompressUtil.ImageCompressCallback {
            override fun onStart() {
            }

            override fun onComplete(outputPath: String) {
                // showLoading is false because uploading was already posted above. The caller's
                // hideLoading decides whether uploading is cleared when the upload completes.
                upload(outputPath, uploadAction, false, hideLoading)
            }

            override fun onError(msg: String) {
                ToastUtil.showToast("出错了")
            }
        })
    }

    fun upload(path: String, uploadAction: (String) -> Unit = {}, showLoading: Boolean = true, hideLoading: Boolean = true) {
        if (showLoading) {
            uploading.postValue(true)
        }
        // The path is uploaded under the "whale_group" key.
        PassThroughUploader().upload(this, "whale_group", path, object : WhaleUploadManager.WhaleUploadCallback {

            override fun onProgress(progress: Float) {}

            override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                // A failure always clears uploading, whatever hideLoading was set to.
                uploading.postValue(false)
            }

            override fun onComplete(resp: Serializable?) {
                // Only a String response reaches uploadAction; any other value is ignored.
                if (resp is String) {
                    uploadAction.invoke(resp)
                }
                if (hideLoading) {
                    uploading.postValue(false)
                }
            }
        })
    }
}
