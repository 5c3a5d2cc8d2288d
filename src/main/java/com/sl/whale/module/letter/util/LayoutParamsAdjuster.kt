/*
 * Sizes an image view to fit its content into a box while keeping the aspect ratio. The box is
 * limitSize pixels square, or 250dp when limitSize is zero or less, and neither side goes below
 * 50dp. The passed LayoutParams is changed in place and then returned.
 */
package com.sl.whale.module.letter.util

import android.view.ViewGroup
import com.selvanix.music.util.DensityUtil

object LayoutParamsAdjuster {
    fun adjustLayoutParams(layoutParams: ViewGroup.LayoutParams,width: Int, height:Int, limitSize:Int):
            ViewGroup.LayoutParams {

        try {
            //适配最大的宽高
            val maxWidth = if (limitSize > 0) limitSize else DensityUtil.dpToPx(250f)
            val maxHeight = if (limitSize > 0) limitSize else DensityUtil.dpToPx(250f)
            val minWidth = DensityUtil.dpToPx(50f)
            val minHeight = DensityUtil.dpToPx(50f)
            // Integer division. With a 500px box and a 1000x500 image, 2 > 1 picks the width
            // branch and gives 500x250.
            if (width / maxWidth > height / maxHeight) { //如果宽超了，然后拉伸按照比例拉伸
                if (width >= maxWidth) {
                    layoutParams.width = maxWidth
                    layoutParams.height = maxWidth * height / width
                } else {
                    layoutParams.width = width
                    layoutParams.height = height
                }
                // Example with minHeight 100px: 1000x20 first gives 500x10. Height is raised to
                // 100, finalWidth = 100*1000/20 = 5000 is capped at 500, and the aspect ratio is
                // lost.
                if (height < minHeight) {
                    layoutParams.height = minHeight
                    //计算宽度
                    val finalWidth = minHeight * width / height
                    if (finalWidth > maxWidth) {
                        layoutParams.width = maxWidth
                    } else {
                        layoutParams.width = finalWidth
                    }
                }
            } else { //如果高度超了，将按照比例拉伸
                if (height >= maxHeight) {
                    layoutParams.height = maxHeight
                    layoutParams.width = width * maxHeight / height
                } else {
                    layoutParams.height = height
                    layoutParams.width = width
                }
                // Mirror of the height rule: a narrow image is widened to minWidth and its height
                // is capped at maxHeight.
                if (width < minWidth) {
                    layoutParams.width = minWidth
                    //计算高度
                    val finalHeight = minWidth * height / width
                    if (finalHeight > maxHeight) {
                        layoutParams.height = maxHeight
                    } else {
                        layoutParams.height = finalHeight
                    }
                }
            }
        }catch (e: Exception){
            // A zero width or height throws ArithmeticException in the divisions; it is caught
            // here, and the params come back as set so far.
            e.printStackTrace()
        }

        return layoutParams

    }
}
