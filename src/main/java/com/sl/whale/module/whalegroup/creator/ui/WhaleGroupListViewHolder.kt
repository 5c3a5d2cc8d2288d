/*
 * Turns one WhaleGroupModel into a list row. initView inflates the row once, finds its views and
 * attaches click handlers; bindData then fills those views for each item. The last bound model is
 * kept in mData, so the row click and the action-button click both report the item currently shown
 * to listeners set from outside. The button's label, visibility and colours follow the join,
 * owner, free-join and applying flags, and the applying flag overrides the label and colours.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.ShapeTextView
import com.sl.whale.common.view.WhaleGroupAvatarLayout
import com.sl.whale.common.view.icontext.WhaleIconTextLayout
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(
    bean = WhaleGroupModel::class
)
class WhaleGroupListViewHolder : ILegoViewHolder {
    /**
     * The cover is 52dp square; width copies height because the apply block sets height first.
     */
    private val mImageConfig = ImageOptions()
        .apply {
            height = 52.dpToPx()
            width = height
        }
    private var mRootView: View? = null
    private var mImageCover: WhaleGroupAvatarLayout? = null
    private var mTextTitle: TextView? = null
    private var mTextSubTitle: TextView? = null
    private var mTextGroupTag: ShapeTextView? = null
    private var mHotIconText: WhaleIconTextLayout? = null
    private var mPeopleIconText: WhaleIconTextLayout? = null

    private var mSuperIcon: ImageView? = null

    private var mData: WhaleGroupModel? = null

    /**
     * Set from outside; while it is null, a row click does nothing because of the safe call.
     */
    var mClickListener: CommonOnClickListener? = null
    /**
     * Receives taps on the action button only, separately from the whole-row click in
     * mClickListener.
     */
    var mOnBtnClickLisener: CommonOnClickListener? = null

    override fun initView(
        viewGroup: ViewGroup?
    ): View? {
        mRootView = LayoutInflater.from(
            viewGroup?.context
        )
            .inflate(
                R.layout.viewholder_group_list,
                viewGroup,
                false
            )
        mImageCover = mRootView?.findViewById(
            R.id.iv_group_cover
        )
        mTextTitle = mRootView?.findViewById(
            R.id.tv_group_name
        )
        mTextSubTitle = mRootView?.findViewById(
            R.id.tv_group_sub_title
        )
        mTextGroupTag = mRootView?.findViewById(
            R.id.group_enter_tv
        )
        mHotIconText = mRootView?.findViewById(
            R.id.recommend_user_hot_value
        )
        mPeopleIconText = mRootView?.findViewById(
            R.id.recommend_user_count
        )

        mSuperIcon = mRootView?.findViewById(
            R.id.super_group_icon
        )

        // Both lambdas read mData when the click happens, not at setup, so after a rebind they
        // pass the new item, and before any bind they pass null.
        mRootView?.clickWithTrigger {
            mClickListener?.onClick(
                it,
                mData
            )
        }

        mTextGroupTag?.clickWithTrigger {
            mOnBtnClickLisener?.onClick(
                it,
                mData
            )
        }
        return mRootView
    }

    override fun bindData(
        data: Any?,
        position: Int,
        payloads: Bundle?
    ) {
        // Null or other data returns early, so the row keeps showing whatever was bound before.
        val dataModel = data as? WhaleGroupModel ?: return

        this.mData = dataModel

        // A missing owner gives an empty string for the avatar argument instead of null.
        mImageCover?.update(
            dataModel.groupOwnerUserVO?.headFile ?: "",
            dataModel.groupCover
        )

        mTextTitle?.text = dataModel.groupName
        mPeopleIconText?.setText(
            dataModel.memberCount
        )
        // The float is compared exactly: only 0.0f hides the hot value, and INVISIBLE keeps its
        // space. For example, 12.5f shows the text "12.5".
        if (0.0f == dataModel.activeScore) {
            mHotIconText?.setViewVisibility(
                View.INVISIBLE
            )
        } else {
            mHotIconText?.setViewVisibility(
                View.VISIBLE
            )
            mHotIconText?.setText(
                dataModel.activeScore.toString()
            )
        }
        mTextSubTitle?.text = dataModel.groupDesc

        // Joined rows show the manage label only for an owner with showSettingEntrance and hide
        // the button otherwise. Rows that are not joined show the join label when isFreeJoin is
        // set and the apply label when it is not.
        if (dataModel.isJoin) {
            if (dataModel.isGroupOwner && dataModel.showSettingEntrance) {
                mTextGroupTag?.setViewVisibility(
                    View.VISIBLE
                )
                mTextGroupTag?.text = mTextGroupTag?.context?.getString(
                    R.string.whale_group_cell_manage_text
                ) ?: ""
            } else {
                mTextGroupTag?.setViewVisibility(
                    View.INVISIBLE
                )
            }
        } else {
            mTextGroupTag?.setViewVisibility(
                View.VISIBLE
            )

            if (dataModel.isFreeJoin) {
                mTextGroupTag?.text = mTextGroupTag?.context?.getString(
                    R.string.whale_group_cell_join_text
                ) ?: ""
            } else {
                mTextGroupTag?.text = mTextGroupTag?.context?.getString(
                    R.string.whale_group_cell_apply_text
                ) ?: ""
            }
        }

        // This check runs after the join branch, so the applying label replaces any label set
        // above, and the fill and text switch to c5 and c4. Visibility is not touched here, so a
        // button already made INVISIBLE stays hidden.
        if (dataModel.isApplying) {
            mTextGroupTag?.resources?.getColor(
                R.color.whale_text_c5
            )?.let { mTextGroupTag?.setSolid(it) }
            mTextGroupTag?.resources?.getColor(
                R.color.whale_text_c4
            )?.let { mTextGroupTag?.setTextColor(it) }

            mTextGroupTag?.text = mTextGroupTag?.context?.getString(
                R.string.whale_group_cell_applying_text
            ) ?: ""
        } else {
            // The brand fill and white text are set again on every bind that is not applying, so a
            // holder bound a second time does not keep colours from an earlier applying item.
            mTextGroupTag?.resources?.getColor(
                R.color.whale_brand_color
            )?.let { mTextGroupTag?.setSolid(it) }

            mTextGroupTag?.setTextColor(
                Color.WHITE
            )
        }

        // Only groupType 1 shows the super icon; GONE, unlike the INVISIBLE used above, also gives
        // up the icon's space.
        if (dataModel.groupType == 1) {
            mSuperIcon?.setViewVisibility(
                View.VISIBLE
            )
        } else {
            mSuperIcon?.setViewVisibility(
                View.GONE
            )
        }
    }
}
