/*
 * Shows a share sheet for one group: the first row of cells comes from WhaleGroupShareViewModel,
 * and the bottom bar holds a cancel button. A cell tap goes from WhaleShareViewHolder, through the
 * listener set in onFirstRowListAdapterCreated, to onClick. onClick records a tracking event, then
 * either opens the in-app invite page or asks the view model for a password and passes it to nav
 * for the chosen channel. The group id reaches the dialog only through the fragment arguments
 * written by newInstance. mParams, mEventName and mPageName feed the tracking event, so set them
 * before the user can tap a cell.
 */
package com.sl.whale.module.whalegroup.share.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.shareframework.data.ShareInfo
import com.solvara.share.ShareService
import com.sina.weibo.sdk.WbSdk
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.common.share.ShareCallback
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.sl.whale.module.whalegroup.share.model.WhaleShareCellModel
import com.sl.whale.module.whalegroup.share.viewmodel.WhaleGroupShareViewModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

class WhaleGroupShareDialog : WhaleBaseShareUiDialog() {
    companion object {
        /**
         * Share-type ids matched against WhaleShareCellModel.shareType; buildShareTrack maps each
         * to a tracking id one lower, so ID_WEIBO 4 is sent as 3.
         */
        const val ID_FRIEND = 1
        const val ID_WECHAT_TIMELINE = 2
        const val ID_WECHAT = 3
        const val ID_WEIBO = 4
        const val ID_QQ = 5
        const val ID_QQZONE = 6

        /**
         * Use this instead of the constructor, so the group id is stored in the arguments Bundle
         * that mGroupId reads.
         */
        fun newInstance(groupId: Long): WhaleGroupShareDialog {
            val args = Bundle().also {
                it.putLong("groupId", groupId)
            }

            return WhaleGroupShareDialog().also {
                it.arguments = args
            }
        }
    }

    // Always read from the arguments; the setter only stores the backing field
    var mGroupId: Long = 0L
        get() = arguments.getLong("groupId", 0L)

