/*
 * Drives the singing-game recording screen by binding the card views and reacting to integer game
 * states published by mGameViewModel, switching between recording, guide singing, uploading and
 * result displays. Starting a recording resets the lyrics and starts a 33 ms Timer. Each tick of
 * that timer is posted to mHandler as an LrcTickRunnable, which advances the lyric view, the arc
 * progress and the level bars. It also stops the take automatically once the sung part plus a
 * short tail has passed. Stopping hands mRecordingViewModel's result to the game view model, which
 * moves to uploading, and the upload LiveData from AACUploadViewModel feeds the detection result
 * back to it. Song data arriving through songLiveData sets the timing fields and lyrics that every
 * tick reads; until it arrives, ticks use the default timing values.
 */
package com.sl.whale.game.scene.recording.presentation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.DraweeView
import com.sl.whale.R
import com.sl.whale.demo.AACUploadViewModel
import com.sl.whale.game.util.ScreenHelper
import com.sl.whale.game.base.SceneBaseFragment
import com.sl.whale.game.scene.songchoose.repo.resp.WSongResp
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.view.VerbatimLrcView
import com.sl.whale.component.usertrack.UserTrack
import com.sl.whale.common.util.SoundManager
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionUtil
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.internal.Ref

/**
 * Fragment for the recording scene; mGameViewModel comes from SceneBaseFragment and owns the game
 * state, while this class owns the views, the lyric timer and the calls into the recording and
 * upload view models.
 */
class RecordingFragment : SceneBaseFragment() {

    private lateinit var mCover: RemoteImageView
    private lateinit var mSongName: TextView
    private lateinit var mArtistName: TextView
    private lateinit var mLyricView: VerbatimLrcView
    private lateinit var mGameStateBtn: View
    private lateinit var mArcProgress: LiveRoomArcProgressBar

    private lateinit var mRerecordBtn: ImageView
    private lateinit var mCompleteBtn: ImageView
    private lateinit var mGuideBtn: Button
    private lateinit var mTimeTip: TextView
    private lateinit var mRecordingState: View
    private lateinit var mUploadingState: View
    private lateinit var mCheckResultSuccessAnimView: LottieAnimationView

    /**
     * Five level views for the live input meter; updateVocalDB keeps exactly one of them visible
     * for amplitudes up to 100.
     */
    private lateinit var mRecordingStateAnimFullView:View
    private lateinit var mRecordingStateAnimBottomView: View
    private lateinit var mRecordingStateAnimHighView:View
    private lateinit var mRecordingStateAnimMiddleView:View
    private lateinit var mRecordingStateAnimLowView:View

    /**
     * Both are recreated by every startLrcViewTimer and nulled by stopLrcViewTimer, so through
     * these fields at most one lyric timer is tracked at a time.
     */
    private var mUpdateLyricsTimerTask : TimerTask? = null
    private var mUpdateLyricsTimer: Timer? = null
    val TAG = "RecordingFragment"
    private var mRecordingAnimatorSet: AnimatorSet = AnimatorSet()
    /**
     * Holds whichever rotation runRotationAnimaion started last, either the guide button spin or
     * the uploading spin; every cancel call here acts on that one.
     */
    private var mGuideAnimatorSet: AnimatorSet?= null

    /**
     * Bound to the looper of the thread that builds the fragment; timer ticks and the delayed
     * start check are posted here, and removeCallbacksAndMessages(null) drops both at once.
     */
    private var mHandler = Handler()
    /**
     * Wall-clock time at which the lyric timer last started; each tick measures elapsed time from
     * it.
     */
    private var mStartRecordingTimeMills = System.currentTimeMillis()
    /**
     * Timing values in milliseconds, filled by updateSongInfo; until song data arrives, ticks use
     * these defaults.
     */
    var mPartEndTime = 0
    var mPartStartTimeOffset = 0
    var mPartDurationInTimeMills = 10 * 1000
    /**
     * Lead-in in milliseconds: the lyric clock starts this far before part_start_time, and
     * onStartRecording checks the recorder after the same delay.
     */
    private var mStartOffset = 3000
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it is shared by every access
     * from this fragment.
     */
    val mRecordingViewModel:RecordingViewModel by lazy {
        ViewModelProviders.of(this).get(RecordingViewModel::class.java)
    }

