/*
 * Builds the emotion picker panel from a layout. Once the view exists, the pager is sized to three
 * item rows plus padding, gets an EmotionPagerAdapter that carries the current select listener,
 * and is linked to a circle indicator coloured from app resources.
 */
package com.sl.whale.module.letter.emotion

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.selvanix.music.uikit.xmviewpager.pageindicator.CirclePageIndicator
import com.selvanix.music.util.emotion.EmotionManager

class EmotionFragment : WhaleUiBaseFragment() {

    private var mEmotionIndicator: CirclePageIndicator? = null

    private var mEmotionViewPager: ViewPager? = null

    /**
     * The listener is read only once, when the adapter is built in onContentViewCreated, so it
     * must be set before then; a later assignment does not reach the adapter already created.
     */
    var mIEmotionSelectListener: EmotionPagerAdapter.IEmotionSelectListener? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View = inflaterView(inflater, R.layout.whale_emotion_panel_layout, viewGroup)

    override fun onContentViewCreated(view: View?) {
        mEmotionViewPager = view?.findViewById(R.id.view_pager)
        val lp = mEmotionViewPager?.layoutParams
        // Example: if getItemWidth returns 100 px and xmdp20 resolves to 40 px, the height is 300
        // + 80 = 380 px; the dimension is truncated by toInt before it is doubled.
        lp?.let {
            // three rows of emotion items plus vertical padding
            it.height = EmotionManager.getItemWidth(context) * 3 + resources.getDimension(R.dimen.xmdp20).toInt() * 2
        }

        // Assigning the params back is what makes the view request a layout with the new height.
        mEmotionViewPager?.layoutParams = lp
        mEmotionViewPager?.adapter = EmotionPagerAdapter(context, mIEmotionSelectListener)

        mEmotionIndicator = view?.findViewById(R.id.indicator)
        mEmotionIndicator?.setFillColor(resources.getColor(R.color.whale_emotion_indicator_select))
        mEmotionIndicator?.setPageColor(resources.getColor(R.color.whale_emotion_indicator_bg))
        mEmotionIndicator?.setStrokeColor(resources.getColor(R.color.whale_emotion_indicator_bg))
        mEmotionIndicator?.setViewPager(mEmotionViewPager)
    }

    override fun initUiModel() = 0
}
