/*
 * Builds the landscape tuning panel, where the user shifts pitch and adjusts accompaniment, vocal
 * and play volumes. Seek bars and pitch buttons write pending values into the activity-scoped
 * JingBandTuningViewModel. Observers forward its volume LiveData into JingBandRecordViewModel, and
 * the pitch is sent there only when the confirm button is pressed. Starting volumes come from the
 * project's record detail and are turned into bar positions with AudioEffectVolumeMapper.
 * onContentViewCreated must register observers and listeners before initView and dataAttachView
 * run.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.AudioEffectVolumeMapper
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandTuningViewModel
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 显示升降调，伴奏音量，人声音量的面板.
 */
class JingBandLandTuneFragment : WhaleUiBaseFragment() {

    /**
     * Each lazy lookup calls findViewById on the fragment's root view the first time it is read
     * and then caches the result. These fields must only be read after onContentViewInit has
     * inflated the layout.
     */
    private val mButtonFallingTone: View? by lazy {
        view.findViewById<View>(R.id.jing_band_button_falling_tone)
    }

    /**
     * Bound to the pitch value text, not to a volume. Its text comes from the mRecordPitchLiveData
     * observer.
     */
    private val mVocalVolume: TextView? by lazy {
        view.findViewById<TextView>(R.id.jing_band_text_pitch_value)
    }

    private val mButtonRisingTone: View? by lazy {
        view.findViewById<View>(R.id.jing_band_button_rising_tone)
    }

    /**
     * Declared as View even though the lookup is typed TextView; only alpha and isEnabled are
     * used.
     */
    private val mTuneChangeButton: View? by lazy {
        view.findViewById<TextView>(R.id.jing_band_text_sure)
    }

    private val mTunePanelRootView: View? by lazy {
        view.findViewById<FrameLayout>(R.id.jing_band_tuning_panel_root_view)
    }

    private val mTunePanelContainer: View? by lazy {
        view.findViewById<LinearLayout>(R.id.jing_band_tuning_panel_container)
    }

    private val mAccompanyVolumeProgress: SeekBar? by lazy {
        view.findViewById<SeekBar>(R.id.jing_band_accompaniment_volume_progress)
    }

    private val mAccompanyVolumeText: TextView? by lazy {
        view.findViewById<TextView>(R.id.jing_band_accompaniment_volume_text)
    }

    /**
     * dataAttachView gives this bar no starting progress, so it keeps the position from the
     * layout.
     */
    private val mVocalVolumeProgress: SeekBar? by lazy {
        view.findViewById<SeekBar>(R.id.jing_band_vocals_volume_progress)
    }

    private val mVocalVolumeText: TextView? by lazy {
        view.findViewById<TextView>(R.id.jing_band_vocals_volume_text)
    }

    private val mPlayVolumeProgress: SeekBar? by lazy {
        view.findViewById<SeekBar>(R.id.jing_band_play_volume_progress)
    }

    private val mPlayVolumeText: TextView? by lazy {
        view.findViewById<TextView>(R.id.jing_band_play_volume_text)
    }

    // 录制界面相关的viewModel
    private val mJingBandViewModel by lazyActivityViewModels<JingBandRecordViewModel>()

    // 用户行为的viewModel
    private val mActionViewModel by lazyActivityViewModels<JingBandActionViewModel>()

    // 录制界面参数相关的数据
    private val mTuningViewModel by lazyActivityViewModels<JingBandTuningViewModel>()

