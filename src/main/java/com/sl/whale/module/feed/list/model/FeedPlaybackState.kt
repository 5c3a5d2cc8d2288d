package com.sl.whale.module.feed.list.model

import com.sl.whale.component.imageplayer.FrameTimeline
import java.io.Serializable

/**
 * What the feed player needs of the work in front (WhaleVideoListFragment.makeMediaBean builds it
 * from a FeedVO) and what it counts while playing it: positions, replays, played time and the
 * times used by the play reports of FeedPlayerController.
 */
class FeedPlaybackState : Serializable {

    /** The url played (the work's video or audio). */
    var title: String? = ""

    /** The work's id. */
    var feedKey: String = ""

    /** The cover (first frame) shown before the first frame plays. */
    var mediaUrl: String = ""

    /** The song the work sings. */
    var serverId: Long = 0

    /** Where playback starts, in ms (after a skipped prelude). */
    var playState: Int = 0

    var totalDuration: Long = 0

    /** Video works play at once; audio-only (MV) works wait. */
    var autoPlay: Boolean = false

    /** The work was deleted: nothing is played. */
    var isMuted: Boolean = false

    /** How often the work was replayed. */
    var seekTime: Long = 0

    /** Tracking properties of the work, added to each play report. */
    var extras: Map<String, Any?>? = null

    /** Plays the work's frames with its audio when it has no video. */
    var imagePlayer: FrameTimeline? = null

    /** The work can be sung alone / in a duet / is a band work (what the end panel offers). */
    var isPlaying: Boolean = false
    var isBuffering: Boolean = false
    var isCompleted: Boolean = false

    var loop: Boolean = true
    var errorCount: Int = 0
    var index: Int? = 0
    var playbackSpeed: Float? = 1f
    var selectedIndex: Int = 0
    var viewCount: Int = 0
    var likeCount: Int = 0

    /** The start position actually used, set once on the first start. */
    var startPosition: Long = 0

    /** When playback of this work started, and the times the reports count from. */
    var startTime: Long = 0
    var lastPauseTime: Long = 0
    var lastResumeTime: Long = -1L
    var lastSyncTime: Long = 0
    var lastUpdateTime: Long = 0

    /** Play time counted before the last checkpoint, and the position counting restarted from. */
    var playedTime: Long = 0
        private set
    var basePosition: Long = 0
        private set

    val videoId: String
        get() = feedKey

    val playUrl: String?
        get() = title

    val coverUrl: String
        get() = mediaUrl

    /**
     * Closes the counted span at position (adding what was played since the last checkpoint) and
     * restarts counting from newBase, so a seek or a clip start does not count the jump as played.
     */
    fun checkpoint(position: Long, newBase: Long) {
        if (position > basePosition) {
            playedTime += position - basePosition
        }
        basePosition = newBase
    }

    /** Time played so far, with the open span up to position. */
    fun computePlayed(position: Long): Long {
        return playedTime + if (position > basePosition) position - basePosition else 0L
    }
}
