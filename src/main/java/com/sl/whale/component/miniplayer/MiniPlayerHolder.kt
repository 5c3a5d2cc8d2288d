package com.sl.whale.component.miniplayer

object MiniPlayerHolder {
    /**
     * Created on first access; lazy's default mode synchronizes that initialisation.
     */
    val miniPlayer : IMiniPlayer by lazy {
        WhaleMiniPlayer() as IMiniPlayer
    }

    /** The same single player, under the name the feed's callers use. */
    val instance: IMiniPlayer
        get() = miniPlayer
}
