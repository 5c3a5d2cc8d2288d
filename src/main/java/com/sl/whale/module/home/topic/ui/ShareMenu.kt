/*
 * Shows a share sheet for a topic and, when a channel is tapped, hands the share content to that
 * channel. showShareDialog inflates the sheet, attaches it to the given ShareDialogFragment and
 * routes every button to onClick. A tap first closes the dialogs, then passes through
 * shareWithPlugin, which may add a default thumbnail path on an IO thread. On the main thread
 * ShareInfoConsumer stores the info and asks the share framework to prepare it for the plugin.
 * When the framework returns the prepared content, it replaces shareInfo and the channel's action
 * runs.
 */
package com.sl.whale.module.home.topic.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View

import com.solvara.share.ShareService
import com.sina.weibo.sdk.WbSdk
import com.sl.whale.R
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.common.share.ShareCallback
import com.sl.whale.module.common.share.ShareDialogFragment
import com.sl.whale.module.common.share.track.ShareTracker
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

/**
 * 点击分享icon
 */
class ShareMenu(activity: Context, shareCommonInfo: ShareCommonInfo, shareType: Int, pageName: String) : View.OnClickListener {

    /**
     * Used for inflating the sheet, decoding the icon resource, launching the system chooser and
     * calling the share framework.
     */
    private val context: Context = activity

    /**
     * Replaced by ShareInfoConsumer with the framework's prepared content, and the action lambdas
     * in handleShareClick read this field rather than shareWithPlugin's parameter, so they always
     * see the prepared copy.
     */
    private var shareInfo: ShareCommonInfo = shareCommonInfo

    private val shareType: Int = shareType

    private val pageName: String = pageName

    private var bottomSheetDialog: android.support.design.widget.BottomSheetDialog? = null

    /**
     * Built from the constructor's info object, so it keeps that object even after shareInfo is
     * replaced.
     */
    private val shareTracker = ShareTracker(shareCommonInfo, pageName)

    /**
     * Kept so dismissShareDialog can hide it after any button tap.
     */
    private var shareDialog: ShareDialogFragment? = null

    /**
     * With a null dialog the view is still inflated and bound, and exposure is still tracked, but
     * nothing shows it.
     */
    fun showShareDialog(dialog: ShareDialogFragment?) {
        val contentView = View.inflate(context, R.layout.whale_layout_topic_detail_share_bottom, null)
        if (dialog != null) {
            dialog.customView = contentView
        }
        shareDialog = dialog
        bindShareButtons(contentView)
    }

