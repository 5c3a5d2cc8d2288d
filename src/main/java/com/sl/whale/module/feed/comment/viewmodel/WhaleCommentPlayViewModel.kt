/*
 * Drives voice-comment playback for a list of WhaleVideoComment cards. switchPlayState moves a
 * card through idle 0, selected 1, playing 2 and paused 3, and setCommentState applies each move
 * across the whole list. Playback is not run here; it is requested by posting VoicePlayEvent
 * through EventCenter2. Voice files come from a barrage downloader, and their local paths are
 * cached in downloadedPaths by comment id, so playing the same card again skips the download.
 * updateLiveData tells observers that card states changed, and downloadVoice hands finished
 * downloads to driftContainer. Call setComments before switching states, because only listed cards
 * are reset when another card is selected or starts playing.
 */
package com.sl.whale.module.feed.comment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.downloader.WhaleBarrageDownloaderFactory
import com.sl.whale.module.feed.barrage.downloader.engine.IWhaleBarrageDownloader
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownError
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback
import com.sl.whale.module.feed.comment.event.VoicePlayEvent
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.drift.c.SingleLiveEvent
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import java.io.File

class WhaleCommentPlayViewModel : KtxContext() {

    companion object {
    }

    val updateLiveData: MutableLiveData<Int> = MutableLiveData()

    val driftContainer: SingleLiveEvent<WhaleVideoComment> = SingleLiveEvent()

    /**
     * Ids of each comment played or downloaded through this model; this class only adds to it.
     */
    val commentIds = HashSet<Long>()

    /**
     * Maps a comment id to the local file of its voice. An entry is used only after File.exists
     * confirms the file is still there.
     */
    val downloadedPaths = HashMap<Long, String>()

    private val barrageDownloader: IWhaleBarrageDownloader = WhaleBarrageDownloaderFactory.create()

    private val comments = ArrayList<WhaleVideoComment>()

    /**
     * Copied into coverUrl of each playback event this class posts.
     */
    var pageSource: String = ""

    /**
     * The JVM name keeps the generated getter from clashing with the explicit getCurrentComment()
     * function below.
     */
    @get:JvmName("currentCommentValue")
    var currentComment: WhaleVideoComment? = null

    var extraParams: HashMap<String, Any>? = null


    /**
     * The downloader is shut down together with the model.
     */
    override fun onCleared() {
        super.onCleared()
        barrageDownloader.shutDown()
    }


    /**
     * Keeps only the WhaleVideoComment entries. A null list empties the set of cards that state
     * changes reset.
     */
    fun setComments(list: ArrayList<WhaleComment>?) {
        comments.clear()
        list?.forEach {
            if (it is WhaleVideoComment) {
                comments.add(it)
            }
        }
    }

    /**
     * 根据选中card 的状态切换播放状态
     */
    fun switchPlayState(data: WhaleVideoComment, needTrack: Boolean = true) {
        // Selected (1) has no branch, so tapping a selected card that is still waiting for its
        // download does nothing. From idle the card goes to selected, then through preparePlay to
        // playing once its file is ready.
        when (data.state) {
            //取消为选中，开始播放
            0 -> {
                setCommentState(data, 1)
                preparePlay(data)
                if (needTrack) {
                    UtTrackHelper.commitTrack("视频播放页_语音页", "点击播放", buildTrackParams(data))
                }
            }
            //set play state paused, pause play
            2 -> {
                setCommentState(data, 3)
                if (needTrack) {
                    UtTrackHelper.commitTrack("视频播放页_语音页", "点击暂停", buildTrackParams(data))
                }
            }
            //set play state playing, start play
            3 -> {
                setCommentState(data, 2)
                if (needTrack) {
                    UtTrackHelper.commitTrack("视频播放页_语音页", "点击播放", buildTrackParams(data))
                }
            }
        }
    }

    private fun preparePlay(c: WhaleVideoComment) {
        //保存弹幕ID
        c.mCommentId?.let { commentIds.add(it) }

        // Replaying the current card skips the download check. playVoice then does nothing if no
        // file is cached.
        if (c == currentComment) {
            playVoice(c)
        } else {
            currentComment = c
            val commentId = c.mCommentId ?: 0L
            // A card with no id or no voice url becomes current but is never played.
            if (commentId != 0L && !TextUtils.isEmpty(c.mVoiceContent.voiceFileUrl)) {
                // A cached path is reused only while its file still exists; otherwise the voice is
                // downloaded again.
                if (downloadedPaths.containsKey(commentId) && File(downloadedPaths[commentId]).exists()) {
                    playVoice(c)
                } else {
                    barrageDownloader.down(c, object : IBarrageDownCallback {
                        override fun onDownloadSuccess(source: IBarrageSource, path: String) {
                            // If another card was picked while this download ran, the path is
                            // dropped, and this card downloads again on its next play.
                            if (source == currentComment) {
                                downloadedPaths[commentId] = path
                                playVoice(c)
                            }
                        }

                        override fun onDownloadFail(source: IBarrageSource, error: BarrageDownError, errorMsg: String) {

                        }
                    })
                }
            }
        }
    }


