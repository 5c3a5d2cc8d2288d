/*
 * Uploads a local image and reports the outcome through two LiveData fields that observers watch.
 * uploadImage checks the network and hands the file to ImageUploadManager; on success processImage
 * attaches a base64 data URI of the same file to the response before posting it to mUpdateSuccess.
 * No network, an upload failure or a null response each post true to mUpdateFailed.
 */
package com.sl.whale.component.windvane.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.ImageBase64Encoder
import com.sl.whale.component.uploader.ImageUploadManager
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.module.profile.model.resp.ImageUploadResp
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

 class WVBaseViewModel : KtxContext() {
    /**
     * Gets the upload response only after encoding finishes, with its base64 field already filled.
     */
    var mUpdateSuccess = MutableLiveData<ImageUploadResp>()
    var mUpdateFailed = MutableLiveData<Boolean>()

    fun uploadImage(filePath: String) {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            mUpdateFailed.postValue(true)
        } else {
            ImageUploadManager().upload(this, "newyear_mv_head", filePath, object : WhaleUploadManager.WhaleUploadCallback {
                override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                    ToastUtil.showToast("上传失败")
                    mUpdateFailed.postValue(true)
                }

                override fun onProgress(progress: Float) {}

                override fun onComplete(resp: Serializable?) {
                    ToastUtil.showToast("上传成功")
                    // A response that is not an ImageUploadResp reaches processImage as null, so
                    // neither LiveData is updated.
                    if (resp == null) {
                        mUpdateFailed.postValue(true)
                    } else {
                        processImage(if (resp is ImageUploadResp) resp else null, filePath)
                    }
                }
            })
        }
    }

    // Encodes the uploaded image as base64 on the io thread, then publishes the response on the main thread
    private fun processImage(resp: ImageUploadResp?, path: String) {
        resp?.let { upResp ->
            Observable.create(ObservableOnSubscribe<ImageUploadResp> {
                // The data URI is written onto the response object itself, so the value posted
                // later is this same instance.
                upResp.base64 = ImageBase64Encoder.toDataUri(path)
                it.onNext(upResp)
            })
                .compose(RxSchedulers.ioThenMain())
                .subscribe { mUpdateSuccess.postValue(upResp) }
        }
    }

}
