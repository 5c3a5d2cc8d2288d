/*
 * Manages the custom emotion list: picking an image, checking its size, uploading it, and deleting
 * or pinning entries. pickImage opens the photo picker under request code 10001, and
 * onActivityResult later receives the result for that code. onActivityResult checks the chosen
 * file's size and posts accepted paths to selectedImage, paired with a GIF flag. uploadEmotion,
 * deleteEmotions and topEmotions each wrap their argument in a JSON array and send it through the
 * repository. The delete and pin calls raise actionLoading before the request and clear it on
 * success or error.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.app.Activity.RESULT_OK
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.support.v4.app.Fragment
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.module.pic.PicPermissionHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionEmptyEvent
import com.sl.whale.module.whalegroup.chat.repository.EmotionRepository
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleEmotionDeleteReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleEmotionTopReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUploadEmotionReq
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupEmotionUploadListResp
import com.sl.whale.module.whalegroup.edit.ui.ConfirmDialog
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class EmotionManageViewModel : KtxContext() {

    private val repository = EmotionRepository()

    /**
     * Used as the size limit in megabytes for non-GIF images, not as a count of items.
     */
    private val maxCount = 10

    val actionLoading = MutableLiveData<Boolean>()

    /**
     * The first value is the picked file path; the second is true when isGifFile matched that
     * path.
     */
    val selectedImage = MutableLiveData<Pair<String, Boolean>>()

    companion object


    /**
     * Only results that come back with RESULT_OK are handled, and only for request code 10001,
     * which pickImage sets.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            10001 -> {
                PicPermissionHelper.invokeWithFirstPath(data) {
                    LogTrack.d("WhaleChatActivity path: $it")
                    val gif = isGifFile(it)
                    // The GIF check runs first, so a GIF must be at most 1 MB. A GIF that passes
                    // this check also passes the later 10 MB check. Other images only face the
                    // maxCount limit.
                    if (gif && !isFileSizeWithin(1, it)) {
                        ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_group_gif_image_over_max_size_tip, 1))
                    } else if (!isFileSizeWithin(maxCount, it)) {
                        ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_group_image_over_max_size_tip, maxCount))
                    } else {
                        selectedImage.postValue(Pair(it, gif))
                    }
                }
            }
        }
    }

    fun pickImage(fragment: Fragment) {
        PicPermissionHelper.requestSdcardPermission {
            Navigator.create("expectopatronum://photo_select")
                    .param("need_gif", false)
                    .param("need_crop", false)
                    .param("need_camera", true)
                    .forResult(10001, fragment)
                    .navigate()
        }
    }

    // maxSize is in megabytes; a missing file counts as within the limit
    private fun isFileSizeWithin(maxSize: Int, filePath: String): Boolean {
        val file = File(filePath)
        // The byte count is divided by 1024 and then by 1000. For example, 10,500,000 bytes gives
        // 10253.9 / 1000 ≈ 10.25, which is above 10, so the file is rejected.
        return !(file.exists() && file.length() / 1024f / 1000f > maxSize)
    }

    private fun isGifFile(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            val path: String = file.path.toLowerCase()
            // A file counts as GIF when its lower-cased path contains "gif" anywhere. The file
            // must also exist.
            if (path.contains("gif")) {
                return true
            }
        }
        return false
    }

    fun uploadEmotion(
            ossPath: String,
            onSuccess: ((WhaleGroupEmotionUploadListResp) -> Unit)?,
            onFailure: (() -> Unit)?) {
        val req = WhaleGroupUploadEmotionReq()
        val list = arrayListOf<String>()
        list.add(ossPath)
        // The server takes the paths as a JSON array string, which here holds a single path.
        req.setPathList(JSON.toJSONString(list))
        RxApi.execute(this, repository.uploadEmotions(req), object : RxSubscriber<WhaleGroupEmotionUploadListResp>() {

            override fun success(resp: WhaleGroupEmotionUploadListResp?) {
                // A successful call with a null body is passed to the caller as a failure.
                if (resp == null) {
                    onFailure?.invoke()
                } else {
                    onSuccess?.invoke(resp)
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                onFailure?.invoke()
            }
        })
    }

    fun showDeleteConfirm(list: ArrayList<String>, onConfirm: (() -> Unit)?) {
        // If there is no current activity, nothing is shown and no delete is sent.
        val activity = JumperManager.getInstance().getCurrentActivity() ?: return
        val dialog = ConfirmDialog.Builder(activity)
        dialog.setCancelable(false)
        dialog.setMessage(R.string.whale_group_delete_emotion_tip)
        dialog.setPositiveButton(R.string.whale_group_delete_emotion_ok) {
            // The caller's callback runs before the delete request is started, not after it
            // completes.
            onConfirm?.invoke()
            deleteEmotions(list)
        }
        dialog.setNegativeButton(R.string.whale_group_delete_emotion_cancel)
        dialog.build().show()
    }

    fun deleteEmotions(list: ArrayList<String>) {
        actionLoading.postValue(true)
        val req = WhaleEmotionDeleteReq()
        req.setEmoticonIds(JSON.toJSONString(list))
        RxApi.execute(this, repository.deleteEmotions(req), object : RxSubscriber<WhaleResultResp>() {

            override fun success(resp: WhaleResultResp?) {
                if (resp != null && resp.result) {
                    // The event is posted only when the server reports result true. actionLoading
                    // is cleared in both cases.
                    EventCenter2.getInstance().post(WhaleGroupEmotionEmptyEvent())
                }
                actionLoading.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                actionLoading.postValue(false)
            }
        })
    }

    fun topEmotions(list: ArrayList<String>) {
        actionLoading.postValue(true)
        val req = WhaleEmotionTopReq()
        req.setEmoticonIds(JSON.toJSONString(list))
        RxApi.execute(this, repository.topEmotions(req), object : RxSubscriber<WhaleResultResp>() {

            override fun success(resp: WhaleResultResp?) {
                if (resp != null && resp.result) {
                    // The pin action posts the same empty event as delete when the server reports
                    // success.
                    EventCenter2.getInstance().post(WhaleGroupEmotionEmptyEvent())
                }
                actionLoading.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                actionLoading.postValue(false)
            }
        })
    }
}
