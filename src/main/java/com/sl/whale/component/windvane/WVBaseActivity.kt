/*
 * Bridges H5 pages in a WindVane web view to native features. It listens for WindVane events,
 * decodes JSON messages sent with id 3005, and either opens the singing page with a record
 * material or starts an image pick. The image then passes through request codes 100 and 300 in
 * onActivityResult into WVBaseViewModel.uploadImage. The view model's LiveData posts the base64
 * image and storage path back to JS and hides the loading view. The listener is registered in
 * onCreate and removed in onDestroy, and subclasses supply the web view and the loading UI.
 */
package com.sl.whale.component.windvane

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.util.CommonUtils
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.component.windvane.model.RespEventBaseModel
import com.sl.whale.component.windvane.model.RespEventRecordSongModel
import com.sl.whale.component.windvane.model.SendEventImageModel
import com.sl.whale.component.windvane.viewmodel.WVBaseViewModel
import com.sl.whale.module.feed.comment.model.ExtInfo
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.profile.model.resp.ImageUploadResp
import com.sl.whale.module.profile.util.AvatarPicker
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.BaseActivity
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.UriPathUtil
import com.selvanix.music.util.logtrack.LogTrack

import java.io.File

abstract class WVBaseActivity : BaseActivity(), WVEventListener {

    abstract fun getWebView(): IWVWebView?

    abstract fun showLoading(visibility: Int)

    /**
     * Width and height in pixels for the crop step, so picked images come out 600 by 600.
     */
    private val photoSize = 600
    /**
     * Scoped to this activity through ViewModelProviders, so it outlives configuration changes
     * while observers are re-bound in each onCreate.
     */
    private val mWVBaseViewModel: WVBaseViewModel by createLazy {
        ViewModelProviders.of(this)
                .get(WVBaseViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy, so the event service stops calling this activity
        // once it is destroyed.
        WVEventService.getInstance().addEventListener(this)
        initObserver()
    }

    private fun initObserver() {
        // Observers are tied to this activity's lifecycle, so results arrive only while it is at
        // least started.
        mWVBaseViewModel.mUpdateSuccess.observe(this, object : android.arch.lifecycle.Observer<ImageUploadResp> {
            override fun onChanged(resp: ImageUploadResp?) {
                resp?.let {
                    val model = SendEventImageModel()
                    model.pic = it.base64
                    model.oss = it.OssPath
                    sendDataToWebView(EVENT_SEND_IMG, Gson().toJson(model))
                    showLoading(View.GONE)
                }
            }
        })
        mWVBaseViewModel.mUpdateFailed.observe(this, object : android.arch.lifecycle.Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                // Any failure value, even false or null, hides the loading view without notifying
                // the page.
                showLoading(View.GONE)
            }
        })
    }

    override fun onDestroy() {
        WVEventService.getInstance().removeEventListener(this)
        super.onDestroy()
    }

    /**
     * Only id 3005 with a String first argument is handled, and null is always returned. An empty
     * argument list, bad JSON, or a navigation error throws inside the try and is only logged.
     */
    override fun onEvent(id: Int, ctx: WVEventContext, vararg obj: Any?): WVEventResult? {
        when (id) {
            3005 -> {
                try {
                    if (obj[0] is String) {
                        processEvent(obj[0] as String)
                    }
                } catch (e: Exception) {
                    LogTrack.log(javaClass.simpleName, "params: ${e.message}")
                }
            }
        }
        return null
    }

    private fun sendDataToWebView(event: String, data: String) {
        // Posts to the subclass's web view when it has one, otherwise it falls back to the
        // overload that takes no web view.
        getWebView()?.let {
            WVStandardEventCenter.postNotificationToJS(it, event, data)
        } ?: WVStandardEventCenter.postNotificationToJS(event, data)
    }

    private fun processEvent(params: String) {
        LogTrack.log(javaClass.simpleName, "params: $params")
        // Expects JSON with event and param fields, and unknown events do nothing. For example,
        // {"event":"event:h5:uploadAvatar"} opens the gallery.
        val baseModel = Gson().fromJson(params, RespEventBaseModel::class.java)
        when (baseModel.event) {
            EVENT_RECORD_SONG -> {
                val song = RespEventRecordSongModel.fromMap(baseModel.param)
                val material = RecordMaterial().apply {
                    // The current time in milliseconds becomes the material's string id, and type
                    // is fixed at 1.
                    id = System.currentTimeMillis().toString()
                    type = 1
                    url = song.bkgVideoLink
                    extInfo = ExtInfo().apply { videoActivityType = song.activityId }
                }
                // Tags the source as WebView and passes the song id, refer id and the built
                // material to the singing page.
                Navigator.create("expectopatronum://singViewPage")
                        .param("from", "WebView")
                        .param("article_id", song.songId)
                        .param("refer_id", song.referId)
                        .param("sing_material", material)
                        .navigate()
            }

            EVENT_PHOTO -> AvatarPicker.pickImageFromGallery(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results skip every branch, including the super call, because that call sits
        // inside this check.
        if (resultCode == android.app.Activity.RESULT_OK) {
            when (requestCode) {
                // image chosen from the picker
                100 -> {
                    val imagePath = UriPathUtil.getPathFromUri(this, data?.data)
                    // An empty path from an unresolvable Uri is dropped without feedback, while a
                    // non-picture path shows the format toast.
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (CommonUtils.isPicture(imagePath)) {
                            AvatarPicker.getPhotoUri(this, File(imagePath), photoSize, photoSize, R.drawable.ic_crop)
                        } else {
                            ToastUtil.showToast("头像暂不支持此格式，推荐使用JPG、PNG格式图片")
                        }
                    }
                }
                200 -> {
                    // Same crop step at the same size, but with no source file and no icon
                    // argument.
                    AvatarPicker.getPhotoUri(this, null, photoSize, photoSize)
                }
                // cropped image ready for upload
                300 -> {
                    val imageFile = AvatarPicker.getTempFile()
                    // Shows the loading view before uploading, and the success or failure LiveData
                    // hides it again.
                    if (imageFile != null && imageFile.absolutePath != null) {
                        showLoading(View.VISIBLE)
                        mWVBaseViewModel.uploadImage((imageFile.absolutePath))
                    } else {
                        ToastUtil.showToast(ContextUtil.getContext(), "无法剪裁图片", 0)
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Values the page sends in the event field of a 3005 message.
         */
        const val EVENT_RECORD_SONG: String = "event:h5:recordSong"
        const val EVENT_PHOTO: String = "event:h5:uploadAvatar"
        /**
         * Notification name used to send the uploaded image's base64 data and storage path back to
         * JS.
         */
        const val EVENT_SEND_IMG: String = "event:native:uploadAvatarCallback"
    }
}
