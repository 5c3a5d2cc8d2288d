/*
 * Drives an edit-and-publish screen for a recorded song. loadProject reads a KtvProject from
 * Params and builds audio info, effects and merge info from its RecordDetail. It hands these to a
 * SongStudioPlaybackController, starts playback, then parses and slices lyrics and publishes
 * everything through LiveData. Player callbacks come in through the inner listener, which posts
 * position, duration and play state, and after completion restarts the song on the main-thread
 * handler unless a lifecycle pause is pending. pausePlayback, resumePlayback and the completion
 * path share the flags mPauseOnPause, isStopped and isComplete. loadProject must run first because
 * mProject, recordDetail and the audio objects are lateinit, and onCleared destroys the player and
 * unregisters from the event center.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.sl.whale.audioengine.audioeffect.AudioEffect
import com.sl.whale.audioengine.audioeffect.AudioInfo
import com.sl.whale.audioengine.preview.RealTimeEchoPlayer
import com.sl.whale.audioengine.preview.SongStudioPlaybackController
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.lyric.LyricLoader
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.ttpod.LyricData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.GuideManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.produce.publish.pickbg.SelectBgEvent
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.RecordDetail
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import com.gallavik.infra.mediaengine.RhythmMVConfigExtractor
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditPublishViewModel : KtxContext() {

    /** 歌曲/项目信息 */
    lateinit var mProject: KtvProject
    lateinit var recordDetail: RecordDetail
    /**
     * Taken from the project in loadProject; when null, the lyric start line falls back to 0 and
     * canUseMvRhythm relies on hasStuckPoint alone.
     */
    private var songDetail: KTVSongDetailResp? = null
    private val tag = "EditPublishViewModel"

    /** 播放总时长 */
    val durationLive = MutableLiveData<Long>()

    /** 播放当前位置 */
    val positionLive = MutableLiveData<Long>()

    /** 播放/暂停状态 */
    val playingLive = MutableLiveData<Boolean>()

    /** 歌曲/合唱 */
    private val singModeLive = MutableLiveData<Int>()

    /**
     * Set to 2 only by the listener's onError.
     */
    val errorLive = MutableLiveData<Int>()

    /**
     * Receives 1 after play in togglePlayPause and resumePlayback, 2 after a pause, and 5 after
     * restartPlayback or the automatic replay after completion.
     */
    val playStateLive = MutableLiveData<Int>()

    val completionLive = MutableLiveData<Boolean>()

    val guideLive = MutableLiveData<Int>()

    /**
     * Written with postValue, 0 by resetRecordAction and 4 by requestRecordStop, so either may be
     * called from any thread.
     */
    val recordActionLive = MutableLiveData<Int>()

    val audioEffectLive = MutableLiveData<AudioEffectModel>()

    val vocalOffsetLive = MutableLiveData<Long>()

    val textLive = MutableLiveData<String>()

    private val numberLive = MutableLiveData<Int>()

    private val flagLive = MutableLiveData<Boolean>()

    var isMarked = false

    private lateinit var mAudioEffect: AudioEffect
    private lateinit var mAudioInfo: AudioInfo;
    private lateinit var mMergeMusicInfo: MergeMusicInfo
    private var mainHandler: Handler? = null
    /**
     * isComplete is set by onCompletion and cleared by every restart; isStopped becomes true only
     * in destroyPlayer; mPauseOnPause is true only when pausePlayback actually paused a playing
     * player.
     */
    private var isComplete: Boolean = false
    private var isStopped: Boolean = false
    private var mPauseOnPause: Boolean = false
    var selectedMedia: ArrayList<BaseGalleryMedia>? = null
        private set
    var fromGallery = false
        private set
    private val playbackController = SongStudioPlaybackController()

    /**
     * Precondition: on the first call, params must hold a KtvProject under "data". Otherwise
     * mProject stays unset and reading it two lines later throws.
     */
    fun loadProject(params: Params) {
        val serializable = params.getSerializable("data")
        val project1: KtvProject? = serializable as? KtvProject
        trimStartIndex = params.getInt("trim_start_index", 0)
        trimLastIndex = params.getInt("trim_last_index", 0)
        project1?.let {
            mProject = project1
            songDetail = it.songDetail
            recordDetail = it.recordDetail
        }
        // Seeds both volume LiveData from the stored project, so the panel starts from the saved
        // values, not defaults.
        vocal_volume_live.value = mProject.recordDetail.mJingBandChordVolume
        accompany_volume_live.value = mProject.recordDetail.mJingBandAccompanyVolume
        projectLive.value = mProject
        singModeLive.value = projectLive.value!!.recordDetail.mSingMode
        val recordDetail = mProject.recordDetail
        TimeTracker.start()
        isComplete = false
        mainHandler = Handler(Looper.getMainLooper())

        mAudioInfo = recordDetail.buildAudioInfo()
        // Only JingBandDreamBoard projects get setAccomanyPitch(0, 3), applied to mAudioInfo
        // before it is passed to buildAudioEffect and buildMergeMusicInfo.
        if (mProject.recordMode == RecordMode.JingBandDreamBoard) {
            mAudioInfo.setAccomanyPitch(0, 3)
        }
        this.mAudioEffect = recordDetail.buildAudioEffect(mAudioInfo)
        mMergeMusicInfo = recordDetail.buildMergeMusicInfo(mAudioInfo, mAudioEffect, recordDetail.mPaths.mergedFilePath)
        // Copies the stored volumes into the merge info too; setAccompanyVolume and setChordVolume
        // later keep it in step with the controller.
        mMergeMusicInfo.setAccompanyVolume(mProject.recordDetail.mJingBandAccompanyVolume)
        mMergeMusicInfo.setChordVolume(mProject.recordDetail.mJingBandChordVolume)
        playbackController.setDataSource(mMergeMusicInfo, PlaybackStatusListener())
        TimeTracker.logElapsed("setDataSource")
        TimeTracker.start()
        audioEffectLive.value = recordDetail.mAudioEffect
        // Requires recordDetail.mAudioEffect to be non-null because of the !!; the stored vocal
        // offset is applied before prepare and play.
        playbackController.setVocalOffset(audioEffectLive.value!!.vocalOffset);
        preparePlayer()
        playbackController.play()
        isStopped = false
        TimeTracker.logElapsed("mPlayController.play()")
        // Duration and position are read right after play; the listener's onPlaying later
        // overwrites both via postValue.
        val valueDuration = playbackController.getDuration()
        durationLive.value = valueDuration
        positionLive.value = playbackController.getCurrentPosition()
        // The lyric start line comes from songDetail, or 0 when songDetail or its lyricStartline
        // is null.
        lyricLoader.parseFile(
                recordDetail.mPaths.lyricPath,
                songDetail?.lyricStartline?.toInt() ?: 0
        )
        // Sing mode 1 keeps the full model; any other mode slices it to the recorded window, using
        // -1 for a missing bound. For example, a begin time of 30000 and an end time of 90000
        // become sliceModel(model, 30000, 90000).
        lrcModel = when (singModeLive.value) {
            1 -> lyricLoader.model
            else -> {
                val startTime = projectLive.value?.let { project ->
                    project.recordDetail.mPureVoiceBeginTime
                }?.toInt() ?: -1
                val endTime = projectLive.value?.let { project ->
                    // V5 乐队模式使用单独的歌词结束时间
                    if (BoardTypeChecker.isV5Board(this.mProject.recordMode)) {
                        project.recordDetail.mJingBandV5LyricEndTime
                    } else {
                        project.recordDetail.mPureVoiceEndTime
                    }
                }?.toInt() ?: -1
                lyricLoader.sliceModel(lyricLoader.model, startTime, endTime)
            }
        }
        // Runs off the main thread, which is why loadLyric publishes with postValue.
        runAsync { loadLyric() }
        // A second play is issued 500 ms later on the main handler; destroyPlayer removes it if
        // teardown happens first.
        mainHandler?.postDelayed({
            TimeTracker.start()
            playbackController.play()
            isStopped = false
            TimeTracker.logElapsed("mPlayController.play()")
        }, 500)
        readyLive.value = true
        // Registration lets onEventMain receive SelectBgEvent; onCleared unregisters.
        EventCenter2.getInstance().register(this)
        // checkGuide and markHintIfCanPublish both branch on this value.
        menuLive.value = shouldShowMvHint()
    }

    /**
     * Assigned in loadProject and possibly replaced in loadLyric by the JingBand lyric file.
     */
    var lrcModel: LrcModel? = null
        private set

    val lyricLive = MutableLiveData<LyricData>()

    /**
     * Does nothing when lrcModel is null. In JingBand modes, an existing JSON file at
     * jingBandLyricPath replaces the sliced model, both locally and in the lrcModel field, before
     * it is converted with its own start and posted.
     */
    private fun loadLyric() {
        lrcModel?.let { lrcModel ->
            var lrcModel = lrcModel
            if (BoardTypeChecker.isJingBand(this.mProject.recordMode)) {
                if (this.mProject.recordDetail.mPaths.jingBandLyricPath.isNotEmpty()
                        && File(this.mProject.recordDetail.mPaths.jingBandLyricPath).exists()) {
                    val jingBandLyric = FileUtil.readFileContent(this.mProject.recordDetail.mPaths.jingBandLyricPath)
                    lrcModel = GsonHelper.fromJson2(jingBandLyric, LrcModel::class.java)
                    this.lrcModel = lrcModel
                }
            }
            val lyric = LyricLoader.toLyric(
                recordDetail.mPaths.lyricPath,
                lrcModel,
                lrcModel.start
            )
            lyricLive.postValue(lyric)
        }
    }

    /**
     * Writes the value to the controller, the merge info, the record detail and the LiveData, so
     * playback, the merged output and the saved project all agree.
     */
    fun setAccompanyVolume(value: Float) {
        playbackController.setAccompanyVolume(value);
        mMergeMusicInfo.setAccompanyVolume(value)
        recordDetail.mJingBandAccompanyVolume = value
        accompany_volume_live.value = value
    }

    /**
     * Same four-way update as setAccompanyVolume, but for the chord; the LiveData is
     * vocal_volume_live, which is exposed as chordVolumeLive.
     */
    fun setChordVolume(value: Float) {
        playbackController.setChordVolume(value);
        mMergeMusicInfo.setChordVolume(value)
        recordDetail.mJingBandChordVolume = value
        vocal_volume_live.value = value
    }

    /**
     * Holds the same object as mProject; onEventMain and useDefaultCover reassign its own value
     * only to re-notify observers.
     */
    val projectLive = MutableLiveData<KtvProject>()

    /** The project being edited (set by [loadProject]). */
    val project: KtvProject
        get() = mProject

    /** The band accompaniment and chord volumes shown by the panel. */
    val accompanyVolumeLive: MutableLiveData<Float>
        get() = accompany_volume_live
    val chordVolumeLive: MutableLiveData<Float>
        get() = vocal_volume_live

    private val lyricLoader = LrcParser()

    val readyLive = MutableLiveData<Boolean>()

    val menuLive = MutableLiveData<Boolean>()

    val hintLive = MutableLiveData<Boolean>()

    /**
     * Sends tracking event "19999" with the module text and the reason, which onError passes as
     * the error code.
     */
    private fun trackPlaybackError(str: String, source: String) {
        UtTrackHelper.sendEvent("19999", "视频播放页_霸屏作品发布页", "", HashMap<String, String>().apply {
            this["module"] = str
            this["reason"] = source
        }, "")
    }

    /**
     * True only when MV rhythm is usable and the KEY_SHOW_MV_DOT_HINT preference is true or not
     * yet stored, since it defaults to true.
     */
    private fun shouldShowMvHint(): Boolean {
        return canUseMvRhythm()
                && WhaleSharePreference.getInstance().getBooleanForWhale(
                KEY_SHOW_MV_DOT_HINT, true
        )
    }

    /**
     * Needs a non-empty stuck-point path, an existing file and at least one insertable image.
     */
    fun hasStuckPoint(): Boolean {
        return mProject.recordDetail.mPaths.stuckPointFilePath.isNotEmpty()
                && FileUtil.exists(mProject.recordDetail.mPaths.stuckPointFilePath)
                && getMaxImageCount() > 0
    }

    /**
     * -1 means not yet computed; the result is capped at maxImageNum.
     */
    private var maxImageCount = -1
    private val maxImageNum = 12;

    /**
     * 获取最大插图数量
     * @return 可插图的最大数量
     */
    fun getMaxImageCount(): Int {
        // Only positive results are cached, so a computed 0 is recomputed on every call. For
        // example, an extractor result of 20 is cached as 12, while 5 is returned as 5.
        if (this.maxImageCount > 0) {
            return maxImageCount
        }
        this.maxImageCount = RhythmMVConfigExtractor().getMaxSupportedImageCount(
                mProject.recordDetail.mPaths.stuckPointFilePath,
                mProject.recordDetail.mPureVoiceBeginTime,
                mProject.recordDetail.mPureVoiceTime)
        this.maxImageCount = maxImageCount.coerceAtMost(maxImageNum)
        return this.maxImageCount
    }

    fun showRecordError() {
        Toast.makeText(ContextUtil.getContext(), "录制过程异常，请确认录音权限的开启情况", Toast.LENGTH_LONG).show()
    }

    /**
     * DUET projects prepare with the material's myVocalActiveArray; every other mode uses plain
     * prepare. projectLive must already be set.
     */
    private fun preparePlayer() {
        if (projectLive.value!!.recordMode == RecordMode.DUET) {
            var activeArray: IntArray? = projectLive.value!!.materialDetail.myVocalActiveArray
            playbackController.prepare4Duet(activeArray);
        } else {
            playbackController.prepare();
        }
    }

    /**
     * 补调处理
     */
    fun prepareAutoTune() {
        // result stays -1 when the PCM file is missing. mAutoTuneOneComplete is set only on a 0
        // return, but enableAutoTune still applies the stored mUseAutoTuneOne choice either way.
        var result = -1
        val path = mProject.recordDetail.mPaths.autoTuneOnePcmPath
        if (FileUtil.exists(path)) {
            result = playbackController.addRepairAudioFile(path)
            if (result == 0) {
                mProject.recordDetail.mAutoTuneOneComplete = true
            }
        }
        LogTrack.log(tag, "prepareAutoTuneOne: ret: $result, $path")
        enableAutoTune(mProject.recordDetail.mUseAutoTuneOne)
    }

    /**
     * Stores the choice in the record detail so it stays with the project.
     */
    fun enableAutoTune(value: Boolean) {
        playbackController.enableRepairAudio(value);
        mProject.recordDetail.mUseAutoTuneOne = value
        LogTrack.log(tag, "enableRepairAudio: $value")
    }

    fun resetRecordAction() {
        recordActionLive.postValue(0)
    }

    fun requestRecordStop() {
        recordActionLive.postValue(4)
    }

    fun togglePlayPause() {
        if (playbackController.isPlaying()) {
            playbackController.pause();
            playStateLive.value = 2
        } else {
            playbackController.play();
            playStateLive.value = 1
            isStopped = false
        }
    }

    /**
     * Recreates the handler if destroyPlayer cleared it, then does the same stop, prepare and play
     * sequence as the automatic replay after completion.
     */
    fun restartPlayback() {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        playbackController.stop();
        preparePlayer()
        playbackController.play();
        isComplete = false
        isStopped = false
        playStateLive.value = 5
    }

    // 是否需要对seek做特殊处理
    private var isPlayer2BarSeek = true

    /**
     * The first call only clears isPlayer2BarSeek and does not move the player; every later call
     * seeks. For example, calls with 1000 then 2000 seek only to 2000.
     */
    fun seekTo(value: Long) {
        if (isPlayer2BarSeek) {
            isPlayer2BarSeek = false
        } else {
            TimeTracker.start();

            playbackController.seekToPosition(value);
            TimeTracker.logElapsed("seekToPosition");
        }
    }

    override fun onCleared() {
        super.onCleared()
        TimeTracker.start();

        // The player is destroyed before unregistering, and destroyPlayer also drops pending
        // handler callbacks.
        destroyPlayer()
        TimeTracker.logElapsed("mPlayController.destroy");
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Changes only the controller; audioEffectLive and the record detail keep their earlier
     * offset.
     */
    fun setVocalOffset(value: Long) {
        playbackController.setVocalOffset(value);
    }

    fun destroyPlayer() {
        // Removing all callbacks cancels the delayed play from loadProject and any queued
        // completion replay. Nulling the handler makes later mainHandler?.post calls no-ops until
        // restartPlayback creates a new one.
        mainHandler?.removeCallbacksAndMessages(null);
        mainHandler = null;

        TimeTracker.start();

        playbackController.destroy()
        isStopped = true;
        TimeTracker.logElapsed("mPlayController.stop()");
    }

    /**
     * Acts only after pausePlayback interrupted playback or after the player was destroyed. A
     * mid-song pause resumes with play and state 1; a completed or destroyed player goes through
     * restartPlayback instead.
     */
    fun resumePlayback() {
        LogTrack.logMessage("EditViewModel onResume mPauseOnPause:$mPauseOnPause mIsStopped:$isStopped")
        if (mPauseOnPause || isStopped) {
            if (!isComplete && !isStopped) {
                playbackController.play();
                playStateLive.value = 1
                isStopped = false
            } else {
                restartPlayback()
            }
            mPauseOnPause = false
        }
    }

    /**
     * mPauseOnPause records whether playing was actually interrupted, so a player the user had
     * already paused is not restarted by resumePlayback.
     */
    fun pausePlayback() {
        LogTrack.logMessage("EditViewModel onPause");
        var mNeedRePlay = false
        if (playbackController.isPlaying()) {
            TimeTracker.start();
            playbackController.pause();
            TimeTracker.logElapsed("mPlayController.pause()");
            mNeedRePlay = true
        }
        mPauseOnPause = mNeedRePlay
    }

    inner class PlaybackStatusListener : RealTimeEchoPlayer.PlayerStatusListener {
        /**
         * Position and duration use postValue, so this callback may be made from any thread.
         */
        override fun onPlaying(curTimeMills: Long, durationInTimeMills: Long, isPlaying: Boolean) {
            positionLive.postValue(curTimeMills)
            durationLive.postValue(durationInTimeMills)
            // Play state is posted only when it differs from the current value, and never after
            // completion, so the post-completion state does not flicker.
            if (isPlaying != playingLive.value) {
                if (!isComplete) {
                    playingLive.postValue(isPlaying)
                }
            }
        }


        /**
         * Marks completion and resets position, then replays from the start on the main handler.
         * If a lifecycle pause is pending, the replay is skipped and resumePlayback later sees
         * isComplete and restarts instead.
         */
        override fun onCompletion() {
            isComplete = true //播放完成
            positionLive.postValue(0);
            completionLive.postValue(true);
            mainHandler?.post {
                if (!mPauseOnPause) {
                    playbackController.stop();
                    preparePlayer()
                    playbackController.play();
                    playStateLive.value = 5
                    isComplete = false
                    isStopped = false
                }
            }
        }

        /**
         * Shows the toast, reports the error code as the tracking reason and sets errorLive to 2.
         */
        override fun onError(errorCode: Int) {
            showRecordError()
            trackPlaybackError("播放异常", errorCode.toString())
            errorLive.value = 2
        }

    }

    fun releaseProjectResource() {
        projectLive.value?.clearResource()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: SelectBgEvent) {
        if (event.isFromMaterial) {
            mProject.isUseDefaultCover = false
        }
        projectLive.value!!.mBkgMovie = event.selectBgMovie
        projectLive.value!!.songDetail!!.bkgID = event.selectBgMovie.id
        projectLive.value!!.recordDetail.mPaths.bkgMoviePath = event.localPath
        projectLive.value = projectLive.value
    }

    fun useDefaultCover() {
        mProject.isUseDefaultCover = true
        projectLive.value = projectLive.value
    }

    /**
     * Does nothing while the MV hint menu is shown. On the first visit it shows guide 1 if
     * auto-tune succeeded, otherwise guide 2, and stores the flag; on later visits it may show the
     * duet prompt.
     */
    fun checkGuide() {
        if (menuLive.value != true) {
            if (!WhaleSharePreference.getInstance().getBooleanForWhale(KEY_EDIT_GUIDE_SHOWED, false)) {
                if (mProject.autoTuneInfo.mUsedAutoTuneSuccess) {
                    guideLive.value = 1
                } else {
                    guideLive.value = 2
                }
                WhaleSharePreference.getInstance().putBooleanForWhale(KEY_EDIT_GUIDE_SHOWED, true)
            } else {
                showPendingPrompt()
            }
        }
    }

    /**
     * Applies only to DUET projects the GuideManager still wants to prompt, and marks the prompt
     * shown so it appears once.
     */
    private fun showPendingPrompt() {
        if (GuideManager.getInstance().shouldShowEditPublishGuide()
                && mProject.recordMode == RecordMode.DUET) {
            guideLive.value = 3
            GuideManager.getInstance().markEditPublishGuideShown()
        }
    }

    fun markHintIfCanPublish(): Boolean {
        if (menuLive.value == true) {
            hintLive.value = true
            return true
        }
        return false
    }

    fun clearGuideState() {
        guideLive.value = null
    }

    /**
     * Clears guides 1 and 2, then chains showPendingPrompt, which may set 3; clears guide 3 alone.
     * Returns true whenever a guide was consumed. For example, guide 2 in a due duet leads to
     * null, then 3, and returns true.
     */
    fun consumeGuideState(): Boolean {
        val mGuideActionLiveData = guideLive.value
        if (mGuideActionLiveData != null) {
            if (mGuideActionLiveData == 1 || mGuideActionLiveData == 2) {
                guideLive.value = null
                showPendingPrompt()
                return true
            }
            if (mGuideActionLiveData == 3) {
                guideLive.value = null
                return true
            }
        }
        return false
    }

    fun setSelectedMedia(list: ArrayList<BaseGalleryMedia>?, fromGallery: Boolean) {
        selectedMedia = list
        this.fromGallery = fromGallery
    }

    /**
     * JingBand projects use their own URL. An empty path, or the demo MP4 file name, maps to the
     * demo JPG file name; any other path uses the selected movie's cover_url.
     */
    fun resolveBackgroundUrl(): String {
        if (mProject.isJingBandMode()) {
            return mProject.mJingBandBackgroundUrl
        }
        val path = mProject.recordDetail.mPaths.bkgMoviePath
        val isEmpty = path.isEmpty()
                || TextUtils.equals(path, ResourceFileManager.registerDirectory().getFileName("demo", WhaleFileType.FILE_TYPE_MP4))
        return if (isEmpty) {
            ResourceFileManager.registerDirectory().getFileName("demo", WhaleFileType.FILE_TYPE_JPG)
        } else {
            mProject.mBkgMovie.cover_url
        }
    }

    /**
     * Only SOLO projects qualify, and they need either sync-rhythm support from songDetail (value
     * 1) or a usable stuck-point file.
     */
    fun canUseMvRhythm(): Boolean {
        val syncRhythmAvailable = songDetail?.syncRhythmAvailable == 1
        return (syncRhythmAvailable || hasStuckPoint()) && mProject.recordMode == RecordMode.SOLO
    }

    /**
     * first == true replaces the effect through setAudioEffect; false passes it to
     * updateAudioEffect.
     */
    fun applyAudioEffect(audioEffect: Pair<Boolean, AudioEffect>) {
        if (audioEffect.first) {
            playbackController.setAudioEffect(audioEffect.second);
        } else {
            playbackController.updateAudioEffect(audioEffect.second);
        }
    }

    val vocal_volume_live = MutableLiveData<Float>()
    val accompany_volume_live = MutableLiveData<Float>()

    companion object {
        const val KEY_SHOW_MV_DOT_HINT = "KEY_KEY_SHOW_MV_DOT_HINT"

        private const val KEY_EDIT_GUIDE_SHOWED = "edit_guide_shown"

    }

    /**
     * Both trim indices are set only by loadProject and default to 0 when the params lack them.
     */
    var trimStartIndex = 0
        private set
    var trimLastIndex = 0
        private set
}
