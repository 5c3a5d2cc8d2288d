/*
 * Topic tag model with value equality over canClose, text and textColor. Two items with the same
 * three values are equal and hash alike.
 */
package com.sl.whale.module.produce.edit.model

import android.graphics.Color

/**
 * 话题数据模型
 *
 * Model: TopicItem
 *
 * @param canClose 是否可关闭
 * @param text 展示文案
 * @param textColor 文本色值
 */
class TopicItem(private val canClose: Boolean = false, val text: String = "", val textColor: Int = Color.WHITE) {


    /**
     * Exposes the private canClose flag as a method.
     */
    fun isCanClose() = canClose

    override fun toString(): String {
        return "TopicInfoModel(canClose=$canClose, text=$text, textColor=$textColor)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopicItem) return false

        if (canClose != other.canClose) return false
        if (text != other.text) return false
        if (textColor != other.textColor) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts at 1 when canClose is true and 0 otherwise. Each later step multiplies
        // by 31 and adds the next field's hash, matching the fields that equals compares.
        var result = if (canClose) 1 else 0
        result = 31 * result + text.hashCode()
        result = 31 * result + textColor
        return result
    }
}
