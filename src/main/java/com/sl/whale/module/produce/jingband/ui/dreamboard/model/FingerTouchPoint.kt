/*
 * Tracks one touch pointer with the group and note it hit.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import android.graphics.PointF

class FingerTouchPoint(val point: PointF, val pointerId: Int) {
    // 对应的组数
    var group: Int = 0
    // 命中的音符
    var note: Int = 0

    /**
     * Equal only on pointerId and group; hashCode uses the same fields, so group 2 with pointer 3
     * hashes to 2003.
     */
    override fun equals(other: Any?): Boolean {
        val touchPoint = other as? FingerTouchPoint
        return touchPoint != null && touchPoint.pointerId == pointerId && touchPoint.group == group
    }

    override fun hashCode(): Int {
        return group * 1000 + pointerId
    }
}
