/*
 * Binds a DynamicsVO message into a row built by initView, showing the avatar, an optional 80dp
 * cover, the title, a tag and a status label over a gradient background. initView must run before
 * bindData, because it looks up every child view, builds the cover image options and stores the
 * root view. bindData only writes through these nullable references, so any view that is missing
 * is skipped without error. A row click calls readMessage and then passes the item and its
 * position to the listener from setCommonClickListener. Avatar and name clicks both navigate to
 * the user detail page.
 */
package com.sl.whale.module.message.ui

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addGradientBackgroundCorner
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.common.view.widget.CommonOnItemClickListener
import com.sl.whale.module.message.model.DynamicsVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = DynamicsVO::class)
class DynamicsViewHolder : BaseMsgViewHolder() {

    private var mMessageUserAvatar: WhaleUserAvatarLayout? = null
    private var mMessageCover: RemoteImageView? = null
    private var mMessageName: TextView? = null
    private var mMessageCreateTime: TextView? = null
    private var mMessageTips: TextView? = null
    private var mTextDescription: TextView? = null
    private var mTextWorkName: TextView? = null
    /**
     * Decode size for cover loads, set to an 80dp square in initView and reused for every bind.
     */
    private var mCoverImageConfig: ImageOptions? = null
    /**
     * While this is null, a row click only calls readMessage.
     */
    private var mCommonOnClickListener: CommonOnItemClickListener? = null


    fun setCommonClickListener(listener: CommonOnItemClickListener) {
        mCommonOnClickListener = listener
    }

    /**
     * Data that is not a DynamicsVO returns here and leaves the views showing whatever the
     * previous bind set.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        val mDynamicVo = data as? DynamicsVO ?: return


        // Stores the item in the inherited field before the click handlers are attached.
        mBaseMessage = mDynamicVo
        mMessageUserAvatar?.setAvatar(mDynamicVo.avatarUrl)

        val coverUrl = mDynamicVo.cover
        // An empty URL hides the cover with INVISIBLE rather than GONE, so it keeps its space and
        // the row layout does not shift.
        if (coverUrl.isEmpty()) {
            mMessageCover?.visibility = View.INVISIBLE
        } else {
            mMessageCover?.visibility = View.VISIBLE

            ImageLoaderFacade.display(
                mMessageCover, mDynamicVo.cover,
                mCoverImageConfig
            )
        }

        // The red dot shows only when displayType is 0. Any other value hides it but keeps its
        // space.
        mMessageRedDot?.visibility = if (mDynamicVo.displayType == 0) View.VISIBLE else View.INVISIBLE

        mMessageName?.text = mDynamicVo.title
        mMessageCreateTime?.text = mDynamicVo.jumpUrl
        mMessageTips?.text = ResourceUtils.getString2(R.string.whale_publish_new_work)


        // Visibility is set again on every bind so the description shows no matter what state the
        // reused view was left in.
        mTextDescription?.visibility = View.VISIBLE
        mTextDescription?.text = mDynamicVo.tag
        mTextWorkName?.text = mDynamicVo.statusText
        // A new lambda on each bind captures this item and position, so a reused row reports its
        // current data. readMessage runs before the shared listener is told.
        mRootView?.setOnClickListener { v: View? -> readMessage()

            mCommonOnClickListener?.onClick(v,mDynamicVo,position)

        }
        // New listener instances on each bind hold the current item, and both lead to the same
        // navigation.
        mMessageUserAvatar?.setOnClickListener(AvatarClickListener(mDynamicVo))
        mMessageName?.setOnClickListener(NameClickListener(mDynamicVo))
    }

    override fun initView(parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(parent?.context)
        val view: View = inflater.inflate(R.layout.whale_viewholder_dynamics_item, parent, false)
        mMessageUserAvatar = view.findViewById(R.id.whale_msg_avatar)
        mMessageCover = view.findViewById(R.id.whale_msg_cover)
        mMessageName = view.findViewById(R.id.whale_msg_name)
        mMessageCreateTime = view.findViewById(R.id.whale_msg_create_time)
        mMessageTips = view.findViewById(R.id.whale_msg_tips)
        mTextDescription = view.findViewById(R.id.text_description)
        mMessageRedDot = view.findViewById(R.id.whale_msg_red_dot)
        mTextWorkName = view.findViewById(R.id.text_work_name)
        // Created once per holder and shared by every later cover load.
        mCoverImageConfig = ImageOptions()
        mCoverImageConfig?.width = DensityUtil.dpToPx(80f)
        mCoverImageConfig?.height = DensityUtil.dpToPx(80f)
        mRootView = view
        // Applied once, when the view is inflated, rather than on each bind: a whale_tran30_black
        // background with BOTTOM_TOP orientation.
        mTextWorkName?.let {
            addGradientBackgroundCorner(
                it,
                0,
                ResourceUtils.getColor2(R.color.whale_tran30_black),
                0,
                GradientDrawable.Orientation.BOTTOM_TOP
            )
        }
        return view
    }

    /**
     * Opens the user detail page for the item captured at bind time, with a fixed "from" value.
     * NameClickListener below does the same.
     */
    private class AvatarClickListener(private val data: Any?) : View.OnClickListener {
        override fun onClick(v: View) {
            Navigator.from("expectopatronum://userDetailPage").withNumber(
                "targetId",
                (data as DynamicsVO).showType
            ).withString("from", "Page_\u6d88\u606f\u9875\u901a\u77e5\u9875").navigate()
        }
    }

    private class NameClickListener(private val data: Any?) : View.OnClickListener {
        override fun onClick(v: View) {
            Navigator.from("expectopatronum://userDetailPage").withNumber(
                "targetId",
                (data as DynamicsVO).showType
            ).withString("from", "Page_\u6d88\u606f\u9875\u901a\u77e5\u9875").navigate()
        }
    }
}
