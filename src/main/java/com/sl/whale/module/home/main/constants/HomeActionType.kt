/*
 * Source-retained Int constants for home-screen actions, with zero meaning no action; the
 * annotation leaves no trace at runtime.
 */
package com.sl.whale.module.home.main.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class HomeActionType {
    companion object {

        const val NO_ACTION = 0

        const val CHANGE_PICK_SONG_TAB = 1
        const val DISMISS_SONG_PICK_TIP = 2
    }
}
