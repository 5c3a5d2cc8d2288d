/*
 * Shows one recommended work record, passed in through the screen parameters, in a detail page.
 * After the layout is inflated, onContentViewCreated reads the record and fills the text views and
 * the two remote images. Like and comment counts are shortened by wanCount. It then sets up the
 * back button through initListener.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.chat.model.recommendbean.RecommendWorkRecordModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView

class WhaleRecommendRecordDetailActivity : WhaleUiActivity(){

    /**
     * Views are looked up lazily on first access, so they resolve only after the layout from
     * onContentViewInit is in place.
     */
    private val mBackImageView by lazy { findViewById<ImageView>(R.id.recommend_detail_back_iv) }
    private val mReasonTextView by lazy { findViewById<TextView>(R.id.group_work_detail_reason_content) }
    private val mAdviceTextView by lazy { findViewById<TextView>(R.id.group_work_detail_advice_content) }
    private val mTitleTextView by lazy { findViewById<TextView>(R.id.group_work_detail_title_tv) }
    private val mCoverImageView by lazy { findViewById<RemoteImageView>(R.id.group_work_detail_cover_iv) }
    private val mHeadImageView by lazy { findViewById<RemoteImageView>(R.id.group_work_detail_author_head_iv) }
    private val mWorkRecommendTime by lazy { findViewById<TextView>(R.id.group_work_detail_time_tv) }
    private val mAuthorName by lazy { findViewById<TextView>(R.id.group_work_detail_name_tv) }
    private val mLikeCount by lazy { findViewById<TextView>(R.id.group_work_like_count) }
    private val mCommentCount by lazy { findViewById<TextView>(R.id.group_work_comment_count) }

    /**
     * One default options object is shared by both the cover and the avatar image loads.
     */
    private val imageOptions = ImageOptions()
    override fun initUiModel(): Int {
        return 4
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_group_work_recommend_detail, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // If the key is absent or holds another type, the safe cast gives null and no view is
        // filled, but the back button is still wired.
        val recommendRecord = params.getSerializable("group_work_recommend_detail") as? RecommendWorkRecordModel
        recommendRecord?.apply {
            mReasonTextView?.text = reason
            mAdviceTextView?.text = advice
            mTitleTextView?.text = contentTitle
            ImageLoaderFacade.display(mCoverImageView, contentCover, imageOptions)
            ImageLoaderFacade.display(mHeadImageView, userHeadUrl, imageOptions)
            mWorkRecommendTime?.text = recommendTime
            mAuthorName?.text = userName
            mLikeCount?.text = wanCount(contentThumbupCount)
            mCommentCount?.text = wanCount(contentCommentCount)
        }
        initListener()
    }

    // Counts of 10000 or more are shown in units of ten thousand with one decimal, e.g. "1.5W"
    private fun wanCount(num:Int):String {
        // Division by 1000 is integer division, so the value is truncated, not rounded: 15432
        // gives 15, then 1.5, so "1.5W"; 19999 gives "1.9W".
        return if(num < 10000) {
            "$num"
        }else {
            "${(num / 1000 * 1.0f)/10}W"
        }
    }

    override fun initListener() {
        super.initListener()
        // Tapping the back icon closes this activity.
        mBackImageView?.clickWithTrigger {
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // The status bar style is applied again on every resume, including when returning from
        // another screen.
        updateStatusBarDark(true)
    }

}
