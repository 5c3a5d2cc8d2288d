/*
 * Wraps a SimplePagerTitleView in a bottom-aligned horizontal LinearLayout so it can serve as a
 * tab title whose label uses two text sizes. Selection callbacks switch currentSize and re-render
 * the stored text through setText. In that text, the first TITLE_LEN characters take currentSize
 * and any remaining characters are drawn at 10dp. Scroll-progress callbacks pass straight to the
 * inner view. The content getters report a box derived from this layout's own bounds for
 * IMeasurablePagerTitleView callers.
 */
package com.sl.whale.module.feed.comment.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.indicator.IMeasurablePagerTitleView
import com.sl.whale.common.view.indicator.SimplePagerTitleView

class CommentTabTitleView : LinearLayout, IMeasurablePagerTitleView {
    var titleView: SimplePagerTitleView? = null
    /**
     * Size in dp applied to the first TITLE_LEN characters on the next setText call. onSelected
     * sets it to 20 and onDeselected sets it to 16.
     */
    var currentSize: Float = TEXT_SELECT_SIZE
    /**
     * Last text that setText accepted, replayed after selection changes. While it is still empty,
     * a selection change calls setText(""), which returns early.
     */
    var currentStr: String = ""

    constructor(context: Context) : super(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * 标题的右边距
     */
    var marginRightValue = dpToPx(0)

    /**
     * Called from every constructor. The 12dp left padding, the 20dp bottom padding and the 5dp
     * downward translation position the label near the bottom edge.
     */
    private fun init(context: Context) {
        titleView = SimplePagerTitleView(context)
        titleView?.includeFontPadding = false
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        titleView?.setPadding(dpToPx(12), 0, 0, dpToPx(20))
        titleView.let { addView(it) }
        titleView?.translationY = dpToPxFloat(5)
    }

    /**
     * contentWidth equals width, so width / 2 - contentWidth / 2 is 0 and the result is getLeft()
     * plus half of 16dp. For example, with left 100 and 16dp = 48px, this gives 100 + 24 = 124.
     */
    override fun getContentLeft(): Int {
        val titleWidth = width
        val margin = dpToPx(16)
        val contentWidth = titleWidth
        val contentPadding = margin / 2
        return getLeft() + width / 2 - contentWidth / 2 + contentPadding
    }

    /**
     * Centers the font's full height (bottom - top) on this view's vertical middle. For example, a
     * view height of 60 and a font height of 30 give 15. Returns 0 when no font metrics are
     * available.
     */
    override fun getContentTop(): Int {
        val metrics: Paint.FontMetrics? = titleView?.paint?.fontMetrics
        if (metrics != null) {
            val height: Float = metrics.bottom - metrics.top
            return (getHeight() / 2 - height / 2).toInt()
        }
        return 0
    }

    /**
     * Mirrors getContentLeft and reduces to getLeft() + width - 8dp. For example, with left 100,
     * width 80 and 48px for 16dp, this gives 100 + 40 + 40 - 24 = 156.
     */
    override fun getContentRight(): Int {
        val titleWidth = width
        val margin = dpToPx(16)
        val contentWidth = titleWidth
        val contentRight = getLeft() + getWidth() / 2 + contentWidth / 2 - margin / 2
        return contentRight
    }

    /**
     * Middle of the view plus half the font height. For example, 60 and 30 give 45. Returns 0
     * without metrics.
     */
    override fun getContentBottom(): Int {
        val metrics: Paint.FontMetrics? = titleView?.paint?.fontMetrics
        if (metrics != null) {
            val height: Float = metrics.bottom - metrics.top
            return (getHeight() / 2 + height / 2).toInt()
        }
        return 0
    }

    override fun onSelected(index: Int, totalCount: Int) {
        titleView?.onSelected(index, totalCount)
        // Both states stay bold, so the size set below is what visibly changes here. The colors
        // come from the inner view's own onSelected and onDeselected.
        titleView?.typeface = Typeface.DEFAULT_BOLD
        currentSize = TEXT_SELECT_SIZE
        setText(currentStr)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleView?.onDeselected(index, totalCount)
        titleView?.typeface = Typeface.DEFAULT_BOLD
        currentSize = TEXT_UN_SELECT_SIZE
        setText(currentStr)
    }

    override fun onLeave(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        titleView?.onLeave(index, totalCount, leavePercent, leftToRight)
    }

    override fun onEnter(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean
    ) {
        titleView?.onEnter(index, totalCount, enterPercent, leftToRight)
    }

    /**
     * Strings shorter than TITLE_LEN are ignored and leave currentStr unchanged. The second
     * AbsoluteSizeSpan argument (true) makes both sizes dp values. For example, "评论 128" while
     * selected gets "评论" at 20dp and " 128" at 10dp.
     */
    fun setText(str: String) {
        if (str.length < TITLE_LEN) {
            return
        }
        currentStr = str
        val labelStr: SpannableString = SpannableString(str)
        labelStr.setSpan(
            AbsoluteSizeSpan(currentSize.toInt(), true),
            0,
            TITLE_LEN,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        if (str.length > TITLE_LEN) {
            // An exception from this second span is swallowed, so the label is still assigned
            // below.
            runCatching {
                labelStr.setSpan(
                    AbsoluteSizeSpan(10, true),
                    TITLE_LEN,
                    str.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        titleView?.text = labelStr
    }

    fun setNormalColor(normalColor: Int) {
        titleView?.normalColor = normalColor
    }

    fun setSelectColor(selectedColor: Int) {
        titleView?.selectedColor = selectedColor
    }

    companion object {
        private var TEXT_SELECT_SIZE = 20f
        private var TEXT_UN_SELECT_SIZE = 16f
        private var TITLE_LEN = 2
    }
}
