/*
 * Shows a full-screen welcome dialog to a user who arrived through an invitation, filled from a
 * UserInviter passed in the fragment arguments. newInstance stores the inviter in a Bundle.
 * onViewCreated then reads it back, binds the avatar, name and message, wires the two buttons,
 * starts a five-second timer that hides the animation, and records an exposure event. All tracking
 * calls share pageProperties, which depend on the inviter read during binding. Attaching and
 * detaching broadcast an AttachEvent, so listeners can tell whether the dialog is present.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.module.home.main.event.AttachEvent
import com.sl.whale.module.profile.model.UserInviter
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.base.BaseDialogFragment

/**
 * 接受邀请的用户，进入APP后显示接受邀请的弹层
 */
class AcceptInviteDialog : BaseDialogFragment(), IWhalePageNameHolder, IPagePropertyHolder {
    companion object {
        fun newInstance(userInviter: UserInviter): AcceptInviteDialog {
            val dialog = AcceptInviteDialog()
            val bundle = Bundle()
            // The key must match the one read in bindInviterInfo; keeping the inviter in the
            // arguments lets it be read back after the framework recreates the fragment.
            bundle.putSerializable("arguments_key_inviter_info", userInviter)
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * Each view is looked up on first use, which must come after onCreateView has returned a view,
     * and the result stays cached for this fragment instance.
     */
    private val mAvatar: RemoteImageView by lazy {
        view.findViewById<RemoteImageView>(AppIds.ViewIds.userAvatar)
    }

    private val mClose: View by lazy {
        view.findViewById<ImageView>(AppIds.ViewIds.whale_user_accept_invite_close)
    }

    private val mUserName: TextView by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.whale_user_accept_invite_name)
    }

    private val mInviteMsg: TextView by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.whale_user_accept_invite_welcome_msg)
    }

    private val mInviterCenterButton: TextView by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.whale_user_accept_invite_center)
    }

    private val mAcceptInviteAnim: LottieAnimationView by lazy {
        view.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.whale_user_accept_invite_anim)
    }

    private var handler: Handler? = null

    private var inviter: UserInviter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Selects a title-less full-screen style; it has to be set here, before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_kol_fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation; by this point the dialog and its window exist, and the window is
        // stretched to the display's pixel size.
        setupWindow()
        return inflater?.inflate(R.layout.whale_fragment_new_user_inviter, null, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inviter is bound first so that the exposure event below reads a real refer_user_id
        // instead of "-1".
        bindInviterInfo()
        bindClickListeners()
        scheduleAutoHide()
        UtTrackHelper.commitTrack("邀请好友欢迎页", "页面曝光", pageProperties)
    }


    /**
     * 全屏显示，背景颜色
     *
     */
    private fun setupWindow() {
        val window = dialog.window
        val dm = DisplayMetrics()
        window.setBackgroundDrawableResource(R.color.whale_clip_board_bg_color)
        activity.windowManager.defaultDisplay.getMetrics(dm)
        window.setLayout(dm.widthPixels, dm.heightPixels)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun bindInviterInfo() {
        val inviterInfo = arguments.getSerializable("arguments_key_inviter_info")
        // A missing or wrong-typed argument leaves inviter null, so no views are filled and the
        // centre button skips navigation.
        inviter = (inviterInfo as? UserInviter)
        inviter?.let { inviter ->
            ImageLoaderFacade.display(mAvatar, inviter.inviterInfo?.headFile, null)
            mUserName.text = inviter.inviterInfo?.name
            mInviteMsg.text = inviter.msg
        }
    }

    private fun scheduleAutoHide() {
        handler = Handler()
        // After 5000 ms the animation is hidden and stopped; onDestroyView removes this callback
        // so it cannot run against a torn-down view.
        handler?.postDelayed({
            mAcceptInviteAnim?.visibility = View.GONE
            mAcceptInviteAnim?.cancelAnimation()
        }, 5000)
    }

    override fun onResume() {
        super.onResume()
        PageTrack.pageAppear(this)
    }

    override fun onPause() {
        super.onPause()
        PageTrack.pageDisappear(this)
    }

    private fun bindClickListeners() {
        mInviterCenterButton.setOnClickListener {
            // Navigation and its click event happen only when the inviter has a user id; the
            // dialog is dismissed either way.
            inviter?.inviterInfo?.userId?.toLong()?.let { inviterId ->
                UtTrackHelper.commitTrack("邀请好友欢迎页", "点击去主页", pageProperties)

                Navigator.from("expectopatronum://userDetailPage")
                    .putNumber("targetId", inviterId)
                    .putString("from", "Page_邀请好友欢迎页")
                    .navigate()
            }

            // Allows dismissal even after the host has saved its state, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss()
        }

        mClose.setOnClickListener {
            UtTrackHelper.commitTrack("邀请好友欢迎页", "点击关闭", pageProperties)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // Passing null clears every pending message on this handler, including the auto-hide task.
        handler?.removeCallbacksAndMessages(null)
        if (mAcceptInviteAnim.visibility == View.VISIBLE) {
            mAcceptInviteAnim.cancelAnimation()
        }
        super.onDestroyView()
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_INVITE_ACCEPT
    }

    override fun getPageProperties(): MutableMap<String, String> {
        return hashMapOf<String, String>().apply {
            // Falls back to "-1" when the inviter, its info or its user id is missing, e.g. when
            // tracking runs before bindInviterInfo.
            put("refer_user_id", inviter?.inviterInfo?.userId?.toString() ?: "-1")
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventCenter2.getInstance().post(AttachEvent(false))
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Paired with onDetach: listeners receive true on attach and false on detach.
        EventCenter2.getInstance().post(AttachEvent(true))
    }
}
