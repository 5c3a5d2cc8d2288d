/*
 * Maps a size key from "FT1" to "FT9" onto the matching dimension resource, read from the
 * resources of ContextUtil's context.
 */
package com.selvanix.music.component.ugc.core.text.a

import com.selvanix.music.component.R
import com.selvanix.music.util.ContextUtil

class TextSizeHolder {
    companion object {
        /**
         * getDimensionPixelSize turns the dimension into a whole number of pixels for the current
         * density.
         */
        fun resolveTextSize(textNum: String): Int {

            return when {
                textNum == "FT1" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT1)
                textNum == "FT2" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT2)
                textNum == "FT3" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT3)
                textNum == "FT4" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT4)
                textNum == "FT5" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT5)
                textNum == "FT6" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT6)
                textNum == "FT7" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT7)
                textNum == "FT8" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT8)
                textNum == "FT9" -> ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT9)
                else -> {
                    ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.FT5)
                }
            }
        }

    }
}
