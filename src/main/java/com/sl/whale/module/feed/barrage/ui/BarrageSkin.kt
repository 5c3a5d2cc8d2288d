/*
 * Serializable holder of a barrage skin's id, name, original size, target draw position and speed
 * values, all mutable with defaults.
 */
package com.sl.whale.module.feed.barrage.ui

import java.io.Serializable

/**
 * 弹幕皮肤相关信息
 */
open class BarrageSkin : Serializable{

    /**
     * 原始宽度
     */
    var mWidth = 0

    /**
     * 原始高度
     */
    var mHeight = 0

    /**
     * 目标绘制的位置
     */
    var x:Float = 0F
    var y:Float = 0F

    var id = 1
    var name: String = ""
    var mSpeed = 1f
    var mSpeedIn = 2f

}
