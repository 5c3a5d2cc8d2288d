/*
 * Shows a full-screen invite-friends dialog whose buttons each send an invitation through one
 * share channel. Clicks are routed by view id in onClick, which logs a tracking event and then
 * passes a ShareCommonInfo from buildShareInfo to ShareDispatcher. buildShareInfo reads the
 * current user's nickname, id and avatar and encodes them into the invite link. When the avatar
 * URL is empty, a bundled default avatar is sent instead: as an in-memory thumbnail for Weibo or
 * as a saved PNG file for the other channels. Page appear and disappear events are tied to
 * onResume and onPause.
 */
package com.sl.whale.module.profile.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.common.share.ShareDispatcher
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.uikit.base.b
import kotlinx.android.synthetic.main.whale_layout_fragment_user_invite_friend.*
import java.net.URLEncoder

class InviteFriendDialog : b(), View.OnClickListener, IWhalePageNameHolder {

    /**
     * Each view is resolved from the inflated layout on first read and then cached, so none of
     * these may be read before onCreateView has returned a view.
     */
    private val mClose: View by lazy {
        whale_user_invite_close
    }

    private val mTimeLineView: View by lazy {
        whale_user_invite_timeline
    }

    private val mWechatView: View by lazy {
        whale_user_invite_wechat
    }

    private val mWeiboView: View by lazy {
        whale_user_invite_weibo
    }

    private val mQQView: View by lazy {
        whale_user_invite_qq
    }

    private val mQQZoneView: View by lazy {
        whale_user_invite_qqzone
    }

    private val mMoreView: View by lazy {
        whale_user_invite_more
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //修改style相关属性
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_kol_fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog and its window already exist here, because a DialogFragment builds its dialog
        // before it asks for the content view.
        initWindow(dialog.window)
        return inflater?.inflate(
            R.layout.whale_layout_fragment_user_invite_friend,
            null,
            false
        )
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()

    }

