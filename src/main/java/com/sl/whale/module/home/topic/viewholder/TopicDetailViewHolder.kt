/*
 * Shows one topic detail card for a TopicDetailResp in a two-column list: initView finds every
 * child view, and bindData sizes and loads the cover, fills the avatar, text, count and
 * recommendation views, sets the click handler and reports an impression. Most view fields are
 * lateinit, so initView must run before bindData or the access throws. Card clicks go to
 * mClickListener with the bound data, and each bind is reported to the optional OnImpressListener.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.home.topic.repository.resp.TopicDetailResp
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = TopicDetailResp::class)
class TopicDetailViewHolder : ILegoViewHolder {

    private lateinit var mTitle: TextView

    private lateinit var mCover: RemoteImageView

    private lateinit var mArtist: TextView

    private lateinit var mRecommend: TextView

    private lateinit var mView: View

    private val dp8 = DensityUtil.dp2px(8f)

    private val dp4 = DensityUtil.dp2px(4f)

    private lateinit var avatarIv: WhaleUserAvatarLayout

    private lateinit var commentTv: TextView
    private lateinit var likeTv: TextView
    private var mDescText: TextView?=null
    /**
     * Told about each TopicDetailResp that gets bound, so every rebind of a recycled card reports
     * it again.
     */
    interface OnImpressListener{
        fun onImpress(data:Any)
    }
    private var mOnImpressListener: OnImpressListener?=null
    private fun handMargin(position: Int) {
        if (position % 2 == 0) {
            mView.setPadding(0, 0, dp4, dp8)
        } else {
            mView.setPadding(dp4, 0, 0, dp8)
        }
    }

    /**
     * Half of the screen width after subtracting 16 dp twice and 8 dp once; if dp2px(16f) gives 48
     * and dp2px(8f) gives 24 on a 1080 pixel screen, the width is (1080 - 96 - 24) / 2 = 480.
     */
    private fun getCoverWidth(): Int {
        return (DensityUtil.getScreenWidth() - DensityUtil.dp2px(16f) * 2 - DensityUtil.dp2px(8f)) / 2
    }

    /**
     * Fixes the cover width and derives its height from the video's pixel size: portrait keeps the
     * video aspect, landscape or square becomes 1:1, and a zero or negative size falls back to
     * 3:4; any result taller than 19.5:9 is clamped. With width 480, a 720x1280 video gives
     * 480*1280/720 = 853 and ratio 720,1280, while 1080x2400 gives 1066, a ratio of 2.22, clamped
     * to 1040.
     */
    private fun loadCover(videoWidth: Int, videoHeight: Int, cover: String?) {
        var ratio = "w,h:3,4"
        val coverWidth = getCoverWidth()
        var coverHeight: Int
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth < videoHeight) {
                coverHeight = coverWidth * videoHeight / videoWidth
                ratio = "w,h:$videoWidth,$videoHeight"
            } else {
                coverHeight = coverWidth
                ratio = "w,h:1,1"
            }
        } else {
            coverHeight = (coverWidth * 4) / 3
        }
        // The constant equals 19.5 / 9, the same ratio used for the clamped height.
        if (2.1666666666666665 < (coverHeight.toDouble() / coverWidth)) {
            coverHeight = (coverWidth * 19.5 / 9).toInt() // 如果分辨出大于19.5:9
            ratio = "w,h:9,19.5"
        }

        val coverLayoutParams = mCover.layoutParams as ConstraintLayout.LayoutParams
        coverLayoutParams.dimensionRatio = ratio
        coverLayoutParams.width = coverWidth
        coverLayoutParams.height = coverHeight

        val imageOptions = ImageOptions.Builder
            .forSize(coverWidth, coverHeight)
            .enableOnlyFromCache()
            .build()

        ImageLoaderFacade.display(mCover, cover, imageOptions)
    }

    override fun bindData(data: Any?, position: Int, arguments: Bundle?) {
        if (data is TopicDetailResp) {
            loadCover(data.pixel_w, data.pixel_h, data.cover)
            val avatar = data.user_head_url
            // With no userInfo the role falls back to 0.
            avatarIv.bindUserInfo(avatar, data.userInfo?.identityRole ?: 0)
            // TextUtils.isEmpty treats null and an empty message alike, so the description view is
            // hidden for both.
            if(TextUtils.isEmpty(data.message)){
                mDescText?.visibility=View.GONE
            }else{
                mDescText?.visibility=View.VISIBLE
                mDescText?.text=data.message
            }
            commentTv.typeface= DinTypefaceHolder.typefaceProvider.invoke()
            likeTv.typeface= DinTypefaceHolder.typefaceProvider.invoke()
            commentTv.text = CountFormatter.formatTenThousand(data.commentCount)
            likeTv.text = CountFormatter.formatTenThousand(data.thumbupCount)
            mArtist.text = data.user_name
            mTitle.text = data.user_video_name
            if (!TextUtils.isEmpty(data.recommend_reason)) {
                mRecommend.visibility = View.VISIBLE
                mRecommend.text = data.recommend_reason
            } else {
                mRecommend.visibility = View.GONE
            }
            // Set on each bind so the click carries the current data; mClickListener is lateinit,
            // and a click before it is assigned throws UninitializedPropertyAccessException.
            mView.setOnClickListener {
                mClickListener.onClick(it, data)
            }
            mOnImpressListener?.onImpress(data)
        }
    }

    lateinit var mClickListener: CommonOnClickListener

    override fun initView(parent: ViewGroup?): View {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_topic_detail, parent, false)
        mView = view
        mCover = view.findViewById(R.id.cover)
        mArtist = view.findViewById(R.id.artist)
        mTitle = view.findViewById(R.id.title)
        mRecommend = view.findViewById(R.id.mRecommend)
        avatarIv = view.findViewById(R.id.topicDetailAvatar)
        commentTv = view.findViewById(R.id.topicDetailComment)
        likeTv = view.findViewById(R.id.topicDetailLike)
        mDescText=view.findViewById(R.id.desc)
        return view
    }

    fun setOnOnImpressListener(listener: OnImpressListener){
        mOnImpressListener=listener
    }
}
