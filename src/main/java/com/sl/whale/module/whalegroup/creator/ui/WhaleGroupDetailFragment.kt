/*
 * Upper part of the match-success page, which renders the matched group's details. It gets the
 * activity-scoped detail view model and observes its group detail LiveData. Each emission fills in
 * the type, name, description, member count, owner name and three images through initContent, then
 * rebuilds the tag row from scratch. Image requests use three lazily built load configs: screen
 * size for the background, the cover dimensions for the cover, and a square owner-avatar size.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupDetailViewModel
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.DensityUtil

class WhaleGroupDetailFragment : WhaleUiBaseFragment() {

    private var mWhaleGroupBg: WhaleRemoteImageView? = null
    private var mWhaleGroupCover: WhaleRemoteImageView? = null
    private var mWhaleGroupOwnerAvatar: WhaleRemoteImageView? = null
    private var mWhaleGroupType: TextView? = null
    private var mWhaleGroupName: TextView? = null
    private var mWhaleGroupOwnerName: TextView? = null
    private var mWhaleGroupMemberCount: TextView? = null
    private var mWhaleGroupDesc: TextView? = null
    private var mWhaleGroupDetailViewModel: WhaleGroupDetailViewModel? = null

    private var mWhaleGroupTags: FlexboxLayout? = null

    private val bgImageConfig: ImageLoadConfig by createLazy {
        ImageLoadConfig.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()).build()
    }

    private val coverImageConfig: ImageLoadConfig by createLazy {
        val width = ResourceUtils.getDimension(R.dimen.whale_group_cover_width).toInt()
        val height = ResourceUtils.getDimension(R.dimen.whale_group_cover_height).toInt()
        ImageLoadConfig.Builder(width, height).build()
    }

    /**
     * The config is square, because the single avatar-size dimension is used for both width and
     * height.
     */
    private val avatarConfig: ImageLoadConfig by createLazy {
        val width = ResourceUtils.getDimension(R.dimen.whale_group_detail_owner_avatar_size).toInt()
        ImageLoadConfig.Builder(width, width).build()
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_whale_group_detail, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // Returns before any view lookup when no activity is attached, because
        // ViewModelProviders.of(activity) needs one.
        if (activity == null) return

        mWhaleGroupBg = view?.findViewById(R.id.whaleGroupBg)
        mWhaleGroupCover = view?.findViewById(R.id.whaleGroupCover)
        mWhaleGroupOwnerAvatar = view?.findViewById(R.id.whaleGroupOwnerAvatar)
        mWhaleGroupType = view?.findViewById(R.id.whaleGroupType)
        mWhaleGroupName = view?.findViewById(R.id.whaleGroupName)
        mWhaleGroupOwnerName = view?.findViewById(R.id.whaleGroupOwnerName)
        mWhaleGroupMemberCount = view?.findViewById(R.id.whaleGroupMemberCount)
        mWhaleGroupDesc = view?.findViewById(R.id.whaleGroupDesc)

        mWhaleGroupTags = view?.findViewById(R.id.whale_group_tag)

        mWhaleGroupDetailViewModel = ViewModelProviders.of(activity)[WhaleGroupDetailViewModel::class.java]
        mWhaleGroupDetailViewModel?.groupDetailLiveData?.observe(this, Observer<WhaleGroupTagMatchResp> {

            (it?.groupInfo)?.let { i -> initContent(i) }

            // The tag row is cleared on every emission, including a null one, so chips from an
            // earlier result never pile up.
            mWhaleGroupTags?.removeAllViews()

            if (it != null) {

                // A list of six tags still yields four chips, because indices 4 and 5 are iterated
                // but ignored.
                it.tagList?.forEachIndexed { index, groupTag ->

                    // 最多展示前 4 个标签
                    if (index < 4) {

                        // The view is inflated without a parent, so the layout root's own layout
                        // params are dropped and replaced by the params set below.
                        val inflate = LayoutInflater.from(activity)
                                ?.inflate(R.layout.view_text_user_tag, null)

                        // The chip is added only if the layout's root is a TextView; otherwise
                        // this tag is skipped without notice.
                        if (inflate is TextView) {

                            inflate.apply {

                                text = groupTag.tagName
                                // The view's tag holds the tag model object, so it can be read
                                // back from the chip view.
                                tag = groupTag

                                isSelected = true

                                // Each chip has a fixed 16dp height and wrap-content width, and
                                // the 8dp top and left margins space the chips inside the flex
                                // row.
                                val params = FlexboxLayout.LayoutParams(
                                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                        16.dpToPx())

                                // TextView reads this 8f value as sp by default.
                                textSize = 8f

                                params.topMargin = 8.dpToPx()
                                params.leftMargin = 8.dpToPx()

                                setPadding(
                                        4.dpToPx(),
                                        1.5.dpToPx(),
                                        4.dpToPx(),
                                        1.5.dpToPx())

                                layoutParams = params
                            }

                            mWhaleGroupTags?.addView(inflate)

                        }

                    }

                }

            }

        })
    }

    private fun initContent(groupInfoVO: WhaleGroupInfoVO) {
        // The type label is shown only when groupType is exactly the string "1". Any other value,
        // including null, hides the label.
        if ("1" == groupInfoVO.groupType) {
            mWhaleGroupType?.let {
                it.text = getString(R.string.whale_group_type_sky_group)
                it.visibility = View.VISIBLE
            }
        } else {
            mWhaleGroupType?.visibility = View.GONE
        }
        mWhaleGroupName?.text = groupInfoVO.groupName
        mWhaleGroupDesc?.text = groupInfoVO.groupDesc
        mWhaleGroupMemberCount?.text = resources.getString(R.string.whale_group_member_count_placeholder, groupInfoVO.memberCount)
        val ownerInfo = groupInfoVO.groupOwnerUserVO
        // A missing owner sets the name to an empty string, so the text from a previous group does
        // not remain.
        mWhaleGroupOwnerName?.text = ownerInfo?.name ?: ""
        // The background falls back to the cover URL when groupImage is null or empty. For
        // example, with groupImage "" and a cover set, both views load the same cover image.
        ImageLoaderFacade.display(mWhaleGroupBg, if (TextUtils.isEmpty(groupInfoVO.groupImage))
            groupInfoVO.groupCover else groupInfoVO.groupImage, bgImageConfig)
        ImageLoaderFacade.display(mWhaleGroupCover, groupInfoVO.groupCover, coverImageConfig)
        // The avatar URL is null when groupOwnerUserVO is missing.
        ImageLoaderFacade.display(mWhaleGroupOwnerAvatar, ownerInfo?.headFile, avatarConfig)
    }

}
