/*
 * Shows a tuning panel for solo recording, with seek bars for accompaniment and vocal volume, an
 * ear-echo switch and pitch buttons. User actions go to SoloTuningPanelViewModel. Observers copy
 * its speed, volume and pitch into SoloRecordViewModel, and feed SoloRecordViewModel's effect data
 * back into the panel view model, which then redraws the seek bars. All view models are scoped to
 * the host activity, so other screens of that activity share the same instances.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.view.LinearLayoutVisibilityMonitor
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.usertrack.SoloRecordTracker
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordActionViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloTuningPanelViewModel
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.uibase.framework.UiBaseFragment
import kotlinx.android.synthetic.main.whale_fragment_solo_tuning_panel.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.math.roundToInt

/**
 * Views are read only after onContentViewCreated has a non-null view, because each lazy lookup
 * below runs once.
 */
class SoloTuningPanelFragment : UiBaseFragment() {

    /**
     * Fetched in onContentViewCreated, so it stays null before then, and every tracking call goes
     * through a safe call.
     */
    private var mUserTrackViewModel: SoloRecordTracker? = null

    /**
     * Each lazy caches its first lookup. A lookup made while view is null stays null for the
     * fragment's lifetime.
     */
    private val mAccompanyVolumeProgress: SeekBar? by lazy { view?.accompany_volume_progress }
    private val mVocalVolumeProgress: SeekBar? by lazy { view?.origin_volume_progress }
    private val mAccompanyVolume: TextView? by lazy { view?.accompany_volume }
    private val mVocalVolume: TextView? by lazy { view?.origin_volume }
    private val mLayoutEarEcho: View? by lazy { view?.layout_ear_echo }
    private val mSwitchEarEcho: Switch? by lazy { view?.switch_ear_echo }
    private val mViewEarEchoLine: View? by lazy { view?.view_ear_echo_line }
    private val mLayoutRisingFallingTune: View? by lazy { view?.layout_rising_falling }
    private val mButtonFallingTone: View? by lazy { view?.button_falling_tone }
    private val mTextPitchValue: TextView? by lazy { view?.text_pitch_value }
    private val mButtonRisingTone: View? by lazy { view?.button_rising_tone }
    private val mTextOriginalKey: TextView? by lazy { view?.text_original_key }
    private val mRootView: View? by lazy { view?.tuning_panel_root_view }
    private val mPanelContainer: View? by lazy { view?.tuning_panel_container }

