/*
 * Shows the overlay that records a voice barrage comment and drives it from two inputs: touch
 * states pushed in by the caller through updateTouchStatus, and LiveData events from a
 * fragment-scoped RecordViewModel. The caller starts a session with startRecording, and the
 * fragment then swaps one status panel at a time (recording, too short, cancel hint, countdown).
 * When a take ends, the finished barrage goes to a BarrageViewModel to be published. Any root
 * state other than recording closes the fragment through VoiceCommentHelper. Touch state, panel
 * state and root state are kept in three fields that the observers and updateTouchStatus both read
 * and write.
 */
package com.sl.whale.module.feed.comment.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.view.SpectrumView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.constants.RecordVolumeConstants
import com.sl.whale.module.feed.comment.viewmodel.RecordViewModel
import com.sl.whale.module.feed.list.VoiceCommentHelper
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.selvanix.music.eventcenter.EventCenter2

/**
 * 语音评论录制层
 */
class WhaleVoiceCommentFragment: WhaleUiFragment() {
    /**
     * Returns an empty string until the view model has been fetched in onContentViewCreated.
     */
    val productId: String
        get() = mVoiceCommentRecordViewModel?.productId ?: ""

    /**
     * Stays null until onContentViewCreated, so every use goes through a safe call.
     */
    private var mVoiceCommentRecordViewModel: RecordViewModel? = null

    /**
     * Looked up again on every access: the home activity supplies its own instance, and any other
     * host gets an activity-scoped one. The non-null assertion throws if this runs while the
     * fragment is detached.
     */
    private val mBarrageViewModel: BarrageViewModel?
        get() = if (activity is WhaleHomeActivity) {
            (activity as? WhaleHomeActivity)?.barrageViewModel
        } else {
            ViewModelProviders.of(activity!!).get(BarrageViewModel::class.java)
        }

    /**
     * Each view below is looked up once on first access and then cached; touching one before the
     * view exists fails on the non-null assertion.
     */
    private val mVoiceCommentRecordLayout by lazy {
        view!!.findViewById<View>(ViewIds.voice_comment_record)
    }

    private val mTimeDuration by lazy {
        view!!.findViewById<TextView>(ViewIds.time_duration)
    }

    private val mStatusCancel by lazy {
        view!!.findViewById<RelativeLayout>(ViewIds.status_cancel)
    }

    private val mStatusRecording by lazy {
        view!!.findViewById<RelativeLayout>(ViewIds.status_recording)
    }

    private val mStatusRecordLess by lazy {
        view!!.findViewById<RelativeLayout>(ViewIds.status_less)
    }

    private val mStatusCountDown by lazy {
        view!!.findViewById<RelativeLayout>(ViewIds.status_count_down)
    }

    private val mRecordCountDown by lazy {
        view!!.findViewById<TextView>(ViewIds.status_count_down_time)
    }

    private val mRecordPowerLeft by lazy {
        view!!.findViewById<SpectrumView>(ViewIds.comment_record_power_left)
    }
    private val mRecordPowerRight by lazy {
        view!!.findViewById<SpectrumView>(ViewIds.comment_record_power_right)
    }
    /**当前显示的录音状态*/
    private var mRecordStatus = RecordState.STATUS_RECORD_DEFAULT
    /**当前录音触摸状态*/
    private var mCurTouchStatus = TouchState.TOUCH_DEFAULT
    /**当前评论卡层状态*/
    private var mCurRootStatus = RecordRootState.STATUS_ROOT_DEFAULT
    /**评论卡层是否正在展示*/
    var isShowing = false

    /**
     * The setter forwards to the view model when it already exists; a listener set earlier is
     * copied over in onContentViewCreated.
     */
    var recordListener: BarrageRecordCallback? = null
        set(value) {
            field = value
            mVoiceCommentRecordViewModel?.recordListener = value
        }

