/*
 * Receives the combined group events from the multi-player: all playing, completion and all
 * stopped.
 */
package com.alibaba.xlab.im.adapter.medialoader

import com.gallavik.muse.library.mediaplayer.AmMusePlayerEventListener

interface MultiplePlayerListener : AmMusePlayerEventListener {
  fun onPlaying()
  fun onComplete()
  fun onStop()
  /**
   * Per-player state changes are not needed here, so a default empty body is given.
   */
  override fun onPlayStateChanged(state: Int) {
  }
}
