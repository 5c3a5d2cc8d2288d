/*
 * Uploads a local image for a group and publishes the resulting URL, optionally saving it to the
 * group afterwards. uploadImage sends the file through PassThroughUploader, sets uploading around
 * the upload and routes the returned URL by type into coverUrl or imageUrl via saveUploadedUrl.
 * updateGroupImage builds on that: its callback runs only once the upload returns a String, and it
 * then sends an updateGroupInfo request carrying that URL. The LiveData fields are private and are
 * reached only through the getter methods.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.component.uploader.PassThroughUploader
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.module.whalegroup.edit.b.GroupInfoApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleUpdateGroupResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class WhaleGroupUploadViewModel : KtxContext() {

    private val imageUrl = MutableLiveData<String>()

    // type：1为群封面，2为群图片
    private fun saveUploadedUrl(url: String?, type: Int) {
        // Types other than 1 or 2 post nothing, so no observer hears about that upload.
        when (type) {
            1 -> {
                coverUrl.postValue(url)
            }
            2 -> {
                imageUrl.postValue(url)
            }
        }
    }

    private val coverUrl = MutableLiveData<String>()
    private val uploading = MutableLiveData<Boolean>()
    fun getImageUrl(): MutableLiveData<String> {
        return imageUrl
    }

    fun getCoverUrl(): MutableLiveData<String> {
        return coverUrl
    }

    fun getUploading(): MutableLiveData<Boolean> {
        return uploading
    }

    /**
     * 上传图片
     */
    fun uploadImage(path: String, type: Int, uploadAction: (String) -> Unit = {}) {
        if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return
        }
        // uploading.postValue(true) is matched by uploading.postValue(false) in both onComplete and onFailed.
        uploading.postValue(true)
        PassThroughUploader().upload(this, DEFAULT_UPLOAD_FILE_NAME, path, object : WhaleUploadManager.WhaleUploadCallback {
            override fun onProgress(progress: Float) {
                //无用的数据，不响应
            }

            override fun onComplete(resp: Serializable?) {
                // A non-String response still clears uploading, but it posts no URL and skips
                // uploadAction.
                if (resp is String) {
                    saveUploadedUrl(resp as String?, type)
                    uploadAction?.invoke(resp)
                }
                uploading.postValue(false)
            }

            override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                ToastUtil.showToast("上传失败")
                // On failure the matching field is set to an empty string rather than left at its
                // previous value.
                saveUploadedUrl("", type)
                uploading.postValue(false)
            }
        })
    }

    /**
     * The request is filled in inside the upload callback, so a failed or non-String upload never
     * sends an update.
     */
    fun updateGroupImage(path: String, type: Int, groupId: String, updateAction: () -> Unit = {}) {
        val req = WhaleUpdateGroupReq()
        uploadImage(path, type) {
            req.groupId = groupId
            // Only the field matching type is set; for any other type the request carries just
            // groupId.
            when (type) {
                1 -> {
                    req.groupCover = it
                }
                2 -> {
                    req.groupImage = it
                }
            }
            RxApi.execute(this, GroupInfoApi.updateGroupInfo(req),
                    object : RxSubscriber<WhaleUpdateGroupResp>() {
                        override fun success(resp: WhaleUpdateGroupResp?) {
                            handleUpdated(resp)
                        }

                        // updateAction runs on any success callback, without looking at the
                        // response content.
                        private fun handleUpdated(resp: WhaleUpdateGroupResp?) {
                            ToastUtil.showToast("更新成功")
                            updateAction.invoke()
                        }

                        // On error only a toast is shown; updateAction is not called and no
                        // LiveData changes.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            ToastUtil.showToast("更新失败")
                        }
                    })
        }
    }

    companion object {
        const val DEFAULT_UPLOAD_FILE_NAME = "whale_group"
    }
}
