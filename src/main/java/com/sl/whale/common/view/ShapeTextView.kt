/*
 * A TextView that builds its own background from XML attributes: corner radii, a solid fill or a
 * two-color gradient, and an optional stroke. The attribute-set constructors read the styleable
 * into fields and then pass them to ShapeBuilder. setSolid later swaps the fill and rebuilds the
 * background. The one-argument constructor sets no background until setSolid is called.
 */
package com.sl.whale.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.common.util.ShapeBuilder

class ShapeTextView : TextView {

    private var radius: Int = 0
    private var leftTopRadius: Int = 0
    private var leftBottomRadius: Int = 0
    private var rightTopRadius: Int = 0
    private var rightBottomRadius: Int = 0
    private var solid: Int = 0
    private var startColor: Int = 0
    private var endColor: Int = 0
    private var orientation = GradientDrawable.Orientation.TOP_BOTTOM
    private var strokeColor: Int = 0
    private var strokeWidth: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttr(attrs)
    }

    /**
     * Each attribute defaults to 0, and the numeric indices must follow the styleable's attribute
     * order. The TypedArray is recycled before the background is built.
     */
    private fun initAttr(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs,
                AppIds.DoubleDreamBoardStyleable.ShapeTextView)
        // Indices into the ShapeTextView styleable
        radius = array.getDimensionPixelOffset(4, 0)
        leftTopRadius = array.getDimensionPixelOffset(3, 0)
        leftBottomRadius = array.getDimensionPixelOffset(2, 0)
        rightTopRadius = array.getDimensionPixelOffset(6, 0)
        rightBottomRadius = array.getDimensionPixelOffset(5, 0)
        solid = array.getColor(7, 0)
        orientation = switchEnumToOrientation(array.getInt(1, 0))
        startColor = array.getColor(8, 0)
        endColor = array.getColor(0, 0)
        strokeColor = array.getColor(9, 0)
        strokeWidth = array.getDimensionPixelOffset(10, 0)
        array.recycle()
        setBackGround()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(attrs)
    }

    private fun setBackGround() {
        val builder = ShapeBuilder.create()
        // A non-zero uniform radius overrides all per-corner radii. With radius 0 the corners are
        // passed in left-top, right-top, left-bottom, right-bottom order.
        if (radius != 0) {
            builder.setCornerRadius(radius.toFloat())
        } else {
            builder.setCornerRadii(leftTopRadius.toFloat(), rightTopRadius.toFloat(), leftBottomRadius.toFloat(), rightBottomRadius.toFloat())
        }
        // A color value of 0 counts as unset. The gradient is used only when both its colors are
        // non-zero; otherwise the solid color fills the shape.
        if (startColor == 0 || endColor == 0) {
            builder.setSolidColor(solid)
        } else {
            builder.setGradientColors(orientation, startColor, endColor)
        }

        // A stroke is added only for a non-zero width, so a stroke color with no width has no
        // effect.
        if (strokeWidth != 0) {
            builder.setStroke(strokeWidth, strokeColor)
        }

        builder.applyTo(this)
    }

    /**
     * Maps the XML enum 0–7 to gradient directions, each step turning 45 degrees from
     * top-to-bottom. A missing attribute reads as 0, giving TOP_BOTTOM. Any value outside 0–7
     * falls back to LEFT_RIGHT.
     */
    private fun switchEnumToOrientation(orientation: Int): GradientDrawable.Orientation {
        when (orientation) {

            0 -> return GradientDrawable.Orientation.TOP_BOTTOM

            1 -> return GradientDrawable.Orientation.TR_BL

            2 -> return GradientDrawable.Orientation.RIGHT_LEFT

            3 -> return GradientDrawable.Orientation.BR_TL

            4 -> return GradientDrawable.Orientation.BOTTOM_TOP

            5 -> return GradientDrawable.Orientation.BL_TR

            6 -> return GradientDrawable.Orientation.LEFT_RIGHT

            7 -> return GradientDrawable.Orientation.TL_BR

            else -> return GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    /**
     * The new fill shows only while the gradient colors are unset, because setBackGround prefers
     * the gradient.
     */
    fun setSolid(solid: Int) {
        this.solid = solid
        setBackGround()
    }
}
