/*
 * Reads `ValueAnimator`'s private static duration scale by reflection and sets it back to 1 when
 * it is 0, so value animations run with their normal timing again.
 */
package com.sl.whale.common.view.funheadview

import android.animation.ValueAnimator
import java.lang.reflect.Field

internal object FunHeadEffects {

    /** Callers write FunHeadEffects.FunHeadViewHelper.play(). */
    val FunHeadViewHelper get() = com.sl.whale.common.view.funheadview.FunHeadViewHelper

    /**
     * 动画时长缩放为0（动画被关闭）时，将其恢复为1
     */
    fun restoreAnimationsIfDisabled() {
        // A failed read returns -1, which never equals 0, so a reflection error leaves the scale
        // untouched.
        if (getDurationScale() == 0f) {
            resetDurationScale()
        }
    }


    fun resetDurationScale() {
        try {
            getDurationField().setFloat(null, 1.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDurationScale(): Float {
        return try {
            getDurationField().getFloat(null)
        } catch (e: Exception) {
            e.printStackTrace()
            -1f
        }
    }

    private fun getDurationField(): Field {
        // The field is static, so null is passed as the instance when getting and setting it.
        val field = ValueAnimator::class.java.getDeclaredField("sDurationScale")
        field.isAccessible = true
        return field
    }


}