    /**
     * activity!! throws if this is first touched while the fragment is detached.
     */
    private val mTuningPanelViewModel: SoloTuningPanelViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SoloTuningPanelViewModel::class.java)
    }
    private val mActionViewModel: SoloRecordActionViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SoloRecordActionViewModel::class.java)
    }
    private val mSoloRecordViewModel: SoloRecordViewModel by lazy {
        ViewModelProviders.of(activity).get(SoloRecordViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater!!.inflate(R.layout.whale_fragment_solo_tuning_panel, container, false)

    override fun onContentViewCreated(view: View?) {
        // Returning here skips all listener and observer setup, leaving the panel inert.
        if (view == null || activity == null) {
            return
        }
        if (activity!!.isDestroyed) {
            return
        }
        mUserTrackViewModel = ViewModelProviders.of(activity).get(SoloRecordTracker::class.java)
        // The rising/falling key row appears only in SOLO mode and is hidden in every other mode.
        mLayoutRisingFallingTune?.visibility = if (mTuningPanelViewModel.recordMode == RecordMode.SOLO) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The original-key label starts selected to match pitch 0. The pitch observer keeps it in
        // sync afterwards.
        mTextOriginalKey?.isSelected = true
        // actionPitch(reset, up): when reset is true, up is ignored.
        mButtonFallingTone?.onClick { actionPitch(false, false) }
        mButtonRisingTone?.onClick { actionPitch(false, true) }
        mTextOriginalKey?.onClick { actionPitch(true, false) }

        mAccompanyVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Works only on release, so dragging sends nothing. The progress is scaled to a
                // fraction, assuming a max of 100; for example, 65 becomes 0.65.
                val v = seekBar?.progress?.div(100f) ?: return
                actionAccompanyVolume(v)
            }
        })
        mVocalVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Scales 0..100 into 0..maxVolume(). If maxVolume() were 2, progress 50 would give
                // 1.0.
                val v = seekBar?.progress?.times(AudioEffectModel.maxVolume())?.div(100f) ?: return
                actionVocalVolume(v)
            }
        })
        mSwitchEarEcho?.setOnCheckedChangeListener { _, isChecked ->
            // the first change only marks the switch; later changes are tracked
            if (mSwitchEarEcho?.tag == null) {
                mSwitchEarEcho?.tag = true
            } else {
                mUserTrackViewModel?.logSubPageEventWithParams("\u8c03\u97f3\u9762\u677f\u9875", "\u70b9\u51fb\u8033\u8fd4", hashMapOf(
                    "is_open" to if (isChecked) 1 else 0))
            }

            // The effect is applied only while a wired headset is detected. The tag and tracking
            // above still update without one.
            if (DeviceInfoUtil.isWiredHeadsetOn2()) {
                mSoloRecordViewModel.setEarEchoEnabled(isChecked)
                mTuningPanelViewModel.setEarEchoEnabled(isChecked)
            }
        }

        (view.parent as? LinearLayoutVisibilityMonitor)?.apply {
            // The parent container reports its visibility, which drives page appear/disappear
            // tracking. Values other than VISIBLE and GONE, such as INVISIBLE, are ignored.
            visibilityListener = (object : LinearLayoutVisibilityMonitor.VisibilityListener {
                override fun onVisible(show: Boolean, visibility: Int) {
                    when (visibility) {
                        View.VISIBLE -> {
                            PageTrack.pageAppear(this@SoloTuningPanelFragment)
                        }
                        View.GONE -> {
                            PageTrack.pageDisappear(this@SoloTuningPanelFragment)
                        }
                    }
                }
            })
        }

        // consume touches so they don't reach the root view's click handler
        mPanelContainer?.setOnTouchListener { _, _ -> true }
        // A tap outside the panel container stops recording.
        mRootView?.setOnClickListener {
            mActionViewModel.stopRecording()
        }

        // Observers must exist before the pitch is seeded below, so the seeded value flows through
        // to the labels and to SoloRecordViewModel.
        observerRegister()

        // The panel pitch is seeded from the current accompaniment pitch. The pitch observer then
        // writes it back through setPitchLevel.
        mTuningPanelViewModel.setPitch(mSoloRecordViewModel.accompanyPitch)
    }

    private fun observerRegister() {
        // Converts the model back to seek bar positions. Accompaniment is a fraction times max,
        // truncated: 0.657 with max 100 gives 65. Vocal volume reverses the scaling of the vocal
        // seek bar and is rounded.
        mTuningPanelViewModel.effectData.observe(this, Observer<AudioEffectModel> {
            it?.apply {
                mAccompanyVolumeProgress?.let { progress ->
                    progress.progress = (accompanyVolume * progress.max).toInt()
                    mAccompanyVolume?.text = "${progress.progress} "
                }
                mVocalVolumeProgress?.let { progress ->
                    progress.progress = (vocalVolume * 100f / AudioEffectModel.maxVolume()).roundToInt()
                    mVocalVolume?.text = "${progress.progress} "
                }
            }

        })
        // Effect data from the recording view model is passed to the panel view model, which
        // triggers the redraw observer above.
        mSoloRecordViewModel.audioEffectData.observe(this, Observer<AudioEffectModel> {
            it?.apply {
                mTuningPanelViewModel.setEffectData(this)
            }
        })
        mTuningPanelViewModel.speed.observe(this, Observer<Float> {
            if (it != null) {
                mSoloRecordViewModel.setSpeed(it)
            }
        })
        mTuningPanelViewModel.volume.observe(this, Observer<Float> {
            if (it != null) {
                mSoloRecordViewModel.setVolume(it)
            }
        })
        // Pitch 0 is the original key, so only 0 selects that label. The value label shows the raw
        // number, for example -2.
        mTuningPanelViewModel.pitch.observe(this, Observer<Int> {
            if (it != null) {
                mSoloRecordViewModel.setPitchLevel(it)
                mTextOriginalKey?.isSelected = it == 0
                mTextPitchValue?.text = "$it"
            }
        })
        // The ear-echo row and its divider are shown only when low latency is supported and
        // karaoke is not supported.
        mSoloRecordViewModel.lowLatencySupportedData.observe(this, Observer<Boolean> {
            if (it != null) {
                val visibility = if (it && !mSoloRecordViewModel.isKaraokeSupported()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                mLayoutEarEcho?.visibility = visibility
                mViewEarEchoLine?.visibility = visibility
            }
        })
        // Setting isChecked here fires the checked-change listener if the state changes. The first
        // such change only sets the tag.
        mSoloRecordViewModel.earEchoModeData.observe(this, Observer<Boolean> {
            mSwitchEarEcho?.isChecked = it!!
        })
    }

    /**
     * Volume arrives already scaled to 0..maxVolume() by the vocal seek bar listener.
     */
    private fun actionVocalVolume(volume: Float) {
        mTuningPanelViewModel.setVocalVolume(volume)
        mUserTrackViewModel?.logSubPageEventWithParams("\u8c03\u97f3\u9762\u677f\u9875", "\u8c03\u8282\u4eba\u58f0\u97f3\u91cf", mutableMapOf(
            "value" to mTuningPanelViewModel.getSpeedValue()))
    }

    private fun actionAccompanyVolume(volume: Float) {
        // Updates are dropped once the activity is finishing or destroyed.
        if (activity?.isDestroyed == true || activity?.isFinishing == true) {
            return
        }
        mTuningPanelViewModel.setAccompanyVolume(volume)
        mUserTrackViewModel?.logSubPageEventWithParams("\u8c03\u97f3\u9762\u677f\u9875", "\u8c03\u8282\u4f34\u594f\u97f3\u91cf", mutableMapOf(
            "value" to mTuningPanelViewModel.getSpeedValue()))
    }

    /**
     * Reset returns to the original key; otherwise shiftPitch moves up or down. The resulting
     * pitch value is logged afterwards, so the log reflects the change.
     */
    private fun actionPitch(reset: Boolean, up: Boolean) {
        if (reset) {
            mTuningPanelViewModel.resetPitch()
        } else {
            mTuningPanelViewModel.shiftPitch(up)
        }
        mUserTrackViewModel?.logSubPageEventWithParams("\u8c03\u97f3\u9762\u677f\u9875", "\u5347\u964d\u8c03", mutableMapOf(
            "value" to mTuningPanelViewModel.getPitchValue()))
    }
}
