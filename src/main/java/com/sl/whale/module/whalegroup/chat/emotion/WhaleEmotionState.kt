/*
 * Source-retained annotation holding the Int codes for the show and manage states.
 */
package com.sl.whale.module.whalegroup.chat.emotion

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleEmotionState {
    companion object {
        const val SHOW = 1
        const val MANAGE = 2
    }
}