    /**
     * Safe calls skip any id missing from the layout, and exposure is recorded once per bind, so
     * each showShareDialog call counts one exposure.
     */
    private fun bindShareButtons(sheetDialog: View) {
        sheetDialog.findViewById<View>(R.id.whale_share_close)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_timeline)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_wechat)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_weibo)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_qq)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_qqzone)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_more)?.setOnClickListener(this)
        sheetDialog.findViewById<View>(R.id.whale_share_copy)?.setOnClickListener(this)
        shareTracker.trackExposure("分享页_页面曝光")
    }

    override fun onClick(view: View?) {
        dispatchShareClick(view)
    }

    /**
     * 统一处理分享点击事件
     */
    private fun dispatchShareClick(view: View?) {
        handleShareClick(view)
    }

    /**
     * 安全关闭分享弹窗
     */
    private fun dismissShareDialog() {
        // Any exception while dismissing is printed and swallowed, so the share below still runs.
        try {
            bottomSheetDialog?.dismiss()
            shareDialog?.hideSelf()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理分享点击事件的核心逻辑
     */
    private fun handleShareClick(view: View?) {
        // Dialogs close on every tap, including close and a null view; a null view's id matches no
        // branch, so nothing else happens.
        dismissShareDialog()
        // Used only as the label passed to shareTracker.trackClick.
        var typeName = ""
        when (view?.id) {

            // 微信好友
            R.id.whale_share_wechat -> {
                // The click is tracked only once the plugin has prepared the content, whether or
                // not WeChat is installed.
                shareWithPlugin("wechat_plugin", shareInfo) {
                    typeName = "微信好友"
                    if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                        ShareService.getShareFramework().getShareApi().share("wechat_plugin", shareInfo, context, ShareCallback())
                    } else {
                        ToastUtil.showToast(R.string.whale_install_wechat_tip)
                    }
                    shareTracker.trackClick(typeName)
                }
            }
            // 微信朋友圈
            R.id.whale_share_timeline -> {
                shareWithPlugin("wechat_timeline_plugin", shareInfo) {
                    typeName = "朋友圈"
                    if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                        ShareService.getShareFramework().getShareApi().share("wechat_timeline_plugin", shareInfo, context, ShareCallback())
                    } else {
                        ToastUtil.showToast(R.string.whale_install_wechat_tip)
                    }
                    shareTracker.trackClick(typeName)
                }
            }
            // 微博
            R.id.whale_share_weibo -> {
                // Unlike the other channels, Weibo checks installation before preparing the
                // content and tracks the click at once, even when it is not installed.
                typeName = "微博"
                @Suppress("DEPRECATION")
                val share = WbSdk.isWbInstall(ContextUtil.getContext()) // 是否安装微博
                if (share) {
                    // This changes the shared object in place, so any later tap on this menu still
                    // sees the Weibo content and an empty URL.
                    shareInfo.mContent = shareInfo.mWeiBoContent
                    shareInfo.mUrl = ""
                    // shareWithPlugin adds no default thumbnail for "weibo_plugin", and the
                    // prepared info is passed as a Parcelable to the Navigator route.
                    shareWithPlugin("weibo_plugin", shareInfo) {
                        Navigator.from("expectopatronum://weibo_share")
                            .withParcelable("share_info_param", shareInfo)
                            .navigate()
                    }
                } else {
                    ToastUtil.showToast("请先安装微博")
                }
                shareTracker.trackClick(typeName)
            }
            // QQ 好友
            R.id.whale_share_qq -> {
                shareWithPlugin("qq_share_plugin", shareInfo) {
                    typeName = "QQ好友"
                    if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                        ShareService.getShareFramework().getShareApi().share("qq_share_plugin", shareInfo, context, ShareCallback())
                    } else {
                        ToastUtil.showToast(R.string.whale_install_qq_tip)
                    }
                    shareTracker.trackClick(typeName)
                }
            }
            // QQ 空间
            R.id.whale_share_qqzone -> {
                shareWithPlugin("qq_zone_plugin", shareInfo) {
                    typeName = "QQ空间"
                    if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                        ShareService.getShareFramework().getShareApi().share("qq_zone_plugin", shareInfo, context, ShareCallback())
                    } else {
                        ToastUtil.showToast(R.string.whale_install_qq_tip)
                    }
                    shareTracker.trackClick(typeName)
                }
            }
            // 复制链接
            R.id.whale_share_copy -> {
                shareWithPlugin("copy_plugin", shareInfo) {
                    typeName = "复制链接"
                    ShareService.getShareFramework().getShareApi().share("copy_plugin", shareInfo, context, ShareCallback())
                    shareTracker.trackClick(typeName)
                }
            }
            // 更多分享
            R.id.whale_share_more -> {
                // The empty plugin name goes through unchanged, and a default thumbnail is still
                // saved when mImageUrl is empty.
                shareWithPlugin("", shareInfo) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    // 添加分享内容
                    intent.putExtra(Intent.EXTRA_TEXT, "${shareInfo.mTitle}|${shareInfo.mUrl}")
                    // Needed because the context may not be an Activity, and starting an activity
                    // from another context needs a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(Intent.createChooser(intent, "分享到"))
                    typeName = "更多"
                    shareTracker.trackClick(typeName)
                }
            }

            // 关闭分享
            R.id.whale_share_close -> {

            }
        }
    }

    /**
     * Decodes the app icon, passes it through BitmapUtil.blendBitmapWithWhite and writes it as PNG
     * to a fixed temp path, returning that file's path for use as mImagePath.
     */
    private fun saveIconThumbnail(): String? {
        try {
            val options = BitmapFactory.Options()

            val icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.whale_img_icon, options)
            val iconBitmap = BitmapUtil.blendBitmapWithWhite(icon)

            // The fixed name "default_img_icon" means each call overwrites the same temp file; PNG
            // quality 100 keeps it lossless.
            return BitmapUtil.compressBitmapToFile(iconBitmap,
                WhaleTempFileManager.getInstance().getFilePath("default_img_icon", WhaleFileType.FILE_TYPE_PNG),
                100,
                Bitmap.CompressFormat.PNG)
        } catch (e: java.lang.Exception) {

        }
        // Reached only when an exception was swallowed, so callers get an empty string, not null.
        return ""
    }

    /**
     * Runs on the main thread after shareWithPlugin's IO work and connects the framework's
     * preparation callback to the channel's action.
     */
    private inner class ShareInfoConsumer(private val pluginName: String, private val action: () -> Unit) : Consumer<ShareCommonInfo> {
        override fun accept(shareInfo: ShareCommonInfo?) {
            prepareShare(shareInfo)
        }

        private fun prepareShare(shareInfo: ShareCommonInfo?) {
            // The non-null assertion holds because shareWithPlugin only emits its own non-null
            // parameter.
            this@ShareMenu.shareInfo = shareInfo!!
            // The framework returns the content to use for this plugin; it is stored before
            // action() so the action reads the prepared copy.
            ShareService.getShareFramework().shareByPlugin(context, pluginName, this@ShareMenu.shareInfo) { newShareContent: ShareCommonInfo ->

                this@ShareMenu.shareInfo = newShareContent
                action()
            }
        }

    }

    /**
     * provide share method
     *
     * @param pluginName plugin name
     * @param shareInfo  share info
     * @param action     when share info is ready, will call action
     */
    @SuppressLint("CheckResult")
    private fun shareWithPlugin(pluginName: String, shareInfo: ShareCommonInfo, action: () -> Unit) {
        // The thumbnail is saved on an IO thread and the result is delivered on the main thread;
        // the emitter sends exactly one item.
        Observable.create(ObservableOnSubscribe<ShareCommonInfo> { it -> //默认给个icon的地址
            if (TextUtils.isEmpty(shareInfo.mImageUrl) && pluginName != "weibo_plugin") {
                shareInfo.mImagePath = saveIconThumbnail()
            }
            it.onNext(shareInfo)
        }).compose(RxSchedulers.ioThenMain()).subscribe(ShareInfoConsumer(pluginName, action))
    }
}
