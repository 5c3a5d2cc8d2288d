/*
 * Shows a full-screen dialog that invites the user into a group. It is built from a
 * WhaleGroupInviteModel that newInstance stores in the arguments bundle under the "content" key.
 * Once the view exists, onViewCreated reads the model, sizes the window, finds the views, wires
 * the clicks and fills the views, in that order, because both the exposure event and the bound
 * text read the model. Tapping the backdrop logs a close event and dismisses. Tapping the content
 * card dismisses, logs a join event and opens the group chat route with the group id and inviter
 * id.
 */
package com.sl.whale.module.whalegroup.invite.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.uikit.base.BaseDialogFragment

class WhaleGroupInviteDialogFragment : BaseDialogFragment() {
    private var model: WhaleGroupInviteModel? = null
    private var coverBgImage: RemoteImageView? = null
    private var coverImage: RemoteImageView? = null
    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var goAction: TextView? = null
    private var rootView: View? = null
    private var tagView: ImageView? = null
    private var contentLayout: ViewGroup? = null
    /**
     * Requested sizes in dp for the portrait cover and the wider background image, reused for
     * every load in bindData.
     */
    private val coverOptions =
        ImageOptions.Builder.forDpSize(90, 120)
            .build()
    private val coverBgOptions =
        ImageOptions.Builder.forDpSize(272, 140)
            .build()
    private var cache: HashMap<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a no-title style with a full-screen theme, and must run in onCreate before the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_kol_fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to an inflater from the top activity when the framework passes none.
        val li = inflater ?: LayoutInflater.from(
            AppManager.getInstance().topActivity
        )
        // Inflating with no parent means the root's layout_ attributes are not applied, so
        // configureWindow sets the dialog's size instead.
        val view: View = li.inflate(R.layout.whale_layout_fragment_group_invite, null, false)
        return view
    }

    private fun configureWindow() {
        // Gives the window a background colour and stretches it to the pixel width and height of
        // the host activity's default display, with each step skipped through null-safe calls when
        // there is no dialog or window.
        val window: Window? = dialog?.window
        val dm = DisplayMetrics()
        window?.setBackgroundDrawableResource(R.color.whale_clip_board_bg_color)
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        window?.setLayout(
            dm.widthPixels,
            dm.heightPixels
        )
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun readArguments() {
        // Only a WhaleGroupInviteModel under the key newInstance uses is accepted. Any other value
        // leaves model null and dismisses the dialog, while the later steps in onViewCreated still
        // run through null-safe access.
        val obj = arguments["content"]
        if (obj is WhaleGroupInviteModel) {
            model = obj
        }
        if (null == model) {
            dismissAllowingStateLoss()
        }
    }

    private fun bindViews(view: View?) {
        rootView = view
        tagView = view?.findViewById(R.id.tag)
        contentLayout = view?.findViewById(R.id.contentLayout)
        title = view?.findViewById(R.id.title)
        subTitle = view?.findViewById(R.id.subTitle)
        coverImage = view?.findViewById(R.id.cover)
        coverBgImage = view?.findViewById(R.id.coverBg)
        goAction = view?.findViewById(R.id.goAction)
        // Logs the page exposure once the views are found, and reads groupId from model, so
        // readArguments has to run first.
        UtTrackHelper.commitClickTrack("邀请入群弹框页", "页面曝光", buildTrackParams())
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        configureWindow()
        bindViews(view)
        bindClickListeners()
        bindData()
    }

    private fun buildTrackParams(): HashMap<String, Any> {
        // Built fresh on each call, so every event carries the current group id, or a blank value
        // when there is no model.
        val logMap = HashMap<String, Any>()
        logMap[WhaleGroupParams.groupIdKey] =
            model?.groupId ?: ""
        return logMap
    }

    private fun bindClickListeners() {
        // A tap on the backdrop closes the dialog, while a tap inside contentLayout goes to that
        // view's own listener because a clickable child consumes the touch.
        rootView?.clickWithTrigger {
            UtTrackHelper.commitTrack("邀请入群弹框页", "点击关闭", buildTrackParams())
            dismissAllowingStateLoss()
        }

        contentLayout?.clickWithTrigger {
            dismissAllowingStateLoss()
            UtTrackHelper.commitTrack("邀请入群弹框页", "点击加入", buildTrackParams())
            // Navigation needs the model's group id and inviter id, so it is skipped when no model
            // was read.
            model?.let { m ->
                Navigator.from("expectopatronum://HY_groupChat")
                    .param("groupId", m.groupId)
                    .param("inviterId", m.inviteUserId)
                    .navigate()
            }
        }
    }

    private fun bindData() {
        // Only group type "1" shows the tag with its badge drawable, and any other value,
        // including a missing model, hides it.
        when (model?.groupType) {
            "1" -> {
                tagView?.visibility = View.VISIBLE
                tagView?.setImageResource(R.drawable.whale_icon_group_tiantuan)
            }
            else -> tagView?.visibility = View.GONE
        }
        ImageLoaderFacade.display(coverImage, model?.groupCover, coverOptions)
        // Falls back to the cover when no background image is set
        if (TextUtils.isEmpty(model?.groupImage)) {
            ImageLoaderFacade.display(coverBgImage, model?.groupCover, coverBgOptions)
        } else {
            ImageLoaderFacade.display(coverBgImage, model?.groupImage, coverBgOptions)
        }
        // The inviter's name is the headline and the group name is the subtitle, and with a null
        // model both show empty.
        title?.text = model?.inviteUserName
        subTitle?.text = model?.groupName
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        fun newInstance(data: WhaleGroupInviteModel): WhaleGroupInviteDialogFragment {
            // The model goes in as a Serializable under "content", the key readArguments looks
            // for.
            val bundle = Bundle().apply { putSerializable("content", data) }
            return WhaleGroupInviteDialogFragment().apply {
                arguments = bundle
            }
        }
    }
}
