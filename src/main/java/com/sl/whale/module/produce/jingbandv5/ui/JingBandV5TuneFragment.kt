/*
 * Shows a pitch and accompaniment volume panel and moves its values between the views and several
 * view models scoped to the activity. The up and down buttons only change a pending pitch held by
 * the tuning view model. The confirm button then writes that pitch to the record view model and
 * the melody player, logs a tracking event and sets panel level 2. The seek bar converts its
 * progress to a volume and passes it through the tuning view model. Observers on the tuning view
 * model then forward the pitch and volume values to the record view model. Observers are
 * registered before the listeners are attached and before the stored values are pushed into the
 * views.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.AudioEffectVolumeMapper
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandTuningViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel

import java.util.HashMap
import java.util.LinkedHashMap

class JingBandV5TuneFragment : WhaleUiBaseFragment() {

    // 降调按钮
    private val mButtonFallingTone: View? by lazy { view.findViewById<View>(AppIds.ViewIds.jing_band_button_falling_tone) }

    // 当前人声音调
    private val mVocalVolume: TextView? by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_band_text_pitch_value) }

    // 升调按钮
    private val mButtonRisingTone: View? by lazy { view.findViewById<View>(AppIds.ViewIds.jing_band_button_rising_tone) }

    // 确认按钮
    private val mTuneChangeButton: View? by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_band_text_sure) }

    // Panel 外层
    private val mTunePanelRootView: View? by lazy { view.findViewById<FrameLayout>(AppIds.ViewIds.jing_band_tuning_panel_root_view) }

    // Panel 容器
    private val mTunePanelContainer: View? by lazy { view.findViewById<LinearLayout>(AppIds.ViewIds.jing_band_tuning_panel_container) }

    // 演奏音量
    private val mLayoutAccompanyVolume: View? by lazy { view.findViewById<LinearLayout>(AppIds.ViewIds.layout_accompany_volume) }
    /**
     * The label beside the seek bar always shows the raw integer progress, not the converted
     * volume.
     */
    private val mPlayVolumeProgress: SeekBar? by lazy { view.findViewById<SeekBar>(AppIds.ViewIds.jing_band_play_volume_progress) }
    private val mPlayVolumeText: TextView? by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_band_play_volume_text) }

    /**
     * Fetched from the activity so other fragments share the same instance. If the fragment is
     * detached or the activity is finishing or destroyed on first access, the value is null and
     * stays null, because lazy caches it.
     */
    private val mJingBandViewModel by lazy {
        activity?.let {
            if (!isDetached && context != null && !it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it, null
            ).get(JingBandV5RecordViewModel::class.java) else null
        }
    }

    private val mActionViewModel by lazy {
        activity?.let {
            if (!isDetached && context != null && !it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it, null
            ).get(JingBandActionViewModel::class.java) else null
        }
    }

    private val mTuningViewModel by lazy {
        activity?.let {
            if (!isDetached && context != null && !it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it, null
            ).get(JingBandTuningViewModel::class.java) else null
        }
    }

    private val mUserTrackViewModel by lazy {
        activity?.let {
            if (!isDetached && context != null && !it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it, null
            ).get(JingBandUserTrackViewModel::class.java) else null
        }
    }
    private val mJingBandMelodyPlayerViewModel by lazy {
        activity?.let {
            if (!isDetached && context != null && !it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it, null
            ).get(JingBandMelodyPlayerViewModel::class.java) else null
        }
    }


    /**
     * The `!!` throws if the framework passes a null inflater.
     */
    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View = inflater!!.inflate(R.layout.fragment_jing_band_land_tune_panel_layout, viewGroup, false)

    override fun onContentViewCreated(view: View?) {
        initObserver()
        setViewClickListener()
        initView()
        dataAttachView()
    }

    /**
     * The accompaniment row is hidden. The stored accompaniment volume is still re-applied, and it
     * falls back to 1f when the project, record detail or audio effect is missing.
     */
    private fun initView() {
        mLayoutAccompanyVolume?.visibility = View.GONE
        mJingBandViewModel?.run {
            val accompanyVolume =
                getKtvProject()?.recordDetail?.mAudioEffect?.accompanyVolume ?: 1f
            setAccompanyVolume3(accompanyVolume)
        }
    }

    /**
     * Mapper mode 2 turns the stored volume into seek bar progress. The listener is already
     * attached here, so setting progress can fire onProgressChanged, which writes the same text
     * again.
     */
    private fun dataAttachView() {
        // 演奏音量（伴奏音量）
        val accompanyVolume = mJingBandViewModel?.getKtvProject()?.recordDetail?.mAudioEffect?.accompanyVolume ?: 1f
        val progress = AudioEffectVolumeMapper.volumeToProgress(2, accompanyVolume)
        mPlayVolumeProgress?.progress = progress
        mPlayVolumeText?.text = progress.toString()
    }

    override fun onResume() {
        super.onResume()
        // Resets the tuning selection to the pitch offset already applied, or 0, so reopening the
        // panel drops any pitch that was not confirmed.
        mTuningViewModel?.setSelectedIndex(mJingBandViewModel?.getPitchOffset() ?: 0)
    }

    private fun setViewClickListener() {
        // This empty handler lets the container take taps, so taps inside the panel do not reach
        // the root view's close handler.
        mTunePanelContainer?.clickWithTrigger {
            // do nothings
        }
        // A tap outside the container closes the panel the same way confirm does, through panel
        // level 2, without applying the pending pitch.
        mTunePanelRootView?.clickWithTrigger(300) {
            mActionViewModel?.setPanelLevel(2)
        }
        mButtonFallingTone?.click {
            // 降调
            mTuningViewModel?.shiftPitch(false)
        }
        mButtonRisingTone?.click {
            // 升调
            mTuningViewModel?.shiftPitch(true)
        }
        mPlayVolumeProgress?.clickWithTrigger {}

        // The pending pitch goes to both the recorder and the melody player so their keys stay the
        // same. For example, pending -2 means setPitchOffset(-2), setPitchShift(-2) and a tracking
        // value of -2.
        mTuneChangeButton?.clickWithTrigger {
            val pitch = mTuningViewModel?.mRecordPitchLiveData?.value ?: 0
            mJingBandViewModel?.setPitchOffset(pitch)

            // 同步旋律播放器的音调
            mJingBandMelodyPlayerViewModel?.setPitchShift(pitch)

            val trackEventMap = LinkedHashMap<String, Any>()
            trackEventMap["value"] = pitch
            mUserTrackViewModel?.trackEventWithParams("点击升降调", trackEventMap)
            mActionViewModel?.setPanelLevel(2)
        }

        mPlayVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Reads the progress again from the seek bar and ignores a null bar. The label
                // updates on every move, whether or not the user made it.
                val progress = seekBar?.progress ?: return
                mPlayVolumeText?.text = "$progress"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The volume is only converted and applied on release, so dragging does not push a
            // stream of volume changes. The tracking value is progress divided by 100, so 75 is
            // logged as "0.75".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                val progress = seekBar.progress
                val volume = AudioEffectVolumeMapper.progressToVolume(2, progress)
                mTuningViewModel?.setReverbVolume(volume)
                mPlayVolumeText?.text = "$progress"
                setTuneButtonState(true)
                val map = HashMap<String, String>()
                map["value"] = "${progress.toFloat() / 100}"
                mUserTrackViewModel?.trackEventWithParams("点击演奏音量", map)
            }

        })
    }

    private fun initObserver() {
        // The confirm button is enabled only while the pending pitch differs from the last
        // recorded one. For example, with last 0, moving to 2 enables it and moving back to 0
        // disables it again.
        mTuningViewModel?.mRecordPitchLiveData?.observe(this, Observer { it ->
            it ?: return@Observer
            val lastPitch = mTuningViewModel?.mLastRecordPitchData?.value ?: 0
            setTuneButtonState(it != lastPitch)
            mVocalVolume?.text = it.toString()
        })
        // Null emissions are skipped. Every other mic volume goes straight to the record view
        // model.
        mTuningViewModel?.micVolumeLiveData?.observe(this, Observer { it ->
            it ?: return@Observer
            mJingBandViewModel?.setVolumeLevel(it)
        })
        // This is the path by which the seek bar's released volume reaches setAccompanyVolume3.
        mTuningViewModel?.reverbVolumeLiveData?.observe(this, Observer { it ->
            it ?: return@Observer
            mJingBandViewModel?.setAccompanyVolume3(it)
        })
    }

    /**
     * A disabled button is also dimmed to half opacity, so its look matches whether it can be
     * tapped.
     */
    private fun setTuneButtonState(canClick: Boolean) {
        if (mTuneChangeButton == null) {
            return
        }
        if (canClick) {
            mTuneChangeButton?.alpha = 1f
            mTuneChangeButton?.isEnabled = true
        } else {
            mTuneChangeButton?.alpha = 0.5f
            mTuneChangeButton?.isEnabled = false
        }
    }
}