    /**
     * Builds a RecordViewModel whatever class is requested, so it is only valid for the
     * RecordViewModel lookup in getVoiceCommentRecordViewModel.
     */
    private class VoiceCommentViewModelFactory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecordViewModel() as T
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_voice_comment, viewGroup, false)
    }

    /**
     * The order matters: the view model must exist before the listener is copied into it and
     * before its LiveData is observed.
     */
    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        EventCenter2.getInstance().register(this)
        mVoiceCommentRecordViewModel = getVoiceCommentRecordViewModel()
        mVoiceCommentRecordViewModel?.recordListener = recordListener
        // Swallows every touch on the overlay so nothing reaches the views beneath it.
        contentView?.setOnTouchListener(ConsumeTouchListener)
        registerObserver()
    }

    override fun onDestroyView() {
        EventCenter2.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * 激活录音
     */
    fun startRecording(productId: String, productUserId: Long, productDuration: Int, recordStartTime: Int,
                       fragmentTimeStamp: Long, properties: Map<String, Any>,
                       isPressedInEmpty: Boolean) {
        // Marks the overlay as showing and enables recording before the view model starts, because
        // updateTouchStatus ignores input while isShowing is false.
        isShowing = true
        canRecording(true)
        recordListener?.onBarrageRecordStart()
        mVoiceCommentRecordViewModel?.startRecord(productId, productUserId, productDuration,
            recordStartTime, fragmentTimeStamp, properties, isPressedInEmpty)
    }

    /**
     * 恢复初始状态
     */
    fun reset() {
        // Clearing mRecordStatus here is the only way out of the too-short state, which otherwise
        // blocks all later touch updates.
        isShowing = false
        showRootView(RecordRootState.STATUS_ROOT_DEFAULT)
        mRecordStatus = RecordState.STATUS_RECORD_DEFAULT
        mVoiceCommentRecordViewModel?.release()
    }

    @SuppressLint("SetTextI18n")
    private fun registerObserver() {
        registerRecordObserver()
    }

    private fun registerRecordObserver() {
        mVoiceCommentRecordViewModel?.timerTextLiveData?.observe(this, Observer {
            it?.let { mTimeDuration.text = it }
        })
        mVoiceCommentRecordViewModel?.countdownLiveData?.observe(this, Observer {
            // The status is always set to countdown, but the panel only switches while the finger
            // is down or moving, so an active cancel hint is not covered.
            mRecordStatus = RecordState.STATUS_RECORD_COUNTDOWN
            mRecordCountDown.text = it
            if (mCurTouchStatus == TouchState.TOUCH_DEFAULT
                || mCurTouchStatus == TouchState.TOUCH_PRESS_ING) {
                showRecordingContentView(mRecordStatus)
            }
        })
        mVoiceCommentRecordViewModel?.tooShortLiveData?.observe(this, Observer {
            // The emitted value is used directly as a panel status; for example 11 shows the
            // too-short panel and starts the silent timer.
            it?.let { showRecordingContentView(it) }
        })
        mVoiceCommentRecordViewModel?.recordStateLiveData?.observe(this, Observer {
            // Root state changes coming from the view model either keep the overlay open (1) or
            // close it (any other value).
            it?.let { changeRootStatus(it) }
        })
        mVoiceCommentRecordViewModel?.dbLevelLiveData?.observe(this, Observer {
            it?.let {
                mRecordPowerLeft.updateBackward(it)
                mRecordPowerRight.updateForward(it)
            }
        })
        //录音完成
        mVoiceCommentRecordViewModel?.finishLiveData?.observe(this, Observer {
            // Reached when recording ends on its own: if the finger is still down it counts as an
            // auto-complete and the take is kept; any other touch state discards it and closes the
            // overlay.
            if (mCurTouchStatus == TouchState.TOUCH_DEFAULT
                || mCurTouchStatus == TouchState.TOUCH_PRESS_ING) {
                //自动完成
                UtTrackHelper.commitTrack("视频播放页", "自动完成", mVoiceCommentRecordViewModel?.buildTrackProps())
                mVoiceCommentRecordViewModel?.finishRecording()
            } else {
                //取消
                mVoiceCommentRecordViewModel?.stopRecording()
                changeRootStatus(RecordRootState.STATUS_ROOT_DEFAULT)
            }
        })

        //发布录好的弹幕
        mVoiceCommentRecordViewModel?.barrageLiveData?.observe(this, Observer {
            // The barrage is only published when a barrage view model can be resolved; the mute
            // status is set to unmute even when the emitted barrage is null.
            mBarrageViewModel?.also { barrageViewModel ->
                barrageViewModel.setMuteStatus(BarrageState.MuteStatus.UNMUTE)
                it?.also { voiceBarrage -> barrageViewModel.publishBarrage(voiceBarrage) }
            }
        })

        //录音停止
        mVoiceCommentRecordViewModel?.stopLiveData?.observe(this, Observer {
            // True reports success to the listener, false reports cancel, and null is ignored.
            it?.also {
                when {
                    it -> recordListener?.onBarrageRecordSuccess()
                    else -> recordListener?.onBarrageRecordCancel()
                }
            }
        })
    }

    /**
     * Ignored after a too-short result or while the overlay is hidden, so touch input cannot bring
     * back a panel after that point.
     */
    fun updateTouchStatus(status: Int) {
        if (mRecordStatus == RecordState.STATUS_RECORD_LESS || !isShowing) {
            return
        }
        mCurTouchStatus = status
        when (status) {
            //手指按下移动
            TouchState.TOUCH_DEFAULT, TouchState.TOUCH_PRESS_ING -> {
                // While a countdown is running, moving the finger restores the countdown panel
                // rather than the recording panel.
                if (mRecordStatus != RecordState.STATUS_RECORD_COUNTDOWN) {
                    showRecordingContentView(RecordState.STATUS_RECORD_ING)
                } else {
                    showRecordingContentView(RecordState.STATUS_RECORD_COUNTDOWN)
                }
            }
            //取消录音
            TouchState.TOUCH_PRESS_UPSIDE_CANCEL, TouchState.TOUCH_PRESS_CANCEL -> {
                // Recording is disabled before stopping so that onPause does not stop the same
                // session a second time.
                canRecording(false)
                UtTrackHelper.commitTrack("视频播放页", "上滑取消", mVoiceCommentRecordViewModel?.buildTrackProps())
                mVoiceCommentRecordViewModel?.stopRecording()
                changeRootStatus(RecordRootState.STATUS_ROOT_DEFAULT)
            }
            //显示取消提示
            TouchState.TOUCH_PRESS_RETURN -> {
                showRecordingContentView(RecordState.STATUS_RECORD_CANCEL)
            }
            //手指抬起
            TouchState.TOUCH_PRESS_UP -> {
                canRecording(false)
                UtTrackHelper.commitTrack("视频播放页", "松开轻松唱", mVoiceCommentRecordViewModel?.buildTrackProps())
                mVoiceCommentRecordViewModel?.finishRecording()
            }
            else -> {
                // Catches touch codes that have no constant, such as 3 or 4, and shows the
                // countdown panel for them.
                showRecordingContentView(RecordState.STATUS_RECORD_COUNTDOWN)
            }
        }
    }

    /**
     * 由录音状态驱动，根据录音状态做UI及逻辑更改
     */
    private fun changeRootStatus(status: Int) {
        // Only STATUS_ROOT_RECORD (1) keeps the fragment open and shows the recording panel; any
        // other value closes the fragment first and then hides the root layout.
        mCurRootStatus = status
        when (status) {
            RecordRootState.STATUS_ROOT_RECORD -> {
                showRecordingContentView(RecordState.STATUS_RECORD_ING)
            }
            else -> {
                VoiceCommentHelper.closeVoiceCommentFragment(activity as? WhaleUiActivity)
            }
        }
        showRootView(status)
    }

    private fun canRecording(canRecording: Boolean) {
        mVoiceCommentRecordViewModel?.recordEnabled = canRecording
    }

    private fun showRootView(status: Int) {
            when (status) {
                RecordRootState.STATUS_ROOT_RECORD -> mVoiceCommentRecordLayout.visibility = View.VISIBLE
                else -> {
                    mVoiceCommentRecordLayout.visibility = View.GONE
                }
            }
    }

    private fun showRecordingContentView(status: Int) {
        // Guards against observer callbacks that arrive while the fragment is not attached.
        if (!isAdded) {
            return
        }
        // All four panels are hidden first, so at most one is visible afterwards; an unknown
        // status leaves them all hidden.
        hideAllRecordingContentView()
        when (status) {
            RecordState.STATUS_RECORD_ING -> {
                mStatusRecording.visibility = View.VISIBLE
            }
            RecordState.STATUS_RECORD_LESS -> {
                mStatusRecordLess.visibility = View.VISIBLE
                // Latching the too-short state here makes updateTouchStatus ignore input until
                // reset.
                mRecordStatus = RecordState.STATUS_RECORD_LESS
                mVoiceCommentRecordViewModel?.startSilentTimer(1000L)
            }
            RecordState.STATUS_RECORD_CANCEL -> {
                mStatusCancel.visibility = View.VISIBLE
            }
            RecordState.STATUS_RECORD_COUNTDOWN -> {
                mStatusCountDown.visibility = View.VISIBLE
            }
        }
    }

    private fun hideAllRecordingContentView() {
        mStatusRecording?.visibility = View.INVISIBLE
        mStatusRecordLess.visibility = View.INVISIBLE
        mStatusCancel.visibility = View.INVISIBLE
        mStatusCountDown.visibility = View.INVISIBLE
    }


    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Returns 0 for the base class hook.
     */
    override fun initUiModel(): Int {
        return 0
    }

    override fun onPause() {
        super.onPause()
        // Only a session that still accepts input is stopped, and the overlay is closed when the
        // host pauses mid-recording.
        if (mVoiceCommentRecordViewModel?.recordEnabled == true) {
            canRecording(false)
            mVoiceCommentRecordViewModel?.stopRecording()
            changeRootStatus(RecordRootState.STATUS_ROOT_DEFAULT)
        }
    }

    private fun getVoiceCommentRecordViewModel(): RecordViewModel {
        // Scoped to this fragment, so the recorder and its LiveData live as long as the fragment
        // and not the host activity.
        return ViewModelProviders.of(this, VoiceCommentViewModelFactory())
            .get(RecordViewModel::class.java)
    }

    /**
     * The values 3 and 4 are missing, and any such input falls through to the else branch in
     * updateTouchStatus.
     */
    private object TouchState {
        const val TOUCH_DEFAULT = 0                 //默认状态
        const val TOUCH_PRESS_ING = 1               //按下移动中
        const val TOUCH_PRESS_UP = 2                //手指松开
        const val TOUCH_PRESS_RETURN = 5            //显示取消提示
        const val TOUCH_PRESS_UPSIDE_CANCEL = 6     //取消录音
        const val TOUCH_PRESS_CANCEL = 7            //取消录音
    }

    private object RecordState {
        /**
         * DEFAULT and ING share the value 10, so the default state shows the recording panel.
         */
        const val STATUS_RECORD_DEFAULT = 10        //录音默认状态，显示录音中
        const val STATUS_RECORD_ING = 10            //录音中状态
        const val STATUS_RECORD_LESS = 11           //录音时间小于规定状态
        const val STATUS_RECORD_CANCEL = 12         //录音取消状态
        const val STATUS_RECORD_COUNTDOWN = 13      //录音倒计时
    }

    private object RecordRootState {
        const val STATUS_ROOT_DEFAULT = 0           //录音层隐藏
        const val STATUS_ROOT_RECORD = 1            //录音层显示
    }

    /**
     * Extends the record listener and adds start, success and cancel callbacks, fired from
     * startRecording and the stopLiveData observer.
     */
    interface BarrageRecordCallback: RecordVolumeConstants.OnRecordListener {
        fun onBarrageRecordSuccess()
        fun onBarrageRecordCancel()
        fun onBarrageRecordStart()
    }
}