    /**
     * Gives the window the background colour and sizes it to the screen's current pixel width and
     * height, so the dialog covers the whole display.
     */
    private fun initWindow(window: Window) {
        window.setBackgroundDrawableResource(R.color.whale_clip_board_bg_color)
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val lp = window.attributes
        // These assignments change only the attributes object that was read; nothing here passes
        // it back to the window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Must run after the view exists, because reading each lazy view here is what resolves it.
     */
    private fun initListener() {

        mClose.setOnClickListener(this)
        mTimeLineView.setOnClickListener(this)
        mWechatView.setOnClickListener(this)
        mWeiboView.setOnClickListener(this)
        mQQView.setOnClickListener(this)
        mQQZoneView.setOnClickListener(this)
        mMoreView.setOnClickListener(this)
    }

    /**
     * Every share branch logs the click with its platform label before dispatching. Only the Weibo
     * branch asks for Weibo-shaped share info. An id that matches no branch does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.whale_user_invite_close -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击关闭", HashMap<String, Any>())
                dismissAllowingStateLoss()
            }
            R.id.whale_user_invite_timeline -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("朋友圈")
                )
                ShareDispatcher.shareByChannel("timeline", buildShareInfo(false))
            }

            R.id.whale_user_invite_wechat -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("微信好友"))
                ShareDispatcher.shareByChannel("wechat", buildShareInfo(false))
            }
            R.id.whale_user_invite_weibo -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("微博"))
                ShareDispatcher.shareByChannel("weibo", buildShareInfo(true))
            }
            R.id.whale_user_invite_qq -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("QQ好友"))
                ShareDispatcher.shareByChannel("qq", buildShareInfo(false))
            }
            R.id.whale_user_invite_qqzone -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("QQ空间"))
                ShareDispatcher.shareByChannel("qzone", buildShareInfo(false))
            }
            R.id.whale_user_invite_more -> {
                UtTrackHelper.commitTrack("邀请好友页",
                    "点击分享",
                    buildPlatformMap("更多"))
                ShareDispatcher.shareByChannel("more", buildShareInfo(false))
            }
        }
    }

    /**
     * Wraps one platform label as the tracking payload, for example "platform" to the label given
     * for the tapped button.
     */
    private fun buildPlatformMap(platform: String): HashMap<Any, Any> {
        val args = HashMap<Any, Any>()
        args["platform"] = platform
        return args

    }

    /**
     * Builds one invitation for a channel. With nickname "a b" and user id 42, the nickname is
     * URL-encoded as "a+b", and the link becomes the configured invite page plus
     * "?user_name=a+b&user_id=42&is_inviteFriend=1".
     */
    private fun buildShareInfo(isWeiBo: Boolean): ShareCommonInfo {
        val shareInfo = ShareCommonInfo()

        shareInfo.mTitle =
            getString(R.string.whale_user_invite_friend_together_share, UserManager.getInstance().getNickName())
        // Encoding keeps spaces, ampersands and non-ASCII characters in the nickname from breaking
        // the query string.
        val userName = URLEncoder.encode(UserManager.getInstance().getNickName(), "utf-8")
        shareInfo.mUrl = H5UrlManager.getH5Link("invite_friends_link") +"?user_name=" + userName + "&user_id=" + UserManager.getInstance().getUserId() + "&is_inviteFriend=" + "1"
        // The Weibo text is formatted with the full link, so this must run before the link is
        // cleared below.
        shareInfo.mContent = if (isWeiBo) {
            getString(R.string.whale_user_invite_friend_together_share_weibo,
                UserManager.getInstance().getNickName(), shareInfo.mUrl)
        } else {
            getString(R.string.whale_user_invite_friend_together_content)

        }
        // Weibo carries the link inside the content text instead
        if (isWeiBo) {
            shareInfo.mUrl = ""
        }
        shareInfo.mImageUrl = UserManager.getInstance().getAvatarUrl()
        // The fallback image is used only when the avatar URL is null or empty. A non-empty avatar
        // URL is sent as it is.
        if (TextUtils.isEmpty(shareInfo.mImageUrl)) {
            if (isWeiBo) {
                val bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.whale_default_user_avatar_small)
                // The default avatar is blended with white before use, both here and in
                // saveDefaultAvatarToFile.
                shareInfo.mThumbBmp = BitmapUtil.blendBitmapWithWhite(bitmap)
            } else {
                shareInfo.mImagePath = saveDefaultAvatarToFile()
            }
        }
        shareInfo.mMessageType = 5
        shareInfo.businessType = ShareCommonInfo.BUSINESS_TYPE_INVITE_FRIEND
        // The tracking id shared with the invitation is the second half of this page's name pair.
        shareInfo.spm = pageName.second

        return shareInfo
    }

    override fun onResume() {
        super.onResume()
        PageTrack.pageAppear(this)
    }

    override fun onPause() {
        super.onPause()
        PageTrack.pageDisappear(this)
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_INVITE_FRIEND
    }

    /**
     * Decodes the default avatar, blends it with white and writes it as a PNG at quality 100 to a
     * temp file named by the file manager. It returns that file's path. If any step throws, the
     * exception is swallowed and the path keeps its initial value.
     */
    private fun saveDefaultAvatarToFile(): String {
        var path = ""
        try {
            val options0 = BitmapFactory.Options()
            val drawable = BitmapFactory.decodeResource(resources,
                R.drawable.whale_default_user_avatar_small, options0)
            val bitmap = BitmapUtil.blendBitmapWithWhite(drawable)
            path = BitmapUtil.compressBitmapToFile(bitmap,
                WhaleTempFileManager.instance.getFilePath("default_avatar_image",
                    WhaleFileType.FILE_TYPE_PNG),
                100,
                Bitmap.CompressFormat.PNG)
        } catch (e: Exception) {
        }
        return path
    }
}
