/*
 * Shows one work tile (a cover, a title, a like count and duet, recommend and band labels) for
 * either a UserWorkResp or a KtvProject, choosing what to show by the runtime type of the bound
 * data. The constructor inflates the layout and caches the child views before any bind can happen.
 * bindItem fills those views and keeps the bound object in mData. While the view is attached to a
 * window, EventBus-style handlers update the counters on a bound UserWorkResp when favorite,
 * comment or share events arrive with a matching id.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.list.event.FavoriteChangeEvent
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.produce.jingbandv6.board.JingBandTypeChecker
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.component.biz.BizConfigProvider
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserWorksItem @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0):
    BaseViewItem(context, attr, defStyle) {


    /**
     * Last bound object of any type; the event handlers act on it only when it is a UserWorkResp.
     */
    private var mData: Any? = null

    /**
     * Set to the view given to initView, which in this class is the item itself, so bindItem
     * stores the bound data as this item's tag.
     */
    private lateinit var mView: View
    private lateinit var mCover: RemoteImageView
    private lateinit var mTitle: TextView
    private lateinit var mLike: TextView
    private lateinit var mDuetLabel: TextView
    private lateinit var mJingBandLabel: TextView
    private lateinit var mRecommend: ImageView

    // For pattern ktv
    private lateinit var mLayout: ConstraintLayout
    /**
     * Hidden when a KtvProject is bound, and the title is then pinned relative to the cover.
     */
    private lateinit var mLikeLayout: View

    /**
     * initView must run here, because every lateinit view is read in bindItem and would throw if
     * it were still unset.
     */
    init {
        inflate(context, R.layout.whale_viewholder_userhome_works_item, this)
        initView(this)
    }

    /**
     * Registration is tied to attachment, so events that fire while the item is detached are
     * missed and do not change mData.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventCenter2.getInstance().register(this)
    }

    /**
     * Pairs with the register call in onAttachedToWindow so that the event center does not keep a
     * reference to a detached item.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Data of any other type changes none of the views but is still stored in mData and in the
     * tag.
     */
    override fun bindItem(data: Any?, cellIndex: Int, groupIndex: Int, itemPosition: Int) {
        if (data is UserWorkResp) {
            val cacheSize = BizConfigProvider.getImageSize()
            val options = ImageOptions.Builder.forSize(cacheSize.first, cacheSize.second)
                .build()
            ImageLoaderFacade.display(mCover, data.cover, options)
            mTitle.text = data.song_title
            mLike.text = data.thumbupCount.toString()
            // The duet label shows only when isChorus is exactly 2, and any other value leaves it
            // invisible.
            mDuetLabel.visibility = if (data.isChorus == 2) View.VISIBLE else View.INVISIBLE
            mRecommend.visibility = if (data.isOfficialRecommend()) View.VISIBLE else View.INVISIBLE
            mJingBandLabel.visibility = if (JingBandTypeChecker.isAnyJingBandSource(data.sourceType)) View.VISIBLE else View.INVISIBLE
        } else if (data is KtvProject) {
            val cacheSize = BizConfigProvider.getImageSize()
            val options = ImageOptions.Builder.forSize(cacheSize.first, cacheSize.second)
                .build()

            // Dream-board recordings use the band background image as the cover, while every other
            // mode uses the song cover, or an empty string when songDetail or its cover is null.
            val coverUrl = if (data.recordMode == RecordMode.JingBandDreamBoard) {
                data.mJingBandBackgroundUrl
            } else {
                data.songDetail?.cover ?: ""
            }

            ImageLoaderFacade.display(mCover, coverUrl, options)

            mTitle.text = data.songDetail!!.title
            mLike.text = "like"
            mLikeLayout.visibility = View.GONE
            val constraintSet = ConstraintSet()
            constraintSet.clone(mLayout)
            // The title's bottom is tied to the cover's bottom with an 11dp margin converted to
            // pixels, filling the space left by the hidden like row.
            constraintSet.connect(R.id.title, ConstraintSet.BOTTOM, R.id.cover, ConstraintSet.BOTTOM, DensityUtil.dip2px(11f))
            constraintSet.applyTo(mLayout)
            // Unlike the UserWorkResp branch, a non-duet project sets this label to GONE, not
            // INVISIBLE.
            mDuetLabel.visibility = if (data.recordMode == RecordMode.DUET) View.VISIBLE else View.GONE
            mJingBandLabel.visibility = if (data.isJingBandProject()) View.VISIBLE else View.INVISIBLE
        }
        mData = data
        mView.tag = data
    }

    /**
     * A null view returns early and leaves all fields unset.
     */
    override fun initView(view: View?) {
        if (view == null) {
            return
        }
        mCover = view.findViewById(R.id.cover)
        mTitle = view.findViewById(R.id.title)
        mLike = view.findViewById(R.id.mLike)
        mDuetLabel = view.findViewById(R.id.mDuetLabel)
        mJingBandLabel = view.findViewById(R.id.mJingBandLabel)
        mRecommend = view.findViewById(R.id.mRecommend)
        mLikeLayout = view.findViewById(R.id.likeLayout)
        mLayout = view.findViewById(R.id.root)
        mView = view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(pEvent: FavoriteChangeEvent) {
        // Events marked as a cancel operation are ignored entirely.
        if (!pEvent.cancelOperator) {
            // The event id is a string, so the work's id is converted before comparing; for
            // example, a count of 10 becomes 11 when isFav is true and 9 when it is false.
            if (mData != null && mData is UserWorkResp && pEvent.id == (mData as UserWorkResp).id.toString()) {
                (mData as UserWorkResp).isThumbup = pEvent.isFav
                (mData as UserWorkResp).thumbupCount = (mData as UserWorkResp).thumbupCount + if (pEvent.isFav) 1 else -1
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  
    fun onEventMain(pEvent: CommentActionEvent) {
        if (mData != null && mData is UserWorkResp) {
            if (pEvent.id == (mData as UserWorkResp).id.toString()) {
                val action = pEvent.mAction
                // Text and voice comments both add one, and a delete subtracts one but clamps at
                // zero, so a count of 0 stays 0.
                if (action == CommentActionEvent.getAddAction()) {
                    (mData as UserWorkResp).commentCount++
                } else if (action == CommentActionEvent.getAddVoiceAction()) {
                    (mData as UserWorkResp).commentCount++
                } else if (action == CommentActionEvent.getDeleteAction()) {
                    (mData as UserWorkResp).commentCount--
                    if ((mData as UserWorkResp).commentCount <= 0) {
                        (mData as UserWorkResp).commentCount = 0
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(pEvent: ItemIdEvent) {
        if (mData != null && mData is UserWorkResp) {
            // This event carries an id of the same type as the work's id and is compared directly,
            // and each matching event adds one share.
            if (pEvent.id == (mData as UserWorkResp).id) {
                (mData as UserWorkResp).sharedCount = (mData as UserWorkResp).sharedCount + 1
            }
        }
    }

}
