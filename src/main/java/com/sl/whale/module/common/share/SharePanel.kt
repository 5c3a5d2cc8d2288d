/*
 * Builds and drives the share panel for a short video. show2 inflates one of two layouts into the
 * given ShareDialogFragment, and bindButtons makes this class the click listener for the buttons
 * and shows or hides owner-only toggles from the ShareCommonInfo flags. Clicks enter onClick,
 * which handles the save-image and screen-recorder buttons itself and sends the rest through
 * shareView and then handleClick on the main thread. handleClick closes the panel, checks whether
 * a phone must be bound first, then dispatches by view id to a share plugin, the system chooser or
 * a VideoOperations call, and logs the choice with ShareTracker. show2 has to run before any
 * click, because it sets the cached option views and bottomDialogView that later steps read.
 */
package com.sl.whale.module.common.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvara.share.ShareService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.sina.weibo.sdk.WbSdk
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.SizeSpanUtil
import com.sl.whale.common.util.image.ImageExporter
import com.sl.whale.common.util.image.ImageSaver
import com.sl.whale.common.util.image.ImageConfig.ImageConfigBuilder
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.bottomdialog.CommonBottomDialog
import com.sl.whale.common.view.bottomdialog.TextMenuItem
import com.sl.whale.common.view.dialog.AlertDialogBuilder
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.common.view.dialog.WhaleAlertInterface
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.share.track.ShareTracker
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.common.view.widget.CircleImageView
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.profile.model.WalletInfo
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.VideoOperations
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.screenrecorder.util.ScreenRecorderParams
import com.sl.whale.module.screenrecorder.UserWorkHolder
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.taobao.xcode.szxing.qrcode.Option
import com.taobao.xcode.szxing.qrcode.QRCodeWriter
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.rtenviroment.AppEnvironment
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

/**
 *   短视频分享面板控制器
 *   负责：绑定分享按钮，绑定置顶、删除等开关。
 */
class SharePanel(private val context: Context, private val shareCommonInfo: ShareCommonInfo, private val shareType: Int, private val pageName: String) : View.OnClickListener {
    /**
     * Passed as the "share_feed" extra when sharing to the whale group. It is a public var, so it
     * stays null unless a caller sets it directly or through setUserWorkResp.
     */
    var workResp: UserWorkResp? = null

    /** The work being shared, as the share service hands it over. */
    fun setUserWorkResp(resp: UserWorkResp?) {
        workResp = resp
    }

    /**
     * onClick reads this only after the save-image and recorder ids. When it is true, every other
     * click first renders and exports a share card through saveImage with onlySave false, and the
     * share happens after that.
     */
    private var isChorusMode: Boolean = false
    /**
     * Read only by saveImage, which passes it to fillUserInfo to fill the fragment counts on the
     * exported share card.
     */
    private var userInfoBinder: WalletInfo? = null

    /**
     * Kept so dismissPanels can hide the hosting fragment once the user has picked an action.
     */
    private var bottomDialogView: ShareDialogFragment? = null
    /**
     * dismissPanels closes this together with bottomDialogView. The null-safe call means nothing
     * happens when no sheet is set.
     */
    private var bottomSheetDialog: android.support.design.widget.BottomSheetDialog? = null

    /**
     * bindButtons caches these option views from whichever layout was inflated. Any of them is
     * null when that layout lacks the id, which is why every access to them is null-safe.
     */
    private var privacyView: View? = null//私密
    private var duetView: View? = null//合唱
    private var topView: View? = null//置顶
    private var deleteView: View? = null//删除
    private var barrageView: View? = null//弹幕
    private var reportView: View? = null//举报
    private var uninterestedView: View? = null//不感兴趣
    private var removeTopicView: View? = null//移除话题
    private var recorderView: View? = null
    private var separateView: View? = null
    private var separateImageView: ImageView? = null
    private var separateTextView: TextView? = null

    /**
     * bindPrivacyOption copies this from shareCommonInfo.isPublic, and handleClick passes it
     * unchanged to updateVideoPrivacy. It keeps its default of true when the privacy option is
     * never bound, which happens for works that are not the viewer's own.
     */
    private var isPublicVideo = true //是否公开
    /**
     * Follows shareCommonInfo.duetConfig, where 0 means duet is enabled. handleClick flips it
     * between 0 and 1 before it sends the update. For example, duetConfig 0 plus one click gives
     * 1, which is sent as disabled.
     */
    private var duetState: Int = 1//合唱开关

    private val shareTracker: ShareTracker

    init {
        // Built once from the share info and page name, so every exposure, click and channel event
        // logged by this panel carries the same context.
        shareTracker = ShareTracker(shareCommonInfo, pageName)
    }