    /**
     *  下载评论语音
     */
    fun downloadVoice(whaleVideoComment: WhaleVideoComment) {
        // Unlike preparePlay, this neither caches the path nor changes state. Success hands the
        // comment to driftContainer, and failure signals updateLiveData.
        barrageDownloader.down(whaleVideoComment, object : IBarrageDownCallback {
            override fun onDownloadSuccess(source: IBarrageSource, path: String) {
                if (source is WhaleVideoComment) {
                    driftContainer.setValue(source)
                    source.mCommentId?.let { commentIds.add(it) }
                }
            }

            override fun onDownloadFail(source: IBarrageSource, error: BarrageDownError, errorMsg: String) {
                updateLiveData.value = 1

            }
        })
    }


     /**
      * Plays only when the id is non-zero and a cached file exists; otherwise it only makes the
      * card current.
      */
     fun playVoice(whaleVideoComment: WhaleVideoComment) {
        currentComment = whaleVideoComment
        val commentId = whaleVideoComment.mCommentId ?: 0L
        if (commentId != 0L && downloadedPaths.containsKey(commentId)) {
            val path = downloadedPaths[commentId]
            if (File(path).exists()) {
                setCommentState(whaleVideoComment, 2)
                val playbackState = FeedPlaybackState()
                playbackState.feedKey = whaleVideoComment.mCommentId.toString()
                playbackState.coverUrl = pageSource
                // Playback starts from the voice's start offset, and the event carries the local
                // file path in title.
                playbackState.playState = whaleVideoComment.mVoiceContent.startOffsetTime
                playbackState.totalDuration = whaleVideoComment.mVoiceContent.voiceDuration.toLong()
                playbackState.title = path
                playbackState.loop = false
                playbackState.errorCount = whaleVideoComment.isSelf
                EventCenter2.getInstance().post(VoicePlayEvent(playbackState))
            }
        }
    }

    // states: 0 idle, 1 selected, 2 playing, 3 paused
    private fun setCommentState(comment: WhaleVideoComment, newState: Int) {
        // Setting the state a card already has does nothing and emits no update.
        if (comment.state == newState) {
            return
        }
        when (newState) {
            0 -> {
                onCommentDeselected(comment)
                comment.state = 0

            }
            1 -> {
                // Every listed card, this one included, is reset to idle first, so at most one
                // listed card stays selected.
                for (mMomentComment in comments) {
                    mMomentComment.state = 0
                }
                onCommentDeselected(comment)
                comment.state = 1
            }
            2 -> {
                // Leaving pause asks the player to resume before the other cards are cleared.
                if (comment.state == 3) {
                    notifyResume(comment)
                }

                for (mMomentComment in comments) {
                    // Example: with A playing, B paused and C idle, playing C calls the deselect
                    // hook for A only. A and B then both become idle with no pause event, and C
                    // becomes playing. Cards are matched by mCommentId, not by reference.
                    if (comment.mCommentId != mMomentComment.mCommentId) {
                        if (mMomentComment.state == 2) {
                            onCommentDeselected(mMomentComment)
                        }
                        mMomentComment.state = 0

                    }
                }

                comment.state = 2
            }
            3 -> {
                comment.state = 3
                notifyPause(comment)

            }
        }
        // The value is always 1 and only marks that states changed.
        updateLiveData.value = 1
    }


    fun notifyPause(videoComment: WhaleVideoComment) {
        val playbackState = FeedPlaybackState()
        playbackState.feedKey = videoComment.mCommentId.toString()
        playbackState.coverUrl = pageSource
        EventCenter2.getInstance().post(VoicePlayEvent(playbackState, 2))
    }

    fun notifyResume(videoComment: WhaleVideoComment) {
        val playbackState = FeedPlaybackState()
        playbackState.feedKey = videoComment.mCommentId.toString()
        playbackState.coverUrl = pageSource
        // The resume position is the played time plus the start offset; for example, 3000 and 500
        // give 3500.
        playbackState.playState = videoComment.playTime + videoComment.mVoiceContent.startOffsetTime
        EventCenter2.getInstance().post(VoicePlayEvent(playbackState, 3))
    }

    /**
     * Sets the state directly instead of through setCommentState. No updateLiveData signal is
     * emitted, other cards are untouched, and currentComment stays set.
     */
    fun stopPlay() {
        val comment = currentComment
        if (comment != null) {
            val playbackState = FeedPlaybackState()
            comment.state = 0

            UtTrackHelper.commitTrack("视频播放页_语音页", "停止播放", buildTrackParams(comment))
            playbackState.feedKey = comment.mCommentId.toString()
            playbackState.coverUrl = pageSource
            EventCenter2.getInstance().post(VoicePlayEvent(playbackState, 4))
        }
    }

    fun onCommentDeselected(videoComment: WhaleVideoComment) {

    }


    fun getCurrentComment(): WhaleVideoComment? {
        return currentComment
    }

    private fun buildTrackParams(c: WhaleVideoComment): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        extraParams?.let { map.putAll(it) }
        // Falls back to the string "0", so the value is either a Long or a String.
        map["comment_id"] = c.mCommentId ?: "0"
        val uid = c.mUser?.user_id.toString()
        // If mUser is null, the uid becomes the text "null". The flag is true when the commenter
        // matches mProductUserId or the logged-in user.
        map["is_comment_self"] = if (uid == c.mProductUserId) true else (uid == UserManager.getInstance().getUserId())
        map["voice_play_duration"] = c.trackPlayTime
        map["voice_duration"] = TimeHelper.toSecondsRounded(c.mVoiceContent.voiceDuration.toLong())
        return map
    }


}
