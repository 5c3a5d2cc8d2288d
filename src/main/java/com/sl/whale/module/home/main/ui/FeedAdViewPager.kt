/*
 * Shows feed ad banners in a looping pager built on LoopViewPager. setViewData fixes the loop
 * duration, hands the list to the base class, and then sets up the indicator dots. initItemView
 * and bindItemView are the overrides that create and fill the item views. Each item is an 80dp
 * square inflated from whale_feed_ad_banner_view, and the mImageBanner field links inflation to
 * binding.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.LoopViewPager
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.home.main.model.FeedBannerItemModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

class FeedAdViewPager : LoopViewPager<FeedBannerItemModel> {

    /**
     * Set by each initItemView call to the image_banner view of the item just inflated, and
     * bindItemView displays into this field.
     */
    private var mImageBanner: WhaleRemoteImageView? = null

    constructor(context: Context?) : super(context)

    /**
     * Android uses this two-argument constructor when it inflates the view from XML.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setViewData(dataList: ArrayList<FeedBannerItemModel>?) {
        // loopDuration is set to 5000 ms before the base class receives the list. setDotsViews
        // runs only after super.setViewData has returned.
        loopDuration = 5000L
        super.setViewData(dataList)
        setDotsViews()
    }

    override fun initItemView(container: ViewGroup?): View {
        // Inflating with a null parent drops the XML layout params of the root, so they are set
        // here to 80dp by 80dp. The container argument is not used.
        val view = View.inflate(context, R.layout.whale_feed_ad_banner_view, null).apply {
            layoutParams = ViewGroup.LayoutParams(80.dpToPx(), 80.dpToPx())
        }
        mImageBanner = view.findViewById(R.id.image_banner)
        return view
    }

    override fun bindItemView(data: FeedBannerItemModel?, view: View) {
        // The decode size matches the 80dp item. When data is null, the safe call passes null as
        // the image.
        val option = ImageOptions.Builder(80.dpToPx(), 80.dpToPx()).build()
        ImageLoaderFacade.display(mImageBanner, data?.expandImage, option)
    }
}