    /** ---------------------------- upload logic ------------------------------------*/
    private val mUploadViewModel:AACUploadViewModel by lazy {
        ViewModelProviders.of(this).get(AACUploadViewModel::class.java)
    }
    /**
     * Both must be held before checkPermissionThen runs its action directly.
     */
    private val permissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO)

    /**
     * inflater!! throws if the base class passes a null inflater.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_scene_recording, container, false)
    }

    /**
     * A null view skips all binding below.
     */
    override fun onContentViewCreated(view: View?) {
        if (null == view) return
        val card = view.findViewById<View>(R.id.card)
        ScreenHelper.fitCardSize(card)
        ScreenHelper.fitCardLayout(card)
        // Stops every sound SoundManager is playing so nothing overlaps this scene.
        SoundManager.getInstance().stopAll()

        mCover = view.findViewById(R.id.song_cover)

        mSongName = view.findViewById(R.id.songName)
        mArtistName = view.findViewById(R.id.artistName)

        mLyricView = view.findViewById(R.id.lyricView)
        mGameStateBtn = view.findViewById(R.id.game_state_btn)

        mRerecordBtn = view.findViewById(R.id.re_record)
        mArcProgress = view.findViewById(R.id.arcProgress)
        // Re-record only asks the game view model to restart; the resulting state change then
        // drives the UI through StateObserver.
        mRerecordBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserTrack.track("录制页", "点击重唱", null)
                mGameViewModel.restartRecording()
            }
        })

        mCompleteBtn = view.findViewById(R.id.complete)
        mCompleteBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserTrack.track("录制页", "点击完成", null)
                mGameViewModel.completeRecording()
            }
        })

        mGuideBtn = view.findViewById(R.id.guide_sing)
        mGuideBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles guide mode: while guiding, restartRecording leaves it; otherwise
                // startGuideMode enters it, and the new state arrives through StateObserver.
                if(mGameViewModel.isGuideMode()) {
                    mGameViewModel.restartRecording()
                    UserTrack.track("录制页", "点击学唱", mapOf("state" to "false"))
                }else {
                    mGameViewModel.startGuideMode()
                    UserTrack.track("录制页", "点击学唱", mapOf("state" to "true"))
                }
            }
        })

        mTimeTip = view.findViewById(R.id.time_tips)

        mRecordingState = view.findViewById(R.id.recordingState)
        mUploadingState = view.findViewById(R.id.uploadingState)
        mCheckResultSuccessAnimView = view.findViewById(R.id.check_result_success_view)
        mRecordingStateAnimFullView = view.findViewById(R.id.whale_recording_state_anim_level_full)
        mRecordingStateAnimHighView = view.findViewById(R.id.whale_recording_state_anim_level_high)
        mRecordingStateAnimMiddleView = view.findViewById(R.id.whale_recording_state_anim_level_middle)
        mRecordingStateAnimLowView = view.findViewById(R.id.whale_recording_state_anim_level_low)
        mRecordingStateAnimBottomView = view.findViewById(R.id.whale_recording_state_anim_bottom)

        ScreenHelper.fitHeaderViews(mSongName, mGameStateBtn)
        // Both observers use this fragment as lifecycle owner, so they stop on destroy and receive
        // the latest value again whenever the fragment becomes active.
        mGameViewModel.songLiveData().observe(this, object : Observer<WSongResp> {
            override fun onChanged(resp: WSongResp?) {
                updateSongInfo(resp)
            }
        })
        mGameViewModel.gameStateLiveData().observe(this, StateObserver())
    }

    /**
     * Rotates the view from start to end degrees per cycle with linear timing and infinite
     * repeats, so it only stops through cancel. The duration applies to each cycle: 0 to 3600 over
     * 15000 ms spins ten turns every 15 seconds. The view is held weakly, so the end and cancel
     * listeners reset its rotation to 0 only if it still exists.
     */
    fun runRotationAnimaion(view: View, start:Float, end:Float, durtation: Long) {
        val weakRefView = WeakReference(view)
        val animator = ObjectAnimator.ofFloat(view, "rotation", start, end)
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        mGuideAnimatorSet = AnimatorSet()
        mGuideAnimatorSet?.duration = durtation
        mGuideAnimatorSet?.play(animator)
        mGuideAnimatorSet?.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                val tempView = weakRefView.get()
                tempView?.rotation = 0.0f
            }

            override fun onAnimationCancel(animation: Animator?) {
                val tempView = weakRefView.get()
                tempView?.rotation = 0.0f
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        mGuideAnimatorSet?.start()

    }

    /**
     * Maps each game state code to view changes and side effects; the code comments beside each
     * branch name its meaning.
     */
    inner class StateObserver : Observer<Int> {
        override fun onChanged(value: Int?) {
            onStateChanged(value)
        }


        /**
         * Every state first hides the complete and re-record buttons and disables the guide
         * button. Each branch turns back on only what it needs, so an unlisted or null state
         * leaves all three off.
         */
        fun onStateChanged(integer: Int?) {
            mCompleteBtn.visibility = View.GONE
            mRerecordBtn.visibility = View.GONE
            mGuideBtn.isEnabled = false
            when (integer) {
                // start recording
                200 -> {
                    // The cover is loaded at the sizes ScreenHelper gives for the card.
                    val headViewOptions = ImageOptions.Builder(ScreenHelper.coverWidth(), ScreenHelper.coverHeight()).build()
                    ImageLoader.load(mCover as DraweeView, mGameViewModel.currentSong()?.cover, headViewOptions)

                    mRecordingState.visibility = View.VISIBLE
                    mUploadingState.visibility = View.INVISIBLE
                    mCheckResultSuccessAnimView.visibility = View.INVISIBLE
                    mGuideBtn.isEnabled = true

                    mRecordingAnimatorSet?.cancel()

                    onStartRecording()
                }
                // recording finished, go on to upload
                220  -> {
                    // Stops the recorder and reports its result before switching the game to
                    // uploading.
                    onStopRecording()
                    mGameViewModel.enterUploading()
                }
                // guide singing
                230  -> {
                    val headViewOptions = ImageOptions.Builder(ScreenHelper.coverWidth(), ScreenHelper.coverHeight()).build()
                    ImageLoader.load(mCover as DraweeView, mGameViewModel.currentSong()?.cover, headViewOptions)

                    mRecordingState.visibility = View.VISIBLE
                    mUploadingState.visibility = View.INVISIBLE
                    mCheckResultSuccessAnimView.visibility = View.INVISIBLE
                    mGuideBtn.isEnabled = true
                    // The guide button shows as selected and spins one turn every 2 seconds until
                    // state 240 or a new recording cancels it.
                    mGuideBtn.setBackgroundResource(R.drawable.whale_game_guide_selected)
                    runRotationAnimaion(mGuideBtn, 0f, 360f, 2000)
                    // Lyrics restart from the top with the clock at zero, running alongside the
                    // guide playback.
                    resetLyricsView()
                    startLrcViewTimer()

                    // Any running recording is stopped before the guide plays.
                    mRecordingViewModel.stopRecording()
                    // The state button asks for storage and microphone permission first, and
                    // requests recording only once both are granted.
                    mGameStateBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            checkPermissionThen {
                                mGameViewModel.requestRecording()
                            }
                        }
                    })

                    mGameViewModel.playGuide()
                }
                // guide singing stopped
                240  -> {
                    // Undoes the guide state: recording and guide stop, lyrics reset, the rotation
                    // is cancelled and the normal icon returns, then the game view model is told.
                    mRecordingViewModel.stopRecording()
                    mGameViewModel.stopGuide()
                    resetLyricsView()
                    mGameStateBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            checkPermissionThen {
                                mGameViewModel.requestRecording()
                            }
                        }
                    })
                    mGuideAnimatorSet?.cancel()
                    mGuideBtn.setBackgroundResource(R.drawable.whale_game_guide_normal)
                    mGameViewModel.onGuideStopped()
                }
                // uploading
                300 -> {
                    mRecordingState.visibility = View.INVISIBLE
                    mUploadingState.visibility = View.VISIBLE
                    mCheckResultSuccessAnimView.visibility = View.INVISIBLE

                    // Spins the uploading view ten turns every 15 seconds while the upload runs;
                    // this replaces mGuideAnimatorSet.
                    runRotationAnimaion(mUploadingState, 0f, 3600f, 15000)
                    uploadingAndObserver()
                }
                // check succeeded
                310 ->{
                    mRecordingState.visibility = View.INVISIBLE
                    mUploadingState.visibility = View.INVISIBLE

                    // Listeners are removed before adding one, so repeated entries into this state
                    // keep a single end handler; when the animation ends it hides and the
                    // recording view returns.
                    mCheckResultSuccessAnimView.visibility = View.VISIBLE
                    mCheckResultSuccessAnimView.playAnimation()
                    mCheckResultSuccessAnimView.removeAllAnimatorListeners()
                    mCheckResultSuccessAnimView.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            mCheckResultSuccessAnimView.visibility = View.INVISIBLE
                            mRecordingState.visibility = View.VISIBLE
                        }
                    })
                    SoundManager.getInstance().play(4)
                }
                // The last assignment wins, leaving the recording view visible and the uploading
                // view hidden.
                320 ->{
                    mRecordingState.visibility = View.INVISIBLE
                    mUploadingState.visibility = View.INVISIBLE
                    mRecordingState.visibility = View.VISIBLE
                }
                // recording
                210 -> {
                    // This is the only state that shows the re-record and complete buttons.
                    mRecordingState.visibility = View.VISIBLE
                    mUploadingState.visibility = View.INVISIBLE
                    mCheckResultSuccessAnimView.visibility = View.INVISIBLE
                    mGuideBtn.isEnabled = true
                    mRerecordBtn.visibility = View.VISIBLE
                    mCompleteBtn.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Stops the clock and any pending ticks, then reloads the parsed lines so the lyric view draws
     * from the start.
     */
    fun resetLyricsView() {
        stopLrcViewTimer()
        mHandler.removeCallbacksAndMessages(null)
        mLyricView.dataInit(mLrcModel.getLyricLines())
    }

    /**
     * Reached from the state 220 branch, from auto-stop in LrcTickRunnable and from onDestroyView;
     * the recorder is stopped before its result is handed to the game view model.
     */
    fun onStopRecording() {
        if(DebugUtil.isDebug()) {
            mTimeTip.text = "uploading"
        }
        stopLrcViewTimer()
        mHandler.removeCallbacksAndMessages(null)
        mRecordingViewModel.stopRecording()

        mGameViewModel.onRecordingStopped(mRecordingViewModel.recordResult())
    }

    /**
     * Clears everything from a previous take, makes the state button ignore taps while recording
     * and leaves guide mode.
     */
    fun onStartRecording() {
        mRecordingViewModel.stopRecording()
        mHandler.removeCallbacksAndMessages(null)
        resetLyricsView()

        mGameStateBtn.setOnClickListener(NoOpClickListener)
        mGameViewModel.stopGuide()

        mGuideBtn.setBackgroundResource(R.drawable.whale_game_guide_normal)
        mGuideAnimatorSet?.cancel()

        // startRecording reports whether the recorder started. On success the lyric clock starts,
        // and after mStartOffset (3000 ms) the recorder is checked: if it is still recording, the
        // start is confirmed to the game view model, otherwise the game restarts. On failure it
        // restarts at once. Because mPartStartTimeOffset is part_start_time minus the same 3000
        // ms, the check fires when the lyric clock reaches the start of the part.
        if(mRecordingViewModel.startRecording()) {
            startLrcViewTimer()
            mHandler.postDelayed({
                if(mRecordingViewModel.isRecording()){
                    mGameViewModel.onRecordingStarted()
                }else {
                    mGameViewModel.restartRecording()
                }
            }, mStartOffset.toLong())
        }else {
            mGameViewModel.restartRecording()
        }
    }

    /**
     * Needs both currentSong and the song LiveData value; if either is null, the !! here throws.
     */
    fun uploadingAndObserver() {
        val resp = mGameViewModel.currentSong()!!
        val songResp = mGameViewModel.songLiveData().value!!
        // The upload start is the part start plus the game view model's record offset, for example
        // 20000 + 500 gives 20500.
        val uploadStartTime = songResp.part_start_time + mGameViewModel.recordOffset()
        // Clears the previous detection result before the new upload begins.
        mGameViewModel.setVocalDetectResp(null)
        var liveData = mUploadViewModel.upload(mGameViewModel.uploadTaskId(), mGameViewModel.uploadScene(),
                mRecordingViewModel.recordFilePath(), resp.id, uploadStartTime)
        // Removing observers first keeps a single handler if upload hands back the same LiveData
        // instance.
        liveData.removeObservers(this)
        liveData.observe(this, object : Observer<AACUploadViewModel.UploadResult> {
            override fun onChanged(value: AACUploadViewModel.UploadResult?) {
                handleUploadResult(value)
            }

            fun handleUploadResult(result: AACUploadViewModel.UploadResult?) {
                // Null results are ignored. A failure passes null detection to the game view
                // model, and a success passes the detector response. Anything else counts as
                // progress: debug builds show progress()*100, so 0.42 reads 42.0%, and other
                // builds show the uploading tip.
                result?.let { result ->
                    if (result.isFailed()) {
                        //上传失败
                        if (DebugUtil.isDebug()) {
                            mTimeTip.text = "上传失败：" + result.error()
                        }
                        mGameViewModel.onVocalDetectResult(null)
                    } else if (result.isSuccess()) {
                        //上传成功
                        Log.i("problem", "Upload OnComplete In RecordingFragment...")
                        if (DebugUtil.isDebug()) {
                            mTimeTip.text = "上传成功：" + result.detectorResp()
                        }
                        mGameViewModel.onVocalDetectResult(result.detectorResp())
                    } else {
                        //进行中
                        if (DebugUtil.isDebug()) {
                            mTimeTip.text = "上传中：" + result.progress()*100 + "%"
                        }else {
                            mTimeTip.text = getString(R.string.whale_uploading_ai_tip)
                        }
                    }
                }
            }
        })
    }

    /**
     * Set on the state button during recording so taps there do nothing.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }

    }

    companion object {
        /**
         * Extra 300 ms that updateSongInfo adds to both the part end and the duration.
         */
        const val DELAY_END_TIME_MILLS = 300
    }

    /** ---------------------------- lyrics logic ------------------------------------*/
    private fun updateSongInfo(resp: WSongResp?) {
        // Copies song timing and names into mLrcModel, derives the tick timing and parses the
        // lyrics. For example, part_start_time 20000, part_end_time 30000 and duration 10000 give
        // mPartStartTimeOffset 17000, mPartEndTime 30300 and mPartDurationInTimeMills 10300.
        resp?.let { songResp ->
            mSongName.text = resp.formatSongName
            mArtistName.text = resp.artist

            mLrcModel?.setPartStartTime(songResp.part_start_time)
            mLrcModel?.setPartEndTime(songResp.part_end_time)
            mLrcModel?.setDuration(songResp.duration)
            mLrcModel?.setSongName(resp.formatSongName)
            mLrcModel?.setArtist(resp.artist)

            mPartStartTimeOffset = songResp.part_start_time - mStartOffset
            mPartEndTime = songResp.part_end_time + DELAY_END_TIME_MILLS
            mPartDurationInTimeMills = songResp.duration + DELAY_END_TIME_MILLS
            parseLyric(songResp.lyric_trc)
        }
    }

    /**
     * Holds the lyric lines and part bounds; parseLyric fills its lines and resetLyricsView
     * reloads them into the view.
     */
    private var mLrcModel: LrcModel = LrcModel()
    @SuppressLint("SdCardPath")
    private fun parseLyric(lyricText:String) {
        val lyricParser = LrcParser()
        val result = lyricParser.parse(lyricText)
        if (!result) {
            LogTrack.log(TAG, "parseFile lyric failed! error code: " + lyricParser.errorCode())
        } else {
            val lrcText = lyricParser.result().lines()
            if (lrcText.isNotEmpty()) {
                mLrcModel?.setLyricLines(lrcText)
                mLyricView.dataInit(mLrcModel.getLyricLines())
            } else {
                LogTrack.log(TAG, "lyric model is empty!")
            }
        }
    }

    /**
     * Stops any previous timer, resets the clock to now and schedules LrcTimerTask immediately and
     * then every 33 ms on a new Timer thread.
     */
    fun startLrcViewTimer() {
        stopLrcViewTimer()
        mStartRecordingTimeMills= System.currentTimeMillis()
        mUpdateLyricsTimerTask = LrcTimerTask(this)
        mUpdateLyricsTimer = Timer()
        mUpdateLyricsTimer?.schedule(mUpdateLyricsTimerTask, 0, 33)
    }

    /**
     * Cancels the task and its timer, drops pending ticks, zeroes the arc and stops the lyric
     * view.
     */
    private fun stopLrcViewTimer() {
        mUpdateLyricsTimerTask?.cancel()
        mUpdateLyricsTimerTask = null
        mUpdateLyricsTimer?.cancel()
        mUpdateLyricsTimer = null

        mArcProgress.setProgress(0)
        mHandler.removeCallbacksAndMessages(null)
        mLyricView.stop()
    }

    /**
     * Picks one level view by amplitude: at most 10 shows bottom, at most 20 low, at most 50
     * middle, at most 85 high and at most 100 full. An amplitude of 30, for example, shows only
     * middle. Above 100, the only change is that full is set visible.
     */
    fun updateVocalDB() {
        var amptitude = mRecordingViewModel.currentAmplitude()
        if (amptitude <= 10) {
            mRecordingStateAnimFullView.visibility = View.INVISIBLE
            mRecordingStateAnimHighView.visibility = View.INVISIBLE
            mRecordingStateAnimMiddleView.visibility = View.INVISIBLE
            mRecordingStateAnimLowView.visibility = View.INVISIBLE
            mRecordingStateAnimBottomView.visibility = View.VISIBLE
        } else if (amptitude <= 20) {
            mRecordingStateAnimFullView.visibility = View.INVISIBLE
            mRecordingStateAnimHighView.visibility = View.INVISIBLE
            mRecordingStateAnimMiddleView.visibility = View.INVISIBLE
            mRecordingStateAnimLowView.visibility = View.VISIBLE
            mRecordingStateAnimBottomView.visibility = View.INVISIBLE
        } else if (amptitude <= 50) {
            mRecordingStateAnimFullView.visibility = View.INVISIBLE
            mRecordingStateAnimHighView.visibility = View.INVISIBLE
            mRecordingStateAnimMiddleView.visibility = View.VISIBLE
            mRecordingStateAnimLowView.visibility = View.INVISIBLE
            mRecordingStateAnimBottomView.visibility = View.INVISIBLE
        } else if (amptitude <= 85) {
            mRecordingStateAnimFullView.visibility = View.INVISIBLE
            mRecordingStateAnimHighView.visibility = View.VISIBLE
            mRecordingStateAnimMiddleView.visibility = View.INVISIBLE
            mRecordingStateAnimLowView.visibility = View.INVISIBLE
            mRecordingStateAnimBottomView.visibility = View.INVISIBLE
        } else if (amptitude <= 100) {
            mRecordingStateAnimFullView.visibility = View.VISIBLE
            mRecordingStateAnimHighView.visibility = View.INVISIBLE
            mRecordingStateAnimMiddleView.visibility = View.INVISIBLE
            mRecordingStateAnimLowView.visibility = View.INVISIBLE
            mRecordingStateAnimBottomView.visibility = View.INVISIBLE
        } else {
            mRecordingStateAnimFullView.visibility = View.VISIBLE
        }
    }

    /**
     * Leaving the view drops pending callbacks, stops the recorder, reports its result and stops
     * the guide.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        onStopRecording()
        mGameViewModel.stopGuide()
    }

    /**
     * onPause notifies the game view model; onResume clears its paused flag only if it is set.
     */
    override fun onPause() {
        super.onPause()
        mGameViewModel.onPagePause()
    }

    override fun onResume() {
        super.onResume()
        if (mGameViewModel.isPagePaused()) {
            mGameViewModel.setPagePaused(false)
        }
    }

    /** Measures the time passed since recording started and hands it to the UI thread. */
    class LrcTimerTask(val fragment: RecordingFragment) : TimerTask() {
        /**
         * Runs on the Timer thread; it only measures elapsed time and posts the view work to
         * mHandler.
         */
        override fun run() {
            val playDuration = Ref.LongRef()
            playDuration.element = System.currentTimeMillis() - fragment.mStartRecordingTimeMills
            fragment.mHandler.post(LrcTickRunnable(this, playDuration))
        }
    }

    /**
     * Applies one tick on the handler's thread and is skipped once the fragment is no longer
     * added; the lyric time is mPartStartTimeOffset plus the elapsed milliseconds.
     */
    class LrcTickRunnable(private val task: LrcTimerTask,
            private val playDuration: Ref.LongRef
    ) : Runnable {
        override fun run() {
            val f = task.fragment
            if (f.isAdded) {
                val passTime = playDuration.element.toInt()
                val currentTime = f.mPartStartTimeOffset + passTime

                // The arc value is the remaining time over the duration, in thousandths. With the
                // example song (offset 17000, end 30300, duration 10300), 0 ms elapsed gives 1291,
                // 3000 ms gives 1000 and 13300 ms gives 0.
                val progress = ((f.mPartEndTime - currentTime) * 1000.0 / f.mPartDurationInTimeMills).toInt()

                f.mArcProgress.setProgress(progress)

                // In state 210 (recording) a tick refreshes the meter and checks for auto-stop;
                // state 200 clears the tip, and every other state shows the record button tip.
                if(f.mGameViewModel.gameStateLiveData().value == 210){
                    f.updateVocalDB()
                    // Integer division truncates toward zero, so subTime turns negative only after
                    // currentTime passes mPartEndTime by a full second: with end 30300, 31299
                    // gives 0, while 31300 gives -1 and stops the take.
                    val subTime = (((f.mPartEndTime - currentTime)) / 1000)
                    Log.i("problem", "currentTime" + (currentTime) + " subTime"+subTime)
                    if(subTime < 0) {//结束录制，进入查验（上传）阶段
                        UserTrack.track("录制页", "自动完成", null)
                        f.onStopRecording()
                        f.mGameViewModel.enterUploading()
                    }
                }else if(f.mGameViewModel.gameStateLiveData().value == 200) {
                    f.mTimeTip.text = ""
                }else {
                    f.mTimeTip.text = f.getString(R.string.whale_record_button_tip)
                }

                // The lyric view follows currentTime in every state, not only while recording.
                f.mLyricView.updateCurrentTime(currentTime)
            }
        }
    }

    /**
     * A grant runs the stored action; a denial does nothing, so the request is simply dropped.
     */
    class RecordingPermissionCallbacks(private val successAction: () -> Unit) : PermissionCallbacks {
        override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
            successAction()
        }

        override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        }
    }

    /**
     * If both permissions are already held, the action runs at once; otherwise a permission task
     * with a rationale is executed, and the action runs only from the grant callback.
     */
    private fun checkPermissionThen(successAction:() -> Unit) {
        if (EasyPermissions.hasPermissions(getActivity() as Context, *permissions)) {
            successAction()
        } else {
            val builder = PermissionUtil.buildPermissionTask(getActivity() as Context, 0x86, permissions)
                    .setRationalStr("授权麦克风权限和存储权限，让小神鲸听到你的嗓音")
                    .setPermissionCallbacks(RecordingPermissionCallbacks(successAction))
            builder.execute()
        }
    }
}
