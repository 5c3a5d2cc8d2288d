/*
 * Runs a press-and-hold voice recorder driven by touch events that the host forwards through
 * changeTouchEvent. Each press, drag and release becomes a requested status, and changeStatus acts
 * only on specific pairs of requested and current status. Those pairs start, cancel or finish the
 * take in WhaleGroupVoiceViewModel and switch which of four status views is visible. Audio focus
 * is held from start until cancel or completion, and IShowStatusListener tells the host when to
 * show or hide the panel. View model events for a finished take, a countdown tick and an over-long
 * take feed back into the same completion and view paths.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.xlab.library.xim.entity.XIMMessageAudioContent
import com.sl.whale.R
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupVoiceViewModel
import com.sl.whale.module.whalegroup.edit.ui.WhaleGroupEditLoadingDialog
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.util.HandlerUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleGroupVoiceFragment : XiamiUiBaseFragment() {

    /**
     * 添加回调
     */
    var mCompleteListener: ((XIMMessageAudioContent) -> (Unit))? = null

    /**
     * Told to show when a take starts and to hide when it is cancelled or completed.
     */
    var mIShowStatusListener: IShowStatusListener? = null

    private var mRecordingView: View? = null

    private var mAudioManager: AudioManager? = null

    private var mWillCancelView: View? = null

    private var mCountDownView: View? = null

    private var mLessView: View? = null

    private var STATUS_NONE = 0

    private val STATUS_RECORDING = 1

    private val STATUS_WILL_CANCEL = 2

    private val STATUS_COMPLETE = 3

    private val STATUS_CANCEL = 4

    private val STATUS_LESS = 5

    /**
     * Current step of the gesture, which changeStatus reads to choose a transition; reset returns
     * it to STATUS_NONE so the next press can start a new take.
     */
    private var mCurrentStatus = STATUS_NONE

    /**
     * Raw screen Y of the initial press; upward drags are measured from it.
     */
    private var mLastY = 0f

    private val mWhaleGroupVoiceViewModel by lazyFast {
        ViewModelProviders.of(this).get(WhaleGroupVoiceViewModel::class.java)
    }

    /**
     * Wall-clock time of ACTION_DOWN, compared on release with the view model's tick interval to
     * reject takes that are too short.
     */
    var mStartRecordingTime = 0L

    /**
     * Set once a countdown tick is shown; while it is set, returning from will-cancel keeps the
     * countdown view instead of the recording view. Each new press clears it.
     */
    private var isTiming = false

    /**
     * Does nothing, but the same instance must be passed to both requestAudioFocus and
     * abandonAudioFocus.
     */
    private var mAudioFocusOnChangeListener: AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return inflaterView(inflater, R.layout.whale_fragment_group_voice, container)
    }

    /**
     * Down starts a take, and up ends it and then immediately resets the status. Move toggles
     * between recording and will-cancel according to how far the finger has risen above the down
     * point.
     */
    fun changeTouchEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            isTiming = false
            mLastY = event.rawY
            changeStatus(STATUS_RECORDING)
            mStartRecordingTime = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_UP) {
            changeStatus(STATUS_COMPLETE)
            reset()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val rawY = event.rawY
            val viewConfiguration = ViewConfiguration.get(context)
            // Positive when the finger moves up, because screen Y grows downward. With a touch
            // slop of 8 px, a rise of more than 40 px switches to will-cancel, and dropping back
            // below that returns to recording.
            val dY = mLastY - rawY
            if (dY > viewConfiguration.scaledTouchSlop * 5) {
                changeStatus(STATUS_WILL_CANCEL)
            } else {
                changeStatus(STATUS_RECORDING)
            }
        }
    }

    /**
     * Only the listed pairs act. Any other combination does nothing, for example a move that
     * reports recording while already recording.
     */
    private fun changeStatus(status: Int) {
        LogTrack.d("WhaleGroupVoiceFragment status:$status ,current status :$mCurrentStatus")
        if (status == STATUS_RECORDING && mCurrentStatus == STATUS_NONE) {
            startRecord()
        } else if (status == STATUS_RECORDING && mCurrentStatus == STATUS_WILL_CANCEL) {
            showRecordingView()
        } else if (status == STATUS_WILL_CANCEL && mCurrentStatus == STATUS_RECORDING) {
            willCancelRecord()
        } else if (status == STATUS_COMPLETE && mCurrentStatus == STATUS_WILL_CANCEL) {
            cancelRecord()
        } else if (status == STATUS_COMPLETE && mCurrentStatus == STATUS_RECORDING) {
            // A release counts as a take only when the press lasted longer than the tick interval.
            // If the interval were 1000 ms, a 600 ms press would show the too-short view instead.
            if (System.currentTimeMillis() - mStartRecordingTime > mWhaleGroupVoiceViewModel.getTickInterval()) {
                completeRecord()
            } else {
                showLessView()
                //录音时间过短
                HandlerUtil.mainHandler.postDelayed({
                    cancelRecord()
                    reset()
                }, 1 * 1000)
            }
        }
    }

    private fun showRecordingView() {
        if (!isTiming) {
            updateViewStatus(mRecordingView, mWillCancelView, mCountDownView, mLessView)
        }
        mCurrentStatus = STATUS_RECORDING
    }

    private fun reset() {
        mCurrentStatus = STATUS_NONE
    }

    /**
     * Each countdown value from the view model replaces whichever status view is showing with the
     * countdown view and shows the number.
     */
    private fun showCountDownloadView(num: Int) {
        isTiming = true
        updateViewStatus(mCountDownView, mWillCancelView, mLessView, mRecordingView)
        mCountDownView?.findViewById<TextView>(R.id.status_count_down_time)?.text = num.toString()
    }

    private fun showLessView() {
        updateViewStatus(mLessView, mWillCancelView, mCountDownView, mRecordingView)
        mCurrentStatus = STATUS_LESS
    }

    private fun startRecord() {
        // Transient focus lets other playback pause while recording; focus is released again in
        // cancelRecord or completeRecord.
        mAudioManager?.requestAudioFocus(mAudioFocusOnChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        mWhaleGroupVoiceViewModel.startRecord()
        showRecordingView()
        mIShowStatusListener?.show()
    }

    private fun cancelRecord() {
        mAudioManager?.abandonAudioFocus(mAudioFocusOnChangeListener)
        mWhaleGroupVoiceViewModel.finishRecord()
        mCurrentStatus = STATUS_CANCEL
        mIShowStatusListener?.hide()
    }

    private fun willCancelRecord() {
        updateViewStatus(mWillCancelView, mRecordingView, mCountDownView, mLessView)
        mCurrentStatus = STATUS_WILL_CANCEL
    }

    private fun completeRecord() {
        mAudioManager?.abandonAudioFocus(mAudioFocusOnChangeListener)
        mWhaleGroupVoiceViewModel.stopRecord(mCompleteListener)
        mCurrentStatus = STATUS_COMPLETE
        mIShowStatusListener?.hide()
    }

    /**
     * Shows the first view and hides the rest; null views are skipped.
     */
    private fun updateViewStatus(visibleView: View?, vararg goneView: View?) {
        visibleView?.visibility = View.VISIBLE
        for (view in goneView) {
            view?.visibility = View.GONE
        }
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mRecordingView = view?.findViewById(R.id.status_recording)
        mWillCancelView = view?.findViewById(R.id.status_will_cancel)
        mCountDownView = view?.findViewById(R.id.status_count_down)
        mLessView = view?.findViewById(R.id.status_less)
        // These observers are registered with observeForever, not against a lifecycle owner. A
        // true finished event ends the take through the same completion path as a normal release.
        mWhaleGroupVoiceViewModel.getFinishedEvent().observeForever(Observer {
            if (it == true) {
                completeRecord()
            }
        })
        mWhaleGroupVoiceViewModel.getCountdownEvent().observeForever(Observer {
            if (it != null) {
                showCountDownloadView(it)
            }
        })
        // True shows the loading dialog, and any other value, including null, hides it.
        mWhaleGroupVoiceViewModel.getTooLongEvent().observeForever(Observer {
            if (it == true) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        })
    }

    private var mLoadingDialog: WhaleGroupEditLoadingDialog? = null

    private fun showLoadingDialog() {
        // Any earlier dialog is dismissed first, so hideLoadingDialog only ever tracks the newest
        // one.
        mLoadingDialog?.dismissAllowingStateLoss()
        mLoadingDialog = WhaleGroupEditLoadingDialog()
        mLoadingDialog?.updateText("")
        DialogHelper.showDialog(mLoadingDialog, activity, "picLoading")
    }

    private fun hideLoadingDialog() {
        mLoadingDialog?.dismissAllowingStateLoss()
    }

    override fun initUiModel(): Int {
        return 4
    }

    public interface IShowStatusListener {
        fun hide()

        fun show()
    }
}