    /**
     * Picks the layout by layoutType, hands the view to the dialog fragment, caches the fragment
     * for later dismissal, and binds every button. With a null dialogView the views are still
     * bound, but nothing displays them.
     */
    fun show2(dialogView: ShareDialogFragment?, layoutType: Int) {
        //17 为居中布局，其余为底部布局
        val view: View = when (layoutType) {
            17 -> {
                View.inflate(context, R.layout.whale_layout_share_center, null)
            }
            else -> {
                View.inflate(context, R.layout.whale_layout_share_bottom, null)
            }
        }
        dialogView?.setCustomView(view)
        bottomDialogView = dialogView
        bindButtons(view)
    }

    /**
     * Fills the card with the signed-in account's nickname and uniqId from UserManager, not with
     * the author of the shared work. It then writes the fragment description from the wallet
     * counts.
     */
    private fun fillUserInfo(userInfo: View, userInfoBinder: WalletInfo?, total: Int, isImage: Boolean) {
        val nickView = userInfo.findViewById<TextView>(R.id.whale_share_user_name)
        nickView?.text = UserManager.getAccount().nickName
        val userIdView = userInfo.findViewById<TextView>(R.id.whale_share_user_id)
        userIdView?.text = ContextUtil.getContext().getString(R.string.whale_share_user_id, UserManager.getAccount().user.uniqId)
        val fragmentDescView = userInfo.findViewById<TextView>(R.id.whale_share_user_desc)
        val frags = userInfoBinder?.fragmentTotal.toString()
        val totalFrag = userInfoBinder?.walletGrandTotal.toString()
        fillUserDesc(fragmentDescView, frags, totalFrag, total, isImage)
    }

    /**
     * Picks the image template or the plain description template. It passes the fragment string as
     * the only bold segment, so SizeSpanUtil styles that count at size total (saveImage passes 24)
     * and leaves the rest of the text plain.
     */
    private fun fillUserDesc(view: TextView?, fragment: String, totalFrag: String, total: Int, isImage: Boolean) {
        var content = ContextUtil.getContext().getString(R.string.whale_share_user_desc, fragment)
        if (isImage) {
            content = ContextUtil.getContext().getString(R.string.whale_share_user_img_desc, fragment)
        }
        val boldContent = arrayListOf(fragment)
        view?.text = SizeSpanUtil.createSizeSpannable(total, true, content, boldContent)
    }

    /**
     * Makes the option visible and routes its click through onClick. The icon and text show the
     * action to take, which is the opposite of the current state.
     */
    private fun bindPrivacyOption() {
        privacyView?.visibility = View.VISIBLE
        privacyView?.setOnClickListener(this@SharePanel)
        val privacyTextView = privacyView?.findViewById<TextView>(R.id.whale_update_video_privacy_text)
        val privacyImageView = privacyView?.findViewById<ImageView>(R.id.whale_update_video_privacy_img)
        isPublicVideo = shareCommonInfo.isPublic
        // A private work offers the public action, and a public work offers the private action.
        if (!isPublicVideo) {
            privacyImageView?.setImageResource(R.drawable.whale_user_work_public)
            privacyTextView?.text = ContextUtil.getContext().getString(R.string.whale_setting_public)
        } else {
            privacyImageView?.setImageResource(R.drawable.whale_user_work_private)
            privacyTextView?.text = ContextUtil.getContext().getString(R.string.whale_setting_private)
        }
    }

    /**
     * Shows the duet toggle only when the work is public, isChorus is 0 and the work is not a
     * separated product. In every other case the toggle is hidden and has no listener set here.
     */
    private fun bindDuetOption() {
        val isPublic = shareCommonInfo.isPublic
        // Only an isChorus value of 0 makes the work eligible. Any other value hides the duet
        // toggle.
        val isChorusWork = (shareCommonInfo.isChorus == 0)
        val notSeparate = !shareCommonInfo.isSeparateProduct //已经爆炸的作品不允许合唱
        if (isPublic && isChorusWork && notSeparate) {
            duetView?.visibility = View.VISIBLE
            duetView?.setOnClickListener(this@SharePanel)
            duetState = shareCommonInfo.duetConfig
            val duetImageView = duetView?.findViewById<ImageView>(R.id.whale_share_duet_config_img)
            // The icon shows the current state: duetConfig 0 draws the enabled icon, and any other
            // value draws the disabled icon.
            if (shareCommonInfo.duetConfig == 0) {
                //当前是开启状态
                duetImageView?.setImageResource(R.drawable.whale_share_duet_enable)
            } else {
                duetImageView?.setImageResource(R.drawable.whale_share_duet_disable)
            }
        } else {
            duetView?.visibility = View.GONE
        }
    }

