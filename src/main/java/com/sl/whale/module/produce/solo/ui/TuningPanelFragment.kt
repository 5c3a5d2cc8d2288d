/*
 * A tuning panel that binds two seek bars, pitch buttons and an ear-monitor switch to an
 * activity-scoped TuningPanelViewModel, plus a record view model chosen by record mode.
 * onContentViewCreated must call loadRecordMode first, because the lazy record view model reads
 * recordMode once, on first access, and keeps that choice. User gestures write into the tuning
 * model's LiveData (speed, volume, pitch). observerRegister pushes model values back into the
 * widgets, so the widgets and the models stay in step through LiveData. Visibility changes of the
 * parent layout drive page-appear and page-disappear tracking and a pitch report.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.view.LinearLayoutVisibilityMonitor
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.record.base.RecordBaseViewModel
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.duet.viewmodel.RecordDuetViewModel
import com.sl.whale.module.produce.record.solo.viewmodel.RecordSoloViewModel
import com.sl.whale.module.produce.record.status.RecordMode.DUET
import com.sl.whale.module.produce.record.status.RecordMode.SOLO
import com.sl.whale.module.produce.solo.viewmodel.TuningPanelViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.uibase.framework.UiBaseFragment
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.math.roundToInt

class TuningPanelFragment : UiBaseFragment(), IWhalePageNameHolder {
    private lateinit var mAccompanyVolume: TextView
    private lateinit var mAccompanyVolumeProgress: SeekBar
    private lateinit var mVocalVolume: TextView
    private lateinit var mVocalVolumeProgress: SeekBar
    /**
     * These lazy lookups go through the fragment's view, so they must be touched only after the
     * content view exists; the first access caches the result for the fragment's lifetime.
     */
    private val mLayoutEarEcho by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.layout_ear_echo)
    }
    private val mSwitchEarEcho by lazy {
        view.findViewById<Switch>(AppIds.ViewIds.switch_ear_echo)
    }
    private val mViewEarEchoLine by lazy {
        view.findViewById<View>(AppIds.ViewIds.view_ear_echo_line)
    }
    private val mLayoutRisingFallingTune by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.layout_rising_falling)
    }
    private val mButtonFallingTone by lazy {
        view.findViewById<View>(AppIds.ViewIds.button_falling_tone)
    }
    private val mTextPitchValue by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.text_pitch_value)
    }
    private val mButtonRisingTone by lazy {
        view.findViewById<View>(AppIds.ViewIds.button_rising_tone)
    }
    private val mTextOriginalKey by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.text_original_key)
    }

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for this class gets
     * the same instance and shares its LiveData.
     */
    private val mTuningPanelViewModel by lazy {
        ViewModelProviders.of(activity!!)
            .get(TuningPanelViewModel::class.java)
    }

    /**
     * Chosen once, on first access, from recordMode: DUET gives the duet model, and any other mode
     * gives the solo model. The result is cast to the common base so the rest of the class ignores
     * the difference.
     */
    private val mRecordViewModel by lazy {
        when (mTuningPanelViewModel.recordMode) {
            DUET -> ViewModelProviders.of(activity!!)
                .get(RecordDuetViewModel::class.java)
            else -> ViewModelProviders.of(activity!!)
                .get(RecordSoloViewModel::class.java)
        } as RecordBaseViewModel
    }


    override fun onContentViewCreated(view: View?) {
        if (view != null) {
            // This must run before anything reads recordMode or mRecordViewModel below; otherwise
            // the lazy record model could bind to the wrong mode.
            mTuningPanelViewModel.loadRecordMode(arguments)

            mVocalVolume = view.findViewById(R.id.origin_volume)
            mAccompanyVolume = view.findViewById(R.id.accompany_volume)
            mAccompanyVolumeProgress = view.findViewById(R.id.accompany_volume_progress)
            mVocalVolumeProgress = view.findViewById(R.id.origin_volume_progress)

            // Rising and falling tone controls are offered only in SOLO mode; in duet they are
            // removed from layout entirely.
            mLayoutRisingFallingTune.visibility = when (mTuningPanelViewModel.recordMode) {
                SOLO -> View.VISIBLE
                else -> View.GONE
            }
            // The original-key label starts selected, which matches pitch 0; the pitch observer
            // later keeps it selected only while pitch is exactly 0.
            mTextOriginalKey.isSelected = true


            mButtonFallingTone.onClick {
                mTuningPanelViewModel.shiftPitch(false)
            }
            mButtonRisingTone.onClick {
                mTuningPanelViewModel.shiftPitch(true)
            }
            mTextOriginalKey.onClick {
                mTuningPanelViewModel.resetPitch()
            }
            mAccompanyVolumeProgress.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromuser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    return
                }

                // The value is pushed only when the finger lifts, not on every drag step; for
                // example, progress 75 writes 0.75 into speed.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mTuningPanelViewModel.speed.value = seekBar?.let {
                        it.progress / 100f
                    }
                }
            })
            mVocalVolumeProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromuser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    return
                }

                // Progress maps linearly onto the model's volume range: progress 50 writes
                // VOLUME_SCALE * 0.5. The observer below applies the inverse mapping with
                // rounding.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mTuningPanelViewModel.volume.value = seekBar?.let {
                        AudioEffectModel.VOLUME_SCALE * (it.progress) / 100f
                    }
                }
            })
            // setChecked from the earEchoEnabled observer also fires this listener, so the view's
            // tag marks the first change and skips its report. The state property is 0 for on and
            // 1 for off. The enabled flag is forwarded on every change, whether or not it was
            // reported.
            mSwitchEarEcho.setOnCheckedChangeListener { _, on ->
                // 耳返上报
                HashMap<String, Any?>().apply {
                    putAll(recommendTrackProperties())
                    put("state", if (on) 0 else 1)
                    // 首次状态变化只打标记，不上报
                    if (mSwitchEarEcho.tag == null) {
                        mSwitchEarEcho.tag = true
                    } else {
                        UtTrackHelper.commitTrack(
                            if (mRecordViewModel.ktvProject.recordMode == DUET) {
                                "合唱页"
                            } else {
                                "独唱页"
                            },
                            "点击耳返",
                            this
                        )
                    }
                }
                mRecordViewModel.setEarEchoEnabled(on)
            }

            ((view.parent) as? LinearLayoutVisibilityMonitor)?.visibilityListener = (object :
                LinearLayoutVisibilityMonitor.VisibilityListener {
                // Hiding the panel reports the pitch only when it is nonzero and the change did
                // not come from detaching. sing_type is "1" for duet and "0" otherwise.
                override fun onVisible(detached: Boolean, visibility: Int) {
                    when (visibility) {
                        View.VISIBLE -> PageTrack.pageAppear(this@TuningPanelFragment)
                        View.GONE -> {
                            PageTrack.pageDisappear(this@TuningPanelFragment)
                            if (!detached && mTuningPanelViewModel.pitch.value != 0) {
                                UtTrackHelper.commitTrack(
                                    "调音页",
                                    "升降调",
                                    mapOf(
                                        "value" to mTuningPanelViewModel.pitch.value,
                                        "sing_type" to if (mTuningPanelViewModel.recordMode == DUET) "1" else "0"
                                    )
                                )
                            }
                        }
                    }
                }
            })

            observerRegister()

        }

    }

    /**
     * Insertion order is kept. song_id becomes the text "null" when songDetail is absent, because
     * Kotlin's toString on a null receiver yields that string.
     */
    private fun recommendTrackProperties(): Map<String, String> {
        return LinkedHashMap<String, String>().apply {
            put("refer", getRefer())
            put("trace_id", mRecordViewModel.ktvProject.mTraceId)
            put("bucket", mRecordViewModel.ktvProject.mBucket)
            put("song_id", mRecordViewModel.ktvProject.songDetail?.id.toString())
            put("user_id", UserManager.current().getUserId())
        }
    }

    private fun getRefer(): String {
        return mRecordViewModel.ktvProject.mRefer
    }

    /**
     * All observers are tied to this fragment's lifecycle, so they stop delivering once it is
     * destroyed; each one immediately receives the current value if one is set.
     */
    private fun observerRegister() {
        mTuningPanelViewModel.effectData.observe(this, Observer {
            // accompanyVolume is treated as a fraction of the bar's max and truncated: 0.6 with
            // max 100 gives 60. A null effect value throws here.
            mAccompanyVolumeProgress.progress = (it?.accompanyVolume!! * mAccompanyVolumeProgress.max).toInt()
            mAccompanyVolume.text = mAccompanyVolumeProgress.progress.toString()
            // This inverts the vocal listener, with rounding: a vocalVolume of half VOLUME_SCALE
            // gives 50.
            mVocalVolumeProgress.progress = (100 * it.vocalVolume / AudioEffectModel.VOLUME_SCALE).roundToInt()
            mVocalVolume.text = mVocalVolumeProgress.progress.toString()
        })
        mRecordViewModel.lowLatencySupported
            .observe(this, Observer<Boolean> {
                it?.let {
                    // The ear-monitor row and its divider are shown only when low latency is
                    // supported and the device does not support karaoke. A null value leaves the
                    // visibility unchanged.
                    val visibilityTag = when (it && !mRecordViewModel.isDeviceSupportKaraoke()) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                    mLayoutEarEcho.visibility = visibilityTag
                    mViewEarEchoLine.visibility = visibilityTag
                }
            })
        mRecordViewModel.earEchoEnabled.observe(this, Observer { mSwitchEarEcho.isChecked = it!! })
        mTuningPanelViewModel.pitch.observe(this, Observer {
            // A null pitch leaves the label unselected and clears the value text; any nonzero
            // pitch also deselects it.
            mTextOriginalKey.isSelected = it?.let { it == 0 } ?: false
            mTextPitchValue.text = it?.toString()
        })
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        instance: Bundle?
    ): View {
        // The view is inflated without attaching to the parent, leaving attachment to the fragment
        // framework.
        return inflater!!.inflate(R.layout.whale_fragment_lrc_tuning, viewGroup, false)
    }

    /**
     * This name identifies the page for the PageTrack appear and disappear calls made with this
     * fragment.
     */
    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SING_TUNING
    }
    override fun onNewResume() {
    }
    override fun onNewPause() {
    }
}
