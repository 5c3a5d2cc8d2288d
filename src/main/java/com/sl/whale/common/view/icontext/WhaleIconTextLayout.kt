/*
 * Builds a compound view of one `IconView` and one single-line `TextView` inside a `LinearLayout`,
 * configured from XML attributes or from setters. `init` reads the styleable attributes into
 * fields and locals. `addChildrenViews` then places the two children in the order given by
 * `mOrder`, using `makeLayoutParamsWithMargin` for the margins. The text gets padding equal to
 * `mPadding` on the side facing the icon. Icon size also sets the default text size and padding
 * when those are not given. `setOrder` rebuilds the children to swap their positions.
 */
package com.sl.whale.common.view.icontext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.support.annotation.IntRange
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.common.util.extension.setViewWidth
import com.selvanix.music.uikit.IconView
import com.selvanix.music.util.DensityUtil

class WhaleIconTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var mIconView: IconView? = null
    private var mTvTextView: TextView? = null
    /**
     * Single-entry array, so index 0 of the typed array read from it is the framework gravity
     * attribute.
     */
    private val ATTRS = intArrayOf(android.R.attr.gravity)


    private var iconSize = DensityUtil.dp2px(14f)
    /**
     * Zero means fall back to `iconSize`, as `getIconWidth` and `getIconHeight` do.
     */
    private var iconWidth = 0
    private var iconHeight = 0
    private var mPadding = 0
    private var mOrder /* 0 for text first, 1 for icon first */ = 0
    private var mHorizontalMargin = 0
    private var mVerticalMargin   = 0



    init {
        // `init` then overwrites this with the XML value, which also defaults to `CENTER`.
        gravity = Gravity.CENTER
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mIconView = IconView(context)
        mTvTextView = TextView(context)
        mTvTextView?.gravity = Gravity.CENTER
        mTvTextView?.setSingleLine()
        var textColor: Int? = null
        var colorStateList: ColorStateList? = null
        // Zero and -1 mark text size and icon padding as unset; both are resolved from `iconSize`
        // below.
        var textSize = 0
        var paddingIcon = -1
        var fakeBold = false

        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                    attrs,
                    AppIds.DoubleDreamBoardStyleable.WhaleIconTextLayout,
                    defStyle,
                    0
            )
            val n = a.indexCount
            // The `when` keys are positions in the `WhaleIconTextLayout` styleable array as
            // returned by `getIndex`; any other index is ignored.
            for (i in n - 1 downTo 0) {
                val attr = a.getIndex(i)
                when (attr) {
                    1 -> {
                        val iconDrawableId = a.getResourceId(attr, 0)
                        mIconView?.setDrawableResource(iconDrawableId)
                    }
                    0 -> textColor = a.getColor(attr, Color.WHITE)
                    11 -> iconSize = a.getDimensionPixelSize(attr, iconSize)
                    12 -> iconWidth = a.getDimensionPixelSize(attr, iconWidth)
                    2 -> iconHeight = a.getDimensionPixelSize(attr, iconHeight)
                    10 -> textSize = a.getDimensionPixelSize(attr, textSize)
                    7 -> {
                        val text = a.getText(attr)
                        if (text != null) {
                            mTvTextView?.text = text
                        }
                    }
                    5 -> mOrder = a.getInt(attr, mOrder)
                    6 -> paddingIcon = a.getDimensionPixelSize(attr, paddingIcon)
                    8 -> colorStateList = a.getColorStateList(attr)
                    4 -> mVerticalMargin = a.getDimensionPixelSize(attr, mVerticalMargin)
                    3 -> mHorizontalMargin = a.getDimensionPixelSize(attr, mHorizontalMargin)
                    9 -> fakeBold = a.getBoolean(attr, false)
                }
            }
            a.recycle()
        }


        // Read separately because gravity is a framework attribute, not part of the custom
        // styleable array.
        val gravityValue = context.obtainStyledAttributes(attrs, ATTRS).getInt(
                0, Gravity.CENTER
        )
        gravity = gravityValue

        // The `LinearLayout` constructor has already applied the orientation from XML, so the
        // children are placed along it.
        val orientation = orientation

        // The default spacing is a quarter of the icon size: an `iconSize` of 40 px gives a
        // padding of 10 px.
        mPadding = if (paddingIcon < 0) iconSize shr 2 else paddingIcon

        addChildrenViews(orientation)

        // The icon is tinted with the text color only when XML supplies one.
        if (textColor != null) mIconView?.setColorFilter(textColor)
        mIconView?.setSize(iconSize)
        // An explicit width or height replaces the square `iconSize` box set in
        // `addChildrenViews`.
        mIconView?.let { setViewWidth(it, getIconWidth()) }
        mIconView?.let { setViewHeight(it, getIconHeight()) }

        // Text size falls back to `iconSize`, so a 40 px icon with no text size gets 40 px text.
        mTvTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (textSize <= 0) iconSize else textSize).toFloat())


        // A color state list takes precedence over a single text color.
        if (colorStateList == null) {
            if (textColor != null) mTvTextView?.setTextColor(textColor)
        } else {
            mTvTextView?.setTextColor(colorStateList)
        }
        if (fakeBold) {
            mTvTextView?.paint?.isFakeBoldText = true
        }
    }

    /**
     * With `guard` true, the trailing margin (right or bottom) on the orientation axis is zeroed;
     * with `false`, the leading one (left or top) is. The cross-axis margins stay. E.g. HORIZONTAL
     * with margins 8 and 4 and `guard` true gives left 8, right 0, top 4, bottom 4.
     */
    private fun makeLayoutParamsWithMargin(horizontalMargin: Int, verticalMargin: Int, orientation: Int, guard: Boolean): LayoutParams {
        val lp = generateDefaultLayoutParams()
        lp.leftMargin = if (orientation == HORIZONTAL && !guard) 0 else horizontalMargin
        lp.rightMargin = if (orientation == HORIZONTAL && guard) 0 else horizontalMargin
        lp.topMargin = if (orientation == VERTICAL && !guard) 0 else verticalMargin
        lp.bottomMargin = if (orientation == VERTICAL && guard) 0 else verticalMargin
        return lp
    }

    fun setTextColor(textColor: Int) {
        mTvTextView?.setTextColor(textColor)
    }

    fun setIconColor(iconColor: Int?) {
        if (iconColor == null)
            mIconView?.colorFilter = null
        else
            mIconView?.setColorFilter(iconColor)
    }

    fun setTextSize(textSizePx: Int) {
        mTvTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
    }


    /**
     * Changes only the icon's layout params and `IconView` size, not the text size or padding.
     */
    fun setIconSize(iconSizePx:Int){
        updateIconLayoutParam(iconSizePx)
    }

    fun getIconTextView(): IconView? {
        return mIconView
    }

    fun getTextView(): TextView? {
        return mTvTextView
    }

    fun setIconAndText(iconTextResId: Int, string: String) {
        setIconDrawable(iconTextResId)
        setText(string)
    }

    fun setIconAndText(iconTextResId: Int, stringResId: Int) {
        setIconDrawable(iconTextResId)
        setText(stringResId)
    }

    fun setIconDrawable(iconDrawableResId: Int) {
        mIconView?.setDrawableResource(iconDrawableResId)
    }

    fun setText(text: CharSequence) {
        mTvTextView?.text = text
    }

    fun setText(txtResId: Int) {
        mTvTextView?.setText(txtResId)
    }

    fun setTypeFace(face: Typeface) {
        mTvTextView?.typeface = face
    }

    fun setIconVisibility(visibility: Int) {
        mIconView?.visibility = visibility
    }

    fun setOrder(@IntRange(from = 0, to = 1) order: Int) {
        mOrder = order
        val orientation = orientation
        // The children are re-added with fresh layout params, so a size set by `setIconSize` is
        // replaced by `iconSize` here.
        removeAllViews()
        addChildrenViews(orientation)
    }

    private fun addChildrenViews(orientation: Int) {
        if (mOrder == 0) {
            addView(mTvTextView, makeLayoutParamsWithMargin(mHorizontalMargin, mVerticalMargin, orientation, true))
            val lp = makeLayoutParamsWithMargin(mHorizontalMargin, mVerticalMargin, orientation, true)
            // The icon gets a square `iconSize` box; `init` may later override its width and
            // height.
            lp.width = iconSize
            lp.height = iconSize
            addView(mIconView, lp)
            if (orientation == HORIZONTAL)
                // The padding sits on the text's side toward the icon: right or bottom when the
                // text comes first.
                mTvTextView?.setPadding(0, 0, mPadding, 0)
            else
                mTvTextView?.setPadding(0, 0, 0, mPadding)
        } else {
            val lp = makeLayoutParamsWithMargin(mHorizontalMargin, mVerticalMargin, orientation, true)
            lp.width = iconSize
            lp.height = iconSize
            addView(mIconView, lp)
            addView(mTvTextView, makeLayoutParamsWithMargin(mHorizontalMargin, mVerticalMargin, orientation, false))
            if (orientation == HORIZONTAL)
                // The padding is on the left or top because the icon comes first.
                mTvTextView?.setPadding(mPadding, 0, 0, 0)
            else
                mTvTextView?.setPadding(0, mPadding, 0, 0)
        }
    }

    private fun updateIconLayoutParam(iconSize: Int) {
        // Without existing params, a fresh set is built with `guard` true.
        val lp = mIconView?.layoutParams ?: makeLayoutParamsWithMargin(mHorizontalMargin, mVerticalMargin, orientation, true)
        lp!!.width = iconSize
        lp.height = iconSize
        mIconView?.setSize(iconSize)
        mIconView?.layoutParams = lp
    }

    private fun getIconWidth(): Int {
        return if (iconWidth == 0) iconSize else iconWidth
    }

    private fun getIconHeight(): Int {
        return if (iconHeight == 0) iconSize else iconHeight
    }
}
