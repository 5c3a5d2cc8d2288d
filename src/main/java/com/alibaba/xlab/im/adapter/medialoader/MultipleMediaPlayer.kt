/*
 * Plays up to a fixed number of audio sources together and reports their combined state to one
 * MultiplePlayerListener. Each underlying player gets an inner listener that records its state by
 * index in playerStates. The playAudioList and playAudioByUrl methods mark which indices are
 * requested in playerRequests. When every requested player reaches a state, a combined event
 * fires. The autoPlay flag holds a synchronized start back until all requested players report
 * READY.
 */
package com.alibaba.xlab.im.adapter.medialoader

import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack
import com.gallavik.muse.library.mediaplayer.AmMuseError
import com.gallavik.muse.library.mediaplayer.AmMusePlayerEventListener

class MultipleMediaPlayer(private val playerInstanceCount: Int = 1) : IWhaleGroupMediaPlayer {

  private val tag = "MultipleMediaPlayer"
  private val players = ArrayList<WhaleGroupMediaPlayer>()
  /**
   * Numeric state codes per player index: 0 IDLE, 1 BUFFERING, 2 PLAYING, 3 STOP, 4 COMPLETE, 5
   * READY.
   */
  private val playerStates = IntArray(playerInstanceCount)
  /**
   * Only indices holding REQUESTED count in the all-in-state checks.
   */
  private val playerRequests = IntArray(playerInstanceCount)
  /**
   * Never reassigned here, so the first player is the main one.
   */
  private var mainPlayerIndex = 0
  private val REQUESTED = 1
  private var autoPlay = false
  private var playerListener: MultiplePlayerListener? = null
  fun setListener(listener: MultiplePlayerListener) {
    playerListener = listener
  }

  fun clearListener(listener: MultiplePlayerListener) {
    // Only the currently set listener is cleared, so a stale listener cannot remove a newer one.
    if (playerListener == listener) {
      playerListener = null
    }
  }

  init {
    for (i in 0 until playerInstanceCount) {
      addPlayer()
    }
  }

  private fun addPlayer() {
    val player = WhaleGroupMediaPlayer()
    players.add(player)
    attachListener(player)
  }

  private fun attachListener(player: WhaleGroupMediaPlayer) {
    player.addListener(PlayerEventListener(player))
  }

  inner class PlayerEventListener(private val player: WhaleGroupMediaPlayer) : AmMusePlayerEventListener {
    override fun onAudioFocusChange(focusChange: Int) {
      playerListener?.onAudioFocusChange(focusChange)
    }

    override fun onError(error: AmMuseError) {
      // Any single player's error stops every player before it is reported.
      stop()
      playerListener?.onError(error)
    }

    override fun onPlayStateChanged(state: Int) {
      if (DebugUtil.isDebug()) {
        LogTrack.log(tag, players.indexOf(player).toString() + "-onPlayStateChanged state=" + stateName(state))
      }
      when (state) {
        // BUFFERING
        1 -> {
          setPlayerState(player, 1)
          // Pauses any other player already playing, so a new buffering run starts the group
          // together.
          autoPlay = true
          for (player1 in players) {
            if (player1 != player && player1.isPlaying()) {
              player1.pauseAudio()
            }
          }
        }
        // READY
        5 -> {
          setPlayerState(player, 5)
          if (autoPlay) {
            // Starts only once every requested player is READY. It then clears autoPlay so later
            // READY events do not restart, and passes true to play2 only for the main player.
            if (isAllReady()) {
              autoPlay = false
              forEachPlayer {
                if (!it.isPlaying()) {
                  if (isRequested(it)) {
                    it.play2(it == getMainPlayer())
                  }
                }
              }
            }
          }
        }
        // PLAYING
        2 -> {
          setPlayerState(player, 2)
          if (isAllPlaying()) {
            playerListener?.onPlaying()
          }
        }
        // STOP
        3 -> {
          // While a synchronized start is pending, STOP events are neither recorded nor reported.
          if (!autoPlay) {
            setPlayerState(player, 3)
            if (isAllStopped()) {
              playerListener?.onStop()
            }
          }
        }
        // COMPLETE
        4 -> {
          setPlayerState(player, 4)
          autoPlay = false
          // One player finishing pauses the whole group and reports completion once.
          pauseAudio()
          playerListener?.onComplete()
        }
      }
    }
  }

