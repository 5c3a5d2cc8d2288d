package com.alibaba.xlab.library.res

import com.sl.whale.R

/**
 * The resources the self-upgrade library uses, under names of its own.
 */
object Res {
    object ResStyles {
        @JvmField
        val XAutoUpdate_Dialog_Theme: Int = R.style.XAutoUpdate_Dialog_Theme
    }
}
