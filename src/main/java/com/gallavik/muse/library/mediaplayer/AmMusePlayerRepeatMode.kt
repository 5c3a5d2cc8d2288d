/*
 * Source-retained annotation whose companion reuses ExoPlayer's Player repeat-mode constants, so
 * marked values pass straight to ExoPlayer.
 */
package com.gallavik.muse.library.mediaplayer

import com.google.android.exoplayer2.Player

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class AmMusePlayerRepeatMode {

    companion object {

        const val REPEAT_MODE_OFF = Player.REPEAT_MODE_OFF

        const val REPEAT_MODE_ONE = Player.REPEAT_MODE_ONE

        const val REPEAT_MODE_ALL = Player.REPEAT_MODE_ALL
    }
}
