/*
 * A horizontal tab title that puts a title text view and an optional 10dp red dot side by side.
 * The right padding switches between 25dp without the dot and 15dp with it, and getContentRight
 * subtracts the matching margin and the dot width, so the indicator's content bounds follow the
 * dot's visibility. Selection and scroll callbacks go to the inner title view, and selection also
 * switches its typeface between bold and normal.
 */
package com.sl.whale.module.profile.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.common.util.extension.setViewWidth
import com.sl.whale.common.view.indicator.IMeasurablePagerTitleView
import com.sl.whale.common.view.indicator.SimplePagerTitleView
import com.sl.whale.module.home.main.ui.StrokeRedDotView

class WhaleUserTabTitleView : LinearLayout, IMeasurablePagerTitleView {

    var titleView: SimplePagerTitleView? = null
    var redDotView: StrokeRedDotView? = null

    var currentIndex: Int = 0

    /**
     * Right padding without the dot (25dp) and with it (15dp); showRedDot and getContentRight both
     * switch between these two values.
     */
    var marginRightValue: Int = dpToPx(25)
    var marginRightValueIncludeRedDot: Int = dpToPx(15)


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
     * Title first, then dot, so the dot sits to the right; it starts hidden and the 25dp padding
     * matches that state, while the title is shifted down 5dp.
     */
    private fun init(context: Context) {
        titleView = SimplePagerTitleView(context)
        titleView?.setIncludeFontPadding(false)
        redDotView = StrokeRedDotView(context)
        orientation = HORIZONTAL
        gravity = Gravity.TOP
        addView(titleView)
        addView(redDotView)
        redDotView?.visibility = View.GONE

        redDotView?.setViewWidth(dpToPx(10))
        redDotView?.setViewHeight(dpToPx(10))

        titleView?.translationY = dpToPxFloat(5)
        setPadding(0, 0, marginRightValue, 0)
    }

    /**
     * contentWidth equals width, so the two halves cancel and the result is left plus 8dp, e.g.
     * left 100 with 16dp = 48px gives 124.
     */
    override fun getContentLeft(): Int {
        val contentWidth = width
        val padding = dpToPx(16)
        return left + width / 2 - contentWidth / 2 + padding / 2
    }

    /**
     * The top is centred on the title's font height, not the view's children, e.g. height 60 and a
     * metrics span of 40 give 10; it returns 0 when the title or its paint is missing.
     */
    override fun getContentTop(): Int {
        val metrics = titleView?.paint?.fontMetrics ?: return 0
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 - contentHeight / 2).toInt()
    }

    /**
     * This reduces to left + width − dot width − margin − 8dp, e.g. 100 + 200 − 30 − 45 − 24 = 201
     * with the dot shown at 3x density.
     */
    override fun getContentRight(): Int {
        val contentWidth = width

        val redDotWidth = if (hasShowRedDot()) {
            redDotView?.width ?: 0
        } else {
            0
        }

        val marginRight =
            if (hasShowRedDot()) marginRightValueIncludeRedDot else marginRightValue

        val padding = dpToPx(16)

        return left + width / 2 + contentWidth / 2 - redDotWidth - marginRight - padding / 2
    }

    /**
     * Mirrors getContentTop: with height 60 and a span of 40 this gives 50.
     */
    override fun getContentBottom(): Int {
        val metrics = titleView?.paint?.fontMetrics ?: return 0
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 + contentHeight / 2).toInt()
    }

    /**
     * Bold marks the selected tab; onDeselected restores the normal typeface.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        titleView?.onSelected(index, totalCount)
        titleView?.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleView?.onDeselected(index, totalCount)
        titleView?.typeface = Typeface.DEFAULT
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        titleView?.onLeave(index, totalCount, leavePercent, leftToRight)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        titleView?.onEnter(index, totalCount, enterPercent, leftToRight)
    }

    fun setText(tabText: String) {
        titleView?.text = tabText
    }

    fun setIndex(index: Int) {
        currentIndex = index
    }

    fun getIndex(): Int {
        return currentIndex
    }


    fun setTextSize(unit: Int, size: Float) {
        titleView?.setTextSize(unit, size)
    }

    /**
     * Padding must change with visibility so it stays in step with the margin that getContentRight
     * picks through hasShowRedDot.
     */
    fun showRedDot(isShow: Boolean) {
        if (isShow) {
            redDotView?.visibility = View.VISIBLE
            setPadding(0, 0, marginRightValueIncludeRedDot, 0)
        } else {
            redDotView?.visibility = View.GONE
            setPadding(0, 0, marginRightValue, 0)
        }
    }

    /**
     * The same colour is passed for both of setColor's arguments.
     */
    fun setRedDotColor(redDotShadowColor: Int) {
        redDotView?.setColor(redDotShadowColor, redDotShadowColor)
    }


    fun setNormalColor(normalColor: Int) {
        titleView?.setNormalColor(normalColor)
    }

    fun setSelectColor(selectColor: Int) {
        titleView?.setSelectedColor(selectColor)
    }

    fun setTitlePadding(
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    ) {
        titleView?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Only VISIBLE counts; GONE or a null dot view gives false.
     */
    fun hasShowRedDot(): Boolean {
        return redDotView?.visibility == VISIBLE
    }

}
