/*
 * Binds one recommended work record of a group into a list cell: cover, author, title, time,
 * counts and a colored status label. initView inflates the layout and caches every child view, so
 * it must run before bindData; otherwise bindData skips the null views. A tap on the cover opens
 * the video detail page. A tap on the whole cell opens the record's detail URL and logs a click
 * event, but only when that URL is present.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.recommend

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.addBackgroundCorners
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.ShapeTextView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.whalegroup.chat.model.recommendbean.RecommendWorkRecordModel
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = RecommendWorkRecordModel::class)
class GroupWorkRecommendRecordViewHolder : BaseCellLegoViewHolder() {

    private var mView: View? = null
    private var mRecordModel: RecommendWorkRecordModel? = null
    private val mCoverConfig = ImageOptions()
    private var mCoverImageView: RemoteImageView? = null
    private var mHeadImageView: RemoteImageView? = null
    private var mWorkTitle: TextView? = null
    private var mAuthorName: TextView? = null
    private var mWorkRecommendTime: TextView? = null
    private var mLikeCount: TextView? = null
    private var mCommentCount: TextView? = null
    private var mDetailLayout: LinearLayout? = null
    private var mStateLabel: ShapeTextView? = null

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        // A bean of another type leaves mRecordModel null and skips the whole bind, so the views
        // keep the values and click handlers from the previous bind.
        mRecordModel = data as? RecommendWorkRecordModel
        mRecordModel?.run {
            mWorkTitle?.text = contentTitle
            ImageLoaderFacade.display(mCoverImageView, contentCover, mCoverConfig)
            // The cover's image options are reused for the author head image.
            ImageLoaderFacade.display(mHeadImageView, userHeadUrl, mCoverConfig)
            mWorkRecommendTime?.text = recommendTime
            mAuthorName?.text = userName
            mLikeCount?.text = getShowCount(contentThumbupCount)
            mCommentCount?.text = getShowCount(contentCommentCount)
            // A null status falls back to index 0 of the label tables.
            setRecommendState(recommendStatus ?: 0)

            // Reset to GONE on every bind because cells are reused; only a non-empty detail URL
            // makes it visible again.
            mDetailLayout?.visibility = View.GONE
            recommendDetailUrl?.run {
                if (this.isNotEmpty()) {
                    mDetailLayout?.visibility = View.VISIBLE
                }
            }

            mCoverImageView?.clickWithTrigger {
                // contentId is passed both as the content id extra and as the product ids extra.
                Navigator.open("expectopatronum://videoDetailPage")
                    .putExtra(WhaleProductActivity.getContentIdKey(), contentId)
                    .putExtra(WhaleProductActivity.getProductIdsKey(), contentId)
                    .putExtra(WhaleProductActivity.getCommentIdKey(), WhaleProductActivity.getTopicDetailKey())
                    .start()
            }

            // The impression goes to the listener inherited from the base cell, together with the
            // root view and the original data.
            onItemTrackListener?.onItemImpress(mView, position, data)
            mView?.clickWithTrigger {
                val detailUrl = recommendDetailUrl
                // With no detail URL the click is swallowed: nothing is logged and nothing opens.
                if (detailUrl != null && detailUrl.isNotEmpty()) {
                    UtTrackHelper.commitClickTrack(
                        "群聊主页_推荐进度页",
                        "点击报告",
                        mapOf("video_id" to contentId)
                    )
                    Navigator.open(detailUrl).start()
                }
            }
        }
    }

    private fun setRecommendState(state: Int) {
        // Statuses 0 to 4 take their text and color from the companion tables at the same index.
        // Any larger status hides the label with INVISIBLE, so the label still keeps its space.
        if (state < LabelTextArray.size) {
            mStateLabel?.let {
                it.text = LabelTextArray[state]
            }
            val color = Color.parseColor(LabelColorArray[state])
            mStateLabel?.let {
                // Only the middle two of the four corner arguments get the radius; the other two
                // stay 0.
                it.addBackgroundCorners(
                    0,
                    LabelCornerRadius,
                    LabelCornerRadius,
                    0,
                    color
                )
            }
            mStateLabel?.let { it.visibility = View.VISIBLE }
        }else{
            mStateLabel?.let { it.visibility = View.INVISIBLE }
        }
    }

    override fun initView(parent: ViewGroup?): View? {
        val inflater = LayoutInflater.from(parent?.context)
        // attachToRoot is false, so the list container attaches the returned view itself.
        mView = inflater.inflate(R.layout.whale_group_work_recommend_item, parent, false)
        mView?.run {
            mCoverImageView = findViewById(R.id.group_work_cover_iv)
            mHeadImageView = findViewById(R.id.group_work_author_head_iv)
            mWorkTitle = findViewById(R.id.group_work_title_tv)
            mAuthorName = findViewById(R.id.group_work_name_tv)
            mWorkRecommendTime = findViewById(R.id.group_work_time_tv)
            mLikeCount = findViewById(R.id.group_work_like_count)
            mCommentCount = findViewById(R.id.group_work_comment_count)
            mDetailLayout = findViewById(R.id.group_work_detail_container)
            mStateLabel = findViewById(R.id.group_work_detail_state_label)
        }
        return mView
    }

    // Counts from 10000 on are shown in units of ten thousand ("W")
    private fun getShowCount(count: Int): String {
        return if (count < 10000) {
            "$count"
        } else {
            // Integer division truncates before scaling. For example, 12345 / 1000 = 12, then
            // 12.0f / 10 = 1.2, which gives "1.2W". 19999 gives "1.9W", so the value is never
            // rounded up.
            val tempValue = count / 1000 * 1.0f / 10
            "${tempValue}W"
        }
    }

    companion object {
        // Indexed by the recommend status
        private val LabelTextArray = arrayOf("", "推荐中", "优质作品", "审核失败", "推荐结束")
        private val LabelColorArray = arrayOf("#FFFFFF", "#FFDC23", "#783CFF", "#FF5A46", "#999999")
        /**
         * Converted once, when the companion object is initialised, not on each bind.
         */
        private val LabelCornerRadius = dpToPx(8)
    }
}
