package com.sl.whale.module.home.main.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx

class StrokeRedDotView : View {

    constructor(context: Context?) : super(context) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.isAntiAlias = true
    }

    private var paint = Paint()
    var strokeWidth: Int = dpToPx(0)
    private var strokeColor: Int = ResourceUtils.getColor2(R.color.whale_tran80_black)
    private var color: Int = ResourceUtils.getColor2(R.color.whale_color_FEB202)

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            paint.color = strokeColor
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)

            paint.color = color
            canvas.drawCircle(width / 2f, height / 2f, width / 2f - strokeWidth, paint)
        }
    }

    fun setColor(color: Int, strokeColor: Int) {
        this.color = color
        this.strokeColor = strokeColor
        invalidate()
    }
}