  private fun isRequested(player: WhaleGroupMediaPlayer): Boolean {
    val playerIndex = players.indexOf(player)
    return playerRequests.size > playerIndex && playerRequests[playerIndex] == REQUESTED
  }

  private fun setPlayerState(player: WhaleGroupMediaPlayer, state: Int) {
    val playerIndex = players.indexOf(player)
    if (playerStates.size > playerIndex) {
      this.playerStates[playerIndex] = state
    }
  }

  private fun stateName(state: Int): String {
    return when (state) {
      0 -> "IDLE"
      1 -> "BUFFERING"
      2 -> "PLAYING"
      3 -> "STOP"
      4 -> "COMPLETE"
      5 -> "READY"
      else -> ""
    }
  }

  private fun getMainPlayer(): WhaleGroupMediaPlayer {
    return players[mainPlayerIndex]
  }

  /**
   * A list longer than the player count prepares nothing, although playback has already been
   * stopped. Indices are prepared in list order and marked requested, and autoPlay waits for their
   * READY events.
   */
  fun playAudioList(audioList: ArrayList<AudioItem>) {
    pauseAudio()
    stop()
    autoPlay = true
    if (audioList.size <= players.size) {
      for (i in 0 until audioList.size) {
        playerRequests[i] = REQUESTED
        players[i].prepareAndSeek(audioList[i].url, audioList[i].startPosition)
      }
    }
  }

  override fun addListener(listener: AmMusePlayerEventListener) {
    forEachPlayer { it.addListener(listener) }
  }

  override fun removeListener(listener: AmMusePlayerEventListener) {
    forEachPlayer { it.removeListener(listener) }
  }

  override fun playAudioByUrl(audio: String, headers: Map<String, String>?) {
    pauseAudio()
    stop()
    // Clears all requests so only the main player's state decides the combined events.
    playerRequests.fill(0)
    playerRequests[mainPlayerIndex] = REQUESTED
    getMainPlayer().playAudioByUrl(audio, headers)
  }

  override fun pauseAudio() {
    autoPlay = false
    forEachPlayer { it.pauseAudio() }
  }

  override fun stop() {
    autoPlay = false
    // States are set to STOP before the players are stopped, so isAllStopped already holds when
    // their callbacks arrive.
    for (i in 0 until playerStates.size) {
      // STOP
      this.playerStates[i] = 3
    }
    forEachPlayer { it.stop() }
  }

  override fun release() {
    forEachPlayer { it.release() }
  }

  private fun isAllReady() = isAllInState(5)

  private fun isAllStopped() = isAllInState(3)

  private fun isAllPlaying() = isAllInState(2)

  /**
   * Unrequested players are ignored. For example, requests [1,0] and states [5,3] make isAllReady
   * true.
   */
  private fun isAllInState(state: Int): Boolean {
    var ready = true
    for (i in 0 until playerInstanceCount) {
      if (this.playerStates[i] != state && playerRequests[i] == REQUESTED) {
        ready = false
      }
    }
    return ready
  }

  /**
   * Checks every player, requested or not. It returns true when there are no players.
   */
  override fun isPlaying(): Boolean {
    var playing = true
    forEachPlayer {
      if (!it.isPlaying()) {
        playing = false
      }
    }
    return playing
  }

  private fun forEachPlayer(action: (WhaleGroupMediaPlayer) -> Unit) {
    for (player in players) {
      action(player)
    }
  }


}