    /**
     * Two kinds of pin are possible: a topic pin for users who can operate on the work, and a
     * profile pin for the signed-in owner of a public work with a bound phone. This runs after
     * bindButtons has hidden topView for other people's works, so canOperate alone can make it
     * visible again.
     */
    private fun bindTopOption() {
        val isOwner = shareCommonInfo.canOperate
        val isShowSubAccount = shareCommonInfo.isSelf && shareCommonInfo.isPublic && BindPhoneNavigator.isPhoneBound()
        val topTextView = topView?.findViewById<TextView>(R.id.whale_share_video_top_text)
        // With neither kind of pin available, the option is hidden and its text is left untouched.
        if (!isOwner && !isShowSubAccount) {
            topView?.visibility = View.GONE
            return
        }
        val isVideoTop = shareCommonInfo.isVideoTop == 1//当前是视频置顶
        val isTop = shareCommonInfo.isTopicTop//当前是话题置顶
        if (isOwner && !isShowSubAccount) {
            topTextView?.text = if (isTop) {
                ResourceUtils.getString2(R.string.whale_share_cancel_video_top)
            } else {
                ResourceUtils.getString2(R.string.whale_share_update_video_top)
            }
        } else if (!isOwner && isShowSubAccount) {
            topTextView?.text = if (isVideoTop) {
                ResourceUtils.getString2(R.string.whale_share_cancel_video_top)
            } else {
                ResourceUtils.getString2(R.string.whale_share_update_video_top)
            }
        } else if (isOwner && isShowSubAccount) {
            topTextView?.apply {
                text = if (isTop && isVideoTop) {
                    ResourceUtils.getString2(R.string.whale_share_cancel_video_top)
                } else {
                    ResourceUtils.getString2(R.string.whale_share_update_video_top)
                }
            }
        }
        topView?.visibility = View.VISIBLE
    }

    /**
     * Despite the method name, this only toggles the remove-from-topic entry, based on canOperate.
     * The delete-video button is handled by bindDeleteButton.
     */
    private fun bindDeleteOption() {
        if (shareCommonInfo.canOperate) {//可以进行删除话题相关操作
            removeTopicView?.visibility = View.VISIBLE
        } else {
            removeTopicView?.visibility = View.GONE
        }
    }

    /**
     * isDanmOpen 1 means comments are on, so the option offers to close them with the disabled
     * icon. Any other value offers to open them.
     */
    private fun bindBarrageOption() {
        val barrageTextView = barrageView?.findViewById<TextView>(R.id.whale_share_barrage_config_text)
        val barrageImageView = barrageView?.findViewById<ImageView>(R.id.whale_share_barrage_config_img)
        barrageTextView?.setText(if (shareCommonInfo.isDanmOpen == 1) {
            R.string.whale_share_update_video_close_barrage
        } else {
            R.string.whale_share_update_video_open_barrage
        })
        barrageImageView?.setImageResource(if (shareCommonInfo.isDanmOpen == 1) {
            R.drawable.whale_share_barrage_disable
        } else {
            R.drawable.whale_share_barrage_enable
        })
    }

    /**
     * Called only from the owner branch of bindButtons. The click reaches handleClick, which opens
     * the delete confirmation.
     */
    private fun bindDeleteButton() {
        deleteView?.visibility = View.VISIBLE
        deleteView?.setOnClickListener(this@SharePanel)
    }

    /**
     * Shown only for board-type sources that are not already separated, and it returns early
     * otherwise. It calls itself again to redraw the icon, text and click handler after each
     * toggle.
     */
    private fun bindSeparateOption() {
        val isSeparate = shareCommonInfo.isSeparateProduct //已经爆炸不支持
        val isBoardType = BoardTypeChecker.isBoardType(shareCommonInfo.sourceType)


        if (!isSeparate && isBoardType) {
            separateView?.setViewVisibility(View.VISIBLE)
        } else {
            separateView?.setViewVisibility(View.GONE)
            return
        }

        // isSeparateOpen 1 shows the "unable" icon and text, which offer to switch the mode off.
        // Any other value shows the enable variant.
        val iconRes = if (shareCommonInfo.isSeparateOpen == 1) {
            R.drawable.whale_share_separate_unable
        } else {
            R.drawable.whale_share_separate_enable
        }

        val text = if (shareCommonInfo.isSeparateOpen == 1) {
            R.string.whale_share_separate_unable
        } else {
            R.string.whale_share_separate_enable
        }

        separateTextView?.setText(text)
        separateImageView?.setImageResource(iconRes)

        // The update is optimistic. The click flips the local flag and redraws before the request
        // is sent. If the callback reports failure, the flag is flipped back and redrawn. For
        // example, 0 turns into 1 at once, and a failed request restores 0.
        separateView?.clickWithTrigger {
            shareCommonInfo.changeSeparateOpen()
            bindSeparateOption()
            shareTracker.trackEvent("点击霸屏开关", mapOf("is_open" to shareCommonInfo.isSeparateOpen))
            // The request carries the value that has already been flipped, so the server receives
            // the new state, not the previous one.
            VideoOperations.setSeparateOpen(null, shareCommonInfo.videoId, shareCommonInfo.isSeparateOpen) {
                if (!it) {//请求失败，重新施回
                    shareCommonInfo.changeSeparateOpen()
                    bindSeparateOption()
                }
            }
        }
    }

