/*
 * Shows the chat "more" panel, whose three actions open the camera, pick a photo from the gallery
 * or choose a product. The camera and gallery flows end in onCameraResult and onPicResult, which
 * the host calls with the result. Each records the local path, starts an upload through the view
 * model with type 1 for camera or 2 for gallery, and shows a sending dialog only if the upload
 * started. The observed uploadResult closes that dialog, then either passes the url, the local
 * path and the type to mISendPic or, on an empty url, records a failed-send tracking click.
 */
package com.sl.whale.module.letter.more

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.taobao.windvane.util.CommonUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.chat.ui.WhaleChatActivity
import com.sl.whale.module.letter.choose.ui.WhaleMediaSendingDialog
import com.sl.whale.module.pic.PicPermissionHelper
import com.sl.whale.module.profile.util.DialogHelper
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.PicFectureUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

class ChatEditMoreFragment : WhaleUiBaseFragment() {

    private var mCameraView: View? = null
    private var mPicView: View? = null
    private var mProductView: View? = null
    /**
     * The view model is scoped to this fragment and created by createLazy on first access, so
     * observers and uploads share one instance.
     */
    private val mChatEditMoreViewModel by createLazy { ViewModelProviders.of(this).get(ChatEditMoreViewModel::class.java) }
    /**
     * Holds the path of the file most recently given to uploadFile. It is read when the result
     * arrives, so sendPic gets both the remote url and the local file, and a newer upload replaces
     * it.
     */
    private var mLocalPath = ""

    /**
     * Set by the host and used only in tracking maps.
     */
    var mUserId = ""

    /**
     * Set by the host; while it is null, successful uploads are dropped without sending.
     */
    var mISendPic: WhaleChatActivity.ISendPic? = null

    /**
     * Only one sending dialog is tracked, and showLoadingDialog dismisses the old one before
     * replacing it.
     */
    private var mLoadingDialog: WhaleLoadingDialog? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_chat_more_panel, container)
    }

    override fun onContentViewCreated(contentView: View?) {
        mCameraView = contentView?.findViewById(R.id.ll_open_camera)
        mPicView = contentView?.findViewById(R.id.ll_choose_photo)
        mProductView = contentView?.findViewById(R.id.ll_choose_product)
        mProductView?.setOnClickListener {
            chooseProduct()
        }

        mCameraView?.setOnClickListener {
            takePhoto()
        }

        mPicView?.setOnClickListener {
            onPic()
        }

        // LiveData ties this observer to the fragment lifecycle, so results are delivered only
        // while the fragment is active.
        mChatEditMoreViewModel.uploadResult.observe(this, Observer {
            if (it != null) {
                val url = it.first
                val type = it.second

                // Dismissed on both success and failure, before branching.
                mLoadingDialog?.dismissAllowingStateLoss()

                if (!TextUtils.isEmpty(url)) {
                    mISendPic?.sendPic(url, mLocalPath, type)
                } else {
                    // an empty url means the upload failed
                    val map = HashMap<String, Any>()
                    // A value of 0 marks a send that did not happen. content_type repeats the
                    // upload type, for example 1 for a camera photo.
                    map["is_send"] = 0
                    map["content_type"] = type
                    map["refer_user_id"] = mUserId
                    UtTrackHelper.commitClick("私信列表页_聊天页", "点击发送", map)
                }
            }
        })
    }

    private fun chooseProduct() {
        val map = HashMap<String, Any>()
        map["refer_user_id"] = mUserId
        UtTrackHelper.commitExposure("私信列表页_聊天页", "作品选择页曝光", map)

        Navigator.from("expectopatronum://chat_choose_only_my_product")
                .forResult(REQUEST_CODE_PRODUCT, activity)
                .go()
    }

    private fun onPic() {

        // The picker opens only from the permission callback, and it opens with cropping and the
        // camera entry turned off, using the request code that WhaleChatActivity supplies.
        PicPermissionHelper.requestSdcardPermission {
            Navigator.from("expectopatronum://photo_select")
                    .withParam("need_crop", false)
                    .withParam("need_camera", false)
                    .forResult(WhaleChatActivity.getRequestCode(), activity)
                    .go()
        }
    }

    private fun takePhoto() {
        // The denied and cancel callbacks are empty, so refusing permission leaves the panel as it
        // is with no message.
        PermissionUtil.requestSdCardPermission(activity.getString(R.string.whale_sdcard_permission_tip), object : PermissionUtil.PermissionCallback {
            override fun onPermissionsGranted() {
                // The let guards against the fragment having no activity when the callback runs.
                activity?.let { PicFectureUtil.takePhoto(it) }
            }

            override fun onPermissionsDenied() {
            }

            override fun onPermissionCancel() {
            }

        })
    }

    override fun initUiModel(): Int {
        return 0
    }

    private fun showLoadingDialog() {
        // Posted to the main handler so callers on any thread can use it and the dialog work runs
        // on the UI thread.
        ProcessUtil.mainHandler.post {
            mLoadingDialog?.dismissAllowingStateLoss()

            mLoadingDialog = WhaleMediaSendingDialog()
            mLoadingDialog?.setTips("发送中...")

            DialogHelper.showDialog(mLoadingDialog, activity, "picLoading")
        }
    }

    fun onPicResult(file: String?) {
        // A null or empty path is ignored, and a path that isPicture rejects shows a format toast
        // without uploading.
        if (!TextUtils.isEmpty(file)) {
            if (CommonUtils.isPicture(file)) {
                mLocalPath = file!!

                // Type 2 marks a gallery picture. uploadFile returns false when there is no
                // network, and then no dialog appears.
                if (mChatEditMoreViewModel.uploadFile(file, 2)) {
                    showLoadingDialog()
                }
            } else {
                ToastUtil.showToast("暂不支持此格式，推荐使用JPG、PNG格式图片")
            }
        }
    }

    /**
     * data is not read; the file comes from PicFectureUtil.cameraFile.
     */
    fun onCameraResult(data: Intent?) {
        // If cameraFile is null, nothing is uploaded and mLocalPath keeps its old value.
        if (PicFectureUtil.cameraFile != null) {
            val file = PicFectureUtil.cameraFile

            mLocalPath = file.absolutePath

            // Type 1 marks a camera photo.
            if (mChatEditMoreViewModel.uploadFile(mLocalPath, 1)) {
                showLoadingDialog()
            }
        }
    }

    companion object {

        /**
         * The request code passed when opening the product chooser.
         */
        const val REQUEST_CODE_PRODUCT = 400

    }
}
