package com.sl.whale.component.miniplayer

import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerInfoType

/*
 * Setter-style registration of the mini player's callbacks, as its callers write it
 * (`player.setOnPlayStartCallback { byUser, progress -> }`). Each one stores the lambda in the
 * matching callback property of IPlayerController, which the player invokes; a Kotlin interface
 * cannot declare these as members because they would clash with the properties' own setters.
 */

fun IMiniPlayer.setOnPlayStartCallback(callback: (byUser: Boolean, progress: Double) -> Any?) {
    onPlayStartCallback = callback
}

fun IMiniPlayer.setOnPauseCallback(callback: () -> Any?) {
    onPauseCallback = callback
}

fun IMiniPlayer.setOnPlayCompleteCallback(callback: () -> Any?) {
    onPlayCompleteCallback = callback
}

fun IMiniPlayer.setOnPlayErrorCallback(callback: (mainCode: Int, duration: Double, errorCode: Int, errorMessage: String) -> Any?) {
    onPlayErrorCallback = callback
}

fun IMiniPlayer.setOnRenderingViewMinPlayCallback(callback: () -> Any?) {
    onRenderingViewMinPlayCallback = callback
}

fun IMiniPlayer.setOnProgressCallback(callback: (position: Int) -> Any?) {
    onProgressCallback = callback
}

fun IMiniPlayer.setOnLoadingCallback(callback: (LoadingType, LoadingScene, Boolean, Double, Long) -> Any?) {
    onLoadingCallback = callback
}

fun IMiniPlayer.setOnSeekCallback(callback: (position: Long) -> Any?) {
    onSeekCallback = callback
}

fun IMiniPlayer.setOnPlayerInfoCallback(callback: (PlayerInfoType, Double) -> Any?) {
    onPlayerInfoCallback = callback
}