    private fun bindRecorderOption() {
        // The preference defaults to true when the key is missing, so the entry shows unless the
        // key is explicitly stored as false.
        val isInWhiteList = WhaleSharePreference.getInstance().getBooleanForWhale("key_show_screen_recorder_entrance", true)
        if (isInWhiteList && BoardTypeChecker.isBoardType(shareCommonInfo.sourceType)) {
            recorderView?.visibility = View.VISIBLE
            recorderView?.setOnClickListener(this@SharePanel)
        } else {
            // When the option is hidden, its listener is removed as well, so the view cannot reach
            // onClick.
            recorderView?.visibility = View.GONE
            recorderView?.setOnClickListener(null)
        }
    }

    /**
     * First attaches this listener to the fixed ids with null-safe lookups, because the two
     * layouts may not contain the same ids. It then caches the option views and applies visibility
     * for owner versus viewer. bindTopOption and bindDeleteOption run for every viewer after that
     * split, so their visibility settings win. Exposure is tracked once per bind.
     */
    private fun bindButtons(view: View) {
        view.findViewById<View>(R.id.whale_share_close)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_timeline)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_wechat)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_weibo)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_qq)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_qqzone)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_more)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_copy)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_copy_password)?.setOnClickListener(this)
        // The top option gets its listener here, before topView is cached below, so the click
        // works whichever branch later sets its visibility.
        view.findViewById<View>(R.id.whale_update_video_top)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_barrage_config)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_report_works)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_share_is_uninterested)?.setOnClickListener(this)
        view.findViewById<View>(R.id.whale_topic_feed_remove)?.setOnClickListener(this)
        //录屏
        recorderView = view.findViewById(R.id.whale_share_recorder_screen)
        bindRecorderOption()

        //更多
        privacyView = view.findViewById(R.id.whale_update_video_privacy)
        duetView = view.findViewById(R.id.whale_share_duet_config)//合唱
        deleteView = view.findViewById(R.id.whale_share_delete_video)
        topView = view.findViewById(R.id.whale_update_video_top)
        barrageView = view.findViewById(R.id.whale_share_barrage_config)
        reportView = view.findViewById(R.id.whale_share_report_works)
        uninterestedView = view.findViewById(R.id.whale_share_is_uninterested)
        separateView = view.findViewById(R.id.whale_share_separate_config)
        separateImageView = view.findViewById(R.id.whale_share_separate_config_img)
        separateTextView = view.findViewById(R.id.whale_share_separate_config_text)
        removeTopicView = view.findViewById(R.id.whale_topic_feed_remove)//从话题移除


        //鲸群
        val shareToWhaleGroupView = view.findViewById<View>(R.id.share_to_whale_group_layout)
        // The whale-group entry and its listener are shown only while CreatorWelcomeTips reports a
        // valid configuration.
        if (CreatorWelcomeTips.isConfigValid()) {
            shareToWhaleGroupView?.setViewVisibility(View.VISIBLE)
            shareToWhaleGroupView?.setOnClickListener(this@SharePanel)
        } else {
            shareToWhaleGroupView?.setViewVisibility(View.GONE)
        }

        // On the viewer's own work, the owner toggles are bound and the report entry is hidden. On
        // someone else's work, the owner toggles and the uninterested entry are hidden, and report
        // stays as laid out.
        if (shareCommonInfo.isSelf) {
            bindPrivacyOption()
            bindDuetOption()
            bindDeleteButton()
            bindBarrageOption()
            reportView?.visibility = View.GONE
            bindSeparateOption()
        } else {
            privacyView?.visibility = View.GONE
            duetView?.visibility = View.GONE
            deleteView?.visibility = View.GONE
            topView?.visibility = View.GONE
            barrageView?.visibility = View.GONE
            uninterestedView?.visibility = View.GONE
            separateView?.setViewVisibility(View.GONE)
        }
        bindTopOption()
        bindDeleteOption()

        shareTracker.trackExposure("页面曝光")
    }

    /**
     * Encodes a fixed string into a square QR bitmap, 68dp on each side, with a black foreground
     * and no margin. Any exception during encoding is printed, and the image view is left as it
     * was.
     */
    private fun drawQrCode(qrCodeImageView: ImageView) {
        try {
            //生成二维码
            val contents = StringBuilder("https://app.example/h5/view/app_download.html")
            val color = Color.parseColor("#000000")
            val qrSize = DensityUtil.dp2px(68f)

            val options = Option()
            options.setMargin(0)
            options.setForegroundColor(color)
            options.setPdpInnerColor(color)

            val qrBitmap = QRCodeWriter.encode2Bitmap(contents.toString(), qrSize, qrSize, options)
            qrCodeImageView.setImageBitmap(qrBitmap)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The save-image and recorder ids are checked first, so they never go through shareView. A
     * recorder click is refused with a toast while a publish is in progress.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.whale_share_save_image) {
            saveImage(v, true)
            UtTrackHelper.commitTrack(pageName, "点击保存至相册", null)
        } else if (v?.id == R.id.whale_share_recorder_screen) {
            if (ProjectPublisher.PublisherHelper.isPublishing()) {
                ToastUtil.showToast(R.string.whale_record_screen_when_publish)
                return
            }
            if (needsBindPhone(v?.id)) {
                dismissPanels()
                showBindPhoneDialog()
            } else {
                Navigator.to("expectopatronum://screen_recorder").start()
                // The tracking parameters come from UserWorkHolder.userWork, not from this panel's
                // workResp.
                val workResp = UserWorkHolder.userWork
                UtTrackHelper.commitTrack(pageName, "点击录屏", ScreenRecorderParams.buildTrackMap(workResp, LinkedHashMap(), ""))
                dismissPanels()
            }
        } else if (isChorusMode) {
            //合唱模式下保存图片+分享
            saveImage(v, false)
        } else {
            shareView(v)
        }
    }

    /**
     * When shareType is 2 and there is an image URL, the image is fetched as a circle-cropped
     * bitmap. BitmapSaveSubscriber then stores it, sets mImagePath and posts handleClick.
     * Otherwise handleClick is posted straight to the main handler.
     */
    private fun shareView(v: View?) {
        if (shareType == 2 && !TextUtils.isEmpty(shareCommonInfo.mImageUrl)) {
            ImageLoaderFacade.fetchDataSource(shareCommonInfo.mImageUrl, ImageOptions.Builder.forSquareSize(0).setCircleCrop(true).build(), BitmapSaveSubscriber(v))
        } else {
            ProcessUtil.mainHandler.post {
                handleClick(v)
            }
        }
    }


    /**
     * Any exception from dismissing is printed and ignored, so the action the user picked still
     * runs.
     */
    private fun dismissPanels() {
        try {
            bottomSheetDialog?.dismiss()
            bottomDialogView?.hideSelf()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun handleClick(v: View?) {
        // The panel is closed first, so it is gone even when the bind-phone dialog follows or a
        // branch below returns early.
        dismissPanels()

        if (needsBindPhone(v?.id)) {
            showBindPhoneDialog()
            return
        }

        when (v?.id) {
            R.id.whale_share_more -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is the title and the URL joined by "|".
                intent.putExtra(Intent.EXTRA_TEXT, shareCommonInfo.mTitle + "|" + shareCommonInfo.mUrl)
                // NEW_TASK is needed because the stored context may not be an Activity, and
                // Android requires this flag to start an activity from a non-Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(Intent.createChooser(intent, "分享到"))
                shareTracker.trackShareChannel("更多")
            }
            R.id.whale_share_duet_config -> {
                // Turning duet on for a private work is refused, where duetState not 0 means duet
                // is currently off. Turning it off is always allowed.
                if (!shareCommonInfo.isPublic && duetState != 0) {
                    ToastUtil.showToast("要先将作品设置为公开，才能允许合唱哦～”")
                    return
                }

                duetState = if (duetState == 0) {
                    1
                } else {
                    0
                }
                // The new state is sent, and duetState keeps it so a later click on the same panel
                // instance flips from the updated value.
                VideoOperations.updateDuetConfig(null, duetState, shareCommonInfo.videoId)

                val trackDatas = HashMap<String, String>().apply {
                    put("isOpen", if (duetState == 0) {
                        "开启"
                    } else {
                        "关闭"
                    })
                }
                UtTrackHelper.commitTrack("视频播放页_分享页", "点击合唱开关", trackDatas)
            }
            R.id.whale_share_copy -> {
                share2("copy_plugin")
                shareTracker.trackShareChannel("复制链接")
            }
            R.id.whale_share_copy_password -> {
                // Copy-password goes straight to the share framework, skipping the plugin step in
                // share2, so it does not trigger reportShare.
                val shareFramework = ShareService.instance.getShareFramework()
                shareFramework.share("copy_password_plugin", shareCommonInfo, context, ShareCallback())
                shareTracker.trackShareChannel("复制口令")
            }
            R.id.whale_share_weibo -> {
                if (WbSdk.isWbInstall(ContextUtil.getContext())) {
                    share2("weibo_plugin")
                } else {
                    ToastUtil.showToast("请先安装微博")
                }
                // The channel is tracked even when the app is missing and only the toast was
                // shown. The WeChat and QQ branches below do the same.
                shareTracker.trackShareChannel("微博")
            }
            R.id.whale_share_timeline -> {
                if (ShareUtil.isWeChatInstalled(ContextUtil.getContext())) {
                    share2("wechat_timeline_plugin")
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }
                shareTracker.trackShareChannel("朋友圈")
            }
            R.id.whale_share_qq -> {
                if (ShareUtil.isQqInstalled(ContextUtil.getContext())) {
                    share2("qq_share_plugin")
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }
                shareTracker.trackShareChannel("QQ好友")
            }
            R.id.whale_share_qqzone -> {
                if (ShareUtil.isQqInstalled(ContextUtil.getContext())) {
                    share2("qq_zone_plugin")
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }
                shareTracker.trackShareChannel("QQ空间")
            }
            R.id.whale_share_wechat -> {
                if (ShareUtil.isWeChatInstalled(ContextUtil.getContext())) {
                    share2("wechat_plugin")
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }
                shareTracker.trackShareChannel("微信好友")
            }
            R.id.whale_update_video_privacy -> {
                // Sends isPublicVideo as read in bindPrivacyOption, which is the visibility shown
                // when the panel opened.
                VideoOperations.updateVideoPrivacy(null, shareCommonInfo.videoId, isPublicVideo)
            }
            R.id.whale_update_video_top -> {
                showTopMenu()
            }
            R.id.whale_topic_feed_remove -> {
                showRemoveTopicDialog()
            }
            R.id.whale_share_delete_video -> {
                VideoOperations.showDeleteWorkDialog(videoId = shareCommonInfo.videoId)
            }

            R.id.whale_share_barrage_config -> {
                // The tracker receives true when comments are not currently on, meaning the user
                // is opening them. The new config is 1 only when isDanmOpen is exactly 0, and
                // every other value sends 0.
                shareTracker.trackBarrage(shareCommonInfo.isDanmOpen != 1)
                val barrageConfig = if (shareCommonInfo.isDanmOpen == 0) {
                    1
                } else {
                    0
                }
                VideoOperations.updateBarrageConfig(videoId = shareCommonInfo.videoId, barrageConfig = barrageConfig)
            }

            R.id.share_to_whale_group_layout -> {
                shareTracker.trackShareChannel("鲸群")
                // workResp is forwarded as it is, even when null. reportShare below counts the
                // share only for positive video ids.
                Navigator.to("expectopatronum://whale_group_share_list")
                        .putExtra("share_feed", workResp)
                        .start()
                reportShare(shareCommonInfo.videoId)
            }
            R.id.whale_share_close -> {
                shareTracker.trackClick("点击关闭")
            }
            R.id.whale_share_report_works -> {
                // The report dialog receives the video id as a string, and the chosen report
                // content is tracked in its callback.
                WhaleReportHelper.showReportDialog(WhaleReportHelper.ReportContentType.WORKS, shareCommonInfo.videoId.toString()) { content ->
                    shareTracker.trackReport(content)
                }
            }
            R.id.whale_share_is_uninterested -> {
                shareTracker.trackClick("点击不感兴趣")
                VideoOperations.markUninterested(shareCommonInfo.videoId)
            }
        }
    }

    /**
     * Builds the dialog on the top activity found by JumperManager. The removal request runs only
     * on the positive button, with the topic id converted by safeToLong.
     */
    private fun showRemoveTopicDialog() {
        val activity = JumperManager.getInstance().getTopActivityIfExist()
        AlertDialogBuilder.WhaleAlertDialogBuilder(activity)
                .setTitle4(R.string.whale_topic_remove_dialog_title)
                .setMessage(R.string.whale_topic_remove_dialog_content)
                .setPositiveButton(R.string.whale_topic_remove_sure, object : WhaleAlertInterface.OnClickListener {
                    override fun onClick(dialog: WhaleAlertInterface?, which: Int) {
                        shareTracker.trackRemoveTopic()
                        val videoId = shareCommonInfo.videoId
                        val topicId = shareCommonInfo.currentTopicId.safeToLong()
                        VideoOperations.removeVideoFromTopic(videoId, topicId)
                    }
                })
                .setNegativeButton(R.string.whale_cancel, null)
                .create().show()
    }

    /**
     * isVideoTop 0 means the video is not pinned, so pin 1 is requested. Any other value requests
     * unpin with 0, and the tracker is given the same direction.
     */
    private fun toggleVideoTop() {
        val isTop = shareCommonInfo.isVideoTop == 0 //是否要置顶
        shareTracker.trackVideoTop(isTop)
        VideoOperations.updateVideoTop(videoId = shareCommonInfo.videoId, pin = if (isTop) 1 else 0)
    }

    /**
     * Inflates an offscreen card with the application context, fills the user info with the image
     * template at size 24, draws the QR code and then loads the avatar asynchronously. Both the
     * success and the failure callbacks continue to saveShareImage, so the card is exported with
     * or without an avatar.
     */
    private fun saveImage(view: View?, onlySave: Boolean) {
        val mShareUserImgView = LayoutInflater.from(AppEnvironment.context).inflate(R.layout.whale_share_user_without_preview, null)
        fillUserInfo(mShareUserImgView, userInfoBinder, 24, true)

        val avatarImg = mShareUserImgView.findViewById<CircleImageView>(R.id.whale_share_user_avatar)
        val qrCodeImageView = mShareUserImgView.findViewById<ImageView>(R.id.whale_qrc_img)

        drawQrCode(qrCodeImageView)
        var avatarUrl = UserManager.getAccount().avatarUrl
        // An empty avatar URL falls back to the bundled default avatar resource, so the fetch
        // always has a source.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = ImageLoaderFacade.resourceUri(R.drawable.whale_default_user_avatar)
        }

        ImageLoaderFacade.fetchDataSource(avatarUrl, ImageOptions.Builder.forMediumThumbnail().setCornerRadius(DensityUtil.dp2px(30f)).build(), object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A null or recycled bitmap is skipped, and the card keeps its layout-defined
                // avatar.
                if (bitmap != null && !bitmap.isRecycled) {
                    avatarImg.setImageBitmap(bitmap)
                }
                saveShareImage(view, mShareUserImgView, onlySave)
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                saveShareImage(view, mShareUserImgView, onlySave)
            }
        })
    }

    /**
     * Renders the card at screen width on a transparent background. With onlySave, the card is
     * written to a file named from the current milliseconds. Otherwise it is exported, mImagePath
     * is pointed at the share image path, and shareView runs the clicked channel with that image.
     */
    private fun saveShareImage(view: View?, shareUserImgView: View, onlySave: Boolean) {
        val exportConfig = ImageConfigBuilder().setWidth(DensityUtil.getScreenWidth())
                .setBackgroundColor(AppEnvironment.context.resources.getColor(R.color.transparent)).build()
        if (onlySave) {
            ImageSaver.getInstance().saveImage(shareUserImgView, "whale" + System.currentTimeMillis() + ".jpg", exportConfig)
        } else {
            ImageExporter.getInstance().export(shareUserImgView, exportConfig)
            shareCommonInfo.mImagePath = ShareUtil.getShareImagePath()
            shareView(view)
        }
    }

    /**
     * Returns true only when the phone is not bound, the work is the viewer's own, and the id is
     * none of the external share or recorder buttons. For example, such an owner tapping privacy
     * gets true and sees the bind dialog, while the same owner tapping WeChat gets false.
     */
    private fun needsBindPhone(id: Int?): Boolean {
        var needBindPhone = !BindPhoneNavigator.isPhoneBound()
        needBindPhone = needBindPhone && shareCommonInfo.isSelf
        needBindPhone = needBindPhone && !(//是这些按钮以外的时候才需绑定手机号码
                id == R.id.whale_share_more ||
                        id == R.id.whale_share_copy ||
                        id == R.id.whale_share_copy_password ||
                        id == R.id.whale_share_weibo ||
                        id == R.id.whale_share_qq ||
                        id == R.id.whale_share_qqzone ||
                        id == R.id.whale_share_wechat ||
                        id == R.id.whale_share_timeline ||
                        id == R.id.whale_share_recorder_screen
                )
        return needBindPhone
    }

    /**
     * Builds up to two entries under the same conditions bindTopOption uses. The topic entry
     * passes the current isTopicTop to both the tracker and setTopicTop, and the user entry goes
     * through toggleVideoTop. Each action dismisses the menu afterwards.
     */
    private fun showTopMenu() {
        val isOwner = shareCommonInfo.canOperate
        val isShowSubAccount = shareCommonInfo.isSelf && shareCommonInfo.isPublic && BindPhoneNavigator.isPhoneBound()
        val dialog = CommonBottomDialog()
        val items = ArrayList<TextMenuItem>()
        if (isOwner) {
            val topicTop = TextMenuItem()
            topicTop.setText(if (!shareCommonInfo.isTopicTop) {
                ContextUtil.getContext().getString(R.string.whale_topic_top_topic)
            } else {
                ContextUtil.getContext().getString(R.string.whale_topic_cancel_top_topic)
            })
            topicTop.setAction {
                shareTracker.trackTopicTop(shareCommonInfo.isTopicTop)
                val videoId = shareCommonInfo.videoId
                val topicId = shareCommonInfo.currentTopicId.safeToLong()
                VideoOperations.setTopicTop(videoId, topicId, shareCommonInfo.isTopicTop)
                dialog.dismiss()
            }
            items.add(topicTop)
        }

        if (isShowSubAccount) {
            val userTop = TextMenuItem()
            userTop.setText(if (shareCommonInfo.isVideoTop == 0) {
                ContextUtil.getContext().getString(R.string.whale_topic_top_user)
            } else {
                ContextUtil.getContext().getString(R.string.whale_topic_cancel_top_user)
            })
            userTop.setAction {
                toggleVideoTop()
                dialog.dismiss()
            }
            items.add(userTop)
        }
        dialog.setMenuItemList(items)
        val activity = JumperManager.getInstance().getTopActivityIfExist() as FragmentActivity?
        DialogHelper.showDialog(dialog, activity, "bottomTopDialog")
    }

    private fun showBindPhoneDialog() {
        // The string argument names the source page for this bind prompt, and the adapter passed
        // in does nothing on either button.
        BindPhoneNavigator.showBindPhoneDialog(context,
                R.string.whale_bind_phone_title_share,
                "视频播放页_分享", SharePanel.NavigationClickAdapter())
    }

    /**
     * Both callbacks are empty, so the navigation and close buttons of the bind-phone dialog
     * trigger nothing extra from this panel.
     */
    class NavigationClickAdapter : CommonNavigationDialog.NavigationClickListener {
        override fun onNavigationClick() {
        }

        override fun onCloseClick() {
        }
    }

    /**
     * 下载图片保存
     */
    inner class BitmapSaveSubscriber(private val view: View?) : BaseBitmapDataSubscriber() {
        /**
         * A null bitmap stops here, and the click is not dispatched. If saving throws, the error
         * is printed and the share still goes on with the path obtained so far.
         */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (bitmap != null) {
                var localPath = ""
                try {
                    localPath = ShareUtil.saveShareBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                shareCommonInfo.mImagePath = localPath
                // handleClick is posted to the main handler because it dismisses dialogs and opens
                // screens.
                ProcessUtil.mainHandler.post {
                    handleClick(view)
                }
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {

        }
    }

    /**
     * An empty subclass, so the share-count response gets the default WhaleRxSubscriber handling.
     */
    class IncreaseShareCountSubscriber : WhaleRxSubscriber<BaseResp<Any>>() {
    }


    /**
     * Ids of 0 or less are ignored. Otherwise the server's share count is increased and an
     * ItemIdEvent is posted so listeners can update the item.
     */
    private fun reportShare(videoId: Long) {
        if (videoId > 0) {
            RxApi.execute(ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java).increaseShareCount(videoId), IncreaseShareCountSubscriber())
            postShareEvent(videoId)
        }
    }

    private fun postShareEvent(videoId: Long) {
        val event = ItemIdEvent(videoId)
        EventCenter2.getInstance().post(event)
    }

    /**
     * ShareService lets the plugin prepare possibly updated content. Weibo then opens a dedicated
     * share page with that content, and every other channel goes through the share framework.
     */
    private fun share2(content: String) {
        ShareService.instance.shareByPlugin(context, content, shareCommonInfo) { newShareContent: ShareCommonInfo ->
            if (content == "weibo_plugin") {
                Navigator.to("expectopatronum://weibo_share")
                        .putExtra("share_info_param", newShareContent)
                        .start()
            } else {
                val shareFramework = ShareService.instance.getShareFramework()
                shareFramework.share(content, newShareContent, context, ShareCallback())

            }
        }
        // The share is counted as soon as the plugin is started, for every channel except
        // copy-link, whatever the share turns out to do later. Channels whose app is missing never
        // reach share2, so they are not counted.
        if (content != "copy_plugin") {
            reportShare(shareCommonInfo.videoId)
        }
    }

    companion object
}