    /**
     * Scoped to this dialog through ViewModelProviders.of(this) and created on first use.
     */
    private val mWhaleGroupShareViewModel: WhaleGroupShareViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupShareViewModel::class.java)
    }

    /**
     * Extra tracking entries merged into every click event after the built ones, so they override
     * keys from buildShareTrack, including the invite type key.
     */
    var mParams: HashMap<String, Any>? = null
    var mEventName: String = ""
    var mPageName: String = ""

    override fun initFirstRowData(): ArrayList<Any> = mWhaleGroupShareViewModel.getShareCells()
    override fun onFirstRowListAdapterCreated(adapter: LegoAdapter) {
        super.onFirstRowListAdapterCreated(adapter)
        // Assigned when each holder is created rather than on bind, so every share cell from this
        // adapter sends its taps to onClick.
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is WhaleShareViewHolder) {
                    holder.mClickListener = object : WhaleShareViewHolder.OnCellClickListener {
                        override fun onCellClick(data: WhaleShareCellModel) {
                            onClick(data)
                        }
                    }
                }
            }
        })
    }

    private fun onClick(data: WhaleShareCellModel) {
        trackClick(data)

        // The friend cell needs no password: the dialog closes and the invite page opens with the
        // group id.
        if (data.shareType == ID_FRIEND) {
            dismissAllowingStateLoss()
            Navigator.from("expectopatronum://whale_group_invite")
                    .put("groupId", mGroupId)
                    .open()
        } else {
            // nav runs only when the view model calls back with the password, so no share starts
            // if that callback never comes.
            mWhaleGroupShareViewModel.fetchPassword(mGroupId) {
                nav(data, it)
            }
        }
    }

    private fun trackClick(data: WhaleShareCellModel) {
        val params = buildShareTrack(data.shareType)
        mParams?.run {
            params.putAll(this)
        }

        UtTrackHelper.commitTrack(mPageName, mEventName, params)
    }

    private fun nav(data: WhaleShareCellModel, password: String) {
        // The dialog closes before the installed-app check, so if the app is missing, only the
        // toast remains on screen.
        dismissAllowingStateLoss()
        val info = ShareInfo().apply {
            this.mContent = password
            this.mMessageType = 1
        }
        // Plugins and the QQ intent start from this activity; if it is null, the QQ branch starts
        // nothing.
        val baseActivity = JumperManager.getInstance().baseActivity

        // A share type outside the five cases below does nothing beyond the dismissal.
        when (data.shareType) {
            ID_WEIBO -> {
                if (WbSdk.isWbInstall(ContextUtil.getContext())) {
                    Navigator.from("expectopatronum://weibo_share")
                            .put("share_info_param", info)
                            .open()
                } else {
                    ToastUtil.showToast(ResourceUtils.getString(R.string.whale_install_weibo_tip))
                }
            }
            ID_QQ -> {
                if (ShareUtil.isQqInstalled(ContextUtil.getContext())) {
                    // The explicit component sends the plain-text password straight to the named
                    // QQ activity instead of a chooser.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
                    intent.putExtra(Intent.EXTRA_TEXT, password)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val cn = ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity")
                    intent.component = cn
                    JumperManager.getInstance().baseActivity?.startActivity(intent)
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }
            }
            ID_QQZONE -> {
                if (ShareUtil.isQqInstalled(ContextUtil.getContext())) {
                    com.solvara.share.ShareService.getShareFramework().getPlugins().share("qq_zone_plugin", info, baseActivity, ShareCallback())
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }
            }
            ID_WECHAT -> {
                if (ShareUtil.isWeChatInstalled(ContextUtil.getContext())) {
                    ShareService.getShareFramework().plugins.share("wechat_plugin", info, baseActivity, ShareCallback())
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }
            }
            ID_WECHAT_TIMELINE -> {
                if (ShareUtil.isWeChatInstalled(ContextUtil.getContext())) {
                    ShareService.getShareFramework().plugins.share("wechat_timeline_plugin", info, baseActivity, ShareCallback())
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }
            }
        }
    }

    override fun getBottomContainerLayoutResource(): Int =
            R.layout.whale_layout_group_bottom_container

    private var mCancel: TextView? = null

    override fun initBottomContainerView(view: View?) {
        mCancel = view?.findViewById<TextView>(R.id.cancel)
        mCancel?.click {
            dismissAllowingStateLoss()
        }
    }

    override fun onFirstRowRecycleViewCreated(view: RecyclerView?) {
        // Padding with clipToPadding off lets cells scroll into the padded area instead of being
        // cut off at its edge.
        view?.setPadding(16.dpToPx(), 40.dpToPx(), 16.dpToPx(), 33.dpToPx())
        view?.clipToPadding = false
        view?.addItemDecoration(WhaleGroupShareDialog.ItemSpacingDecoration())
    }

    /**
     * Spaces cells by padding the child views directly rather than through outRect. Every attached
     * child except the last gets 24dp of right padding: with 4 children, indices 0 to 2 are padded
     * and index 3 keeps its padding.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
            super.getItemOffsets(outRect, view, parent, state)
            val count = parent?.childCount ?: 0
            if (count == 0) {
                return
            }
            for (i in (0..(count - 2))) {
                val child = parent?.getChildAt(i)
                if (i != count - 1) {
                    child?.setPadding(0, 0, 24.dpToPx(), 0)
                } else {
                    child?.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Ids outside the six known types map to -1, so the event is still sent with an invite type
     * value.
     */
    private fun buildShareTrack(id: Int): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        val methodId = when (id) {
            ID_FRIEND -> 0
            ID_WECHAT_TIMELINE -> 1
            ID_WECHAT -> 2
            ID_WEIBO -> 3
            ID_QQ -> 4
            ID_QQZONE -> 5
            else -> -1
        }
        params[WhaleGroupParams.inviteTypeKey] = methodId

        return params
    }
}