    // 用户行为相关的viewModel
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws if the inflater is null. attachToRoot is false so the fragment host attaches the
        // view itself.
        return inflater!!.inflate(R.layout.fragment_jing_band_land_tune_panel_layout, viewGroup, false)
    }

    /**
     * Observers are registered first so later tuning LiveData changes reach the record view model.
     * initView pushes the stored volumes before dataAttachView reads the same values to position
     * the bars.
     */
    override fun onContentViewCreated(view: View?) {
        initObserver()
        setViewClickListener()
        initView()
        dataAttachView()
    }


    /**
     * 初始化一些View.
     */
    private fun initView() {
        // Falls back to 1.0f when the project, the detail or the field is null. The resolved value
        // is written back into the record view model.
        val accompanyVolume = mJingBandViewModel?.ktvProject?.recordDetail?.mJingBandAccompanyVolume ?: 1.0f
        mJingBandViewModel?.setAccompanyVolume(accompanyVolume)

        val micVolume = mJingBandViewModel?.ktvProject?.recordDetail?.mJingBandChordVolume ?: 1.0f
        mJingBandViewModel?.setChordVolume(micVolume)

        // Every call site passes true, so the confirm button starts enabled.
        setTuneButtonState(true)
    }


    private fun dataAttachView() {
        val accompanyVolume = mJingBandViewModel?.ktvProject?.recordDetail?.mJingBandAccompanyVolume ?: 1.0f
        val chordVolume = mJingBandViewModel?.ktvProject?.recordDetail?.mJingBandChordVolume ?: 1.0f

        // The accompaniment bar uses mapper type 1 and the play bar uses type 2. These are the
        // same types their stop-tracking listeners pass to progressToVolume, so a value read here
        // maps back to the same volume. The chord volume drives the play bar, not the vocal bar.
        val accompanyProgress = AudioEffectVolumeMapper.volumeToProgress(1, accompanyVolume)
        val chordProgress = AudioEffectVolumeMapper.volumeToProgress(2, chordVolume)

        mAccompanyVolumeProgress?.progress = accompanyProgress
        mAccompanyVolumeText?.text = accompanyProgress.toString()

        mPlayVolumeProgress?.progress = chordProgress
        mPlayVolumeText?.text = chordProgress.toString()
    }


    override fun onResume() {
        super.onResume()
        // Resets the tuning selection to the committed pitch offset each time the panel resumes,
        // or to 0 when there is none.
        mTuningViewModel?.setSelectedIndex(mJingBandViewModel?.pitchOffset ?: 0)
    }


    private fun setViewClickListener() {
        // A child with its own click listener consumes the tap, so taps inside the container do
        // not reach the root view's close handler.
        mTunePanelContainer?.clickWithTrigger {

        }

        // A tap on the backdrop outside the container sets panel level 2. The same level is set
        // after confirming.
        mTunePanelRootView?.clickWithTrigger(300) {
            mActionViewModel?.setPanelLevel(2)
        }

        // The pitch buttons only change the pending pitch in the tuning view model; the label
        // updates through the pitch observer. Nothing reaches the record view model until confirm.
        mButtonFallingTone?.click {
            mTuningViewModel?.shiftPitch(false)
        }

        mButtonRisingTone?.click {
            mTuningViewModel?.shiftPitch(true)
        }

        mAccompanyVolumeProgress?.clickWithTrigger {

        }

        mVocalVolumeProgress?.clickWithTrigger {

        }

        mPlayVolumeProgress?.clickWithTrigger {

        }

        // Commits the pending pitch, or 0 when the LiveData holds no value, then leaves the panel
        // and tracks the value that was committed.
        mTuneChangeButton?.clickWithTrigger {
            val tuneValue = mTuningViewModel?.mRecordPitchLiveData?.value ?: 0
            mJingBandViewModel?.setPitchOffset(tuneValue)
            mActionViewModel?.setPanelLevel(2)
            mUserTrackViewModel?.trackEventWithParams("点击升降调", LinkedHashMap<String, Any>().apply { put("value", tuneValue) })
        }

        // While dragging, only the label updates. The volume is applied in onStopTrackingTouch, so
        // the view model gets one value per drag.
        mAccompanyVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    val changeProgress = it.progress
                    mAccompanyVolumeText?.text = changeProgress.toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val changeProgress = it.progress
                    mTuningViewModel?.setAccompanyVolume(AudioEffectVolumeMapper.progressToVolume(1, changeProgress))
                    mAccompanyVolumeText?.text = changeProgress.toString()
                    setTuneButtonState(true)
                    val params = HashMap<String, Any>()
                    // The tracked value is the progress divided by 100 and sent as a string. For
                    // example, progress 75 is sent as "0.75".
                    params["value"] = (changeProgress.toFloat() / 100).toString()
                    mUserTrackViewModel?.trackEventWithParams("点击伴奏音量", params)
                }
            }
        })

        mVocalVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val changeProgress = it.progress
                    // The vocal bar uses mapper type 3. The micVolume observer forwards this value
                    // to setSavedVolume rather than to a chord or accompaniment setter.
                    mTuningViewModel?.setMicVolume(AudioEffectVolumeMapper.progressToVolume(3, changeProgress).toFloat())
                    setTuneButtonState(true)
                    val params = HashMap<String, Any>()
                    params["value"] = (changeProgress.toFloat() / 100).toString()
                    mUserTrackViewModel?.trackEventWithParams("点击人声音量", params)
                }
            }
        })

        mPlayVolumeProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    val changeProgress = it.progress
                    mPlayVolumeText?.text = changeProgress.toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val changeProgress = it.progress
                    // The play bar writes reverbVolume, and its observer forwards that to
                    // setChordVolume. This matches dataAttachView, which positions this bar from
                    // the chord volume.
                    mTuningViewModel?.setReverbVolume(AudioEffectVolumeMapper.progressToVolume(2, changeProgress).toFloat())
                    mPlayVolumeText?.text = changeProgress.toString()
                    setTuneButtonState(true)
                    val params = HashMap<String, Any>()
                    params["value"] = (changeProgress.toFloat() / 100).toString()
                    mUserTrackViewModel?.trackEventWithParams("点击演奏音量", params)
                }
            }
        })

    }


    /**
     * Steps the displayed pitch text by one, treating unparseable text as 0. For example, "3" with
     * up true becomes "4", and with up false becomes "2".
     */
    private fun changeToneValue(up: Boolean) {
        val currentTone = mVocalVolume?.text?.toString()?.safeToInt() ?: 0
        mVocalVolume?.text = if (up) (currentTone + 1).toString() else (currentTone - 1).toString()
    }


    /**
     * Observers use this fragment as their lifecycle owner and ignore null emissions. The chain
     * runs from a seek bar to the tuning LiveData to an observer to the record view model setter.
     */
    private fun initObserver() {
        // 升降调
        mTuningViewModel?.mRecordPitchLiveData?.observe(this, Observer {
            it?.let { tune ->
                mVocalVolume?.text = tune.toString()
            }
        })
        // 设置伴奏音量值
        mTuningViewModel?.accompanyVolumeLiveData?.observe(this, Observer {
            it?.let { accompanyVolume ->
                mJingBandViewModel?.setAccompanyVolume(accompanyVolume)
            }
        })
        // 人声调音
        mTuningViewModel?.micVolumeLiveData?.observe(this, Observer {
            it?.let { micVolume ->
                mJingBandViewModel?.setSavedVolume(micVolume)
            }
        })
        //  演奏音量
        mTuningViewModel?.reverbVolumeLiveData?.observe(this, Observer {
            it?.let { reverVolume ->
                mJingBandViewModel?.setChordVolume(reverVolume)
            }
        })
    }


    /**
     * A disabled button is drawn at half alpha and ignores taps; an enabled one is fully opaque.
     */
    private fun setTuneButtonState(enable: Boolean) {
        mTuneChangeButton?.let {
            it.alpha = if (enable) 1.0f else 0.5f
            it.isEnabled = enable
        }
    }


}
