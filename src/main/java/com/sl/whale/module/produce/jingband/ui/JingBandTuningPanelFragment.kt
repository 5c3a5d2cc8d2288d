/*
 * A tuning panel where the user raises or lowers a recording pitch and confirms it. The tuning
 * view model is scoped to this fragment, while the record, action and user-track view models come
 * from the host activity and are shared with it. Each resume seeds the tuning selection from the
 * record model's pitch offset. The pitch buttons change the pitch in the tuning model, and its
 * pitch LiveData updates the shown value and the confirm button's state. Confirming logs an event,
 * writes the pitch back to the record model and asks the action model to hide the panel, while a
 * tap outside the container hides it without saving.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandTuningViewModel

class JingBandTuningPanelFragment : WhaleUiBaseFragment() {

    /**
     * Each view lookup runs against the fragment's root view on first access, so these must not be
     * read before the content view exists.
     */
    private val mButtonFallingTone: View? by lazy {
        view.findViewById<View>(R.id.jing_band_button_falling_tone)
    }

    private val mVocalVolume: TextView? by lazy {
        view.findViewById<TextView>(R.id.jing_band_text_pitch_value)
    }

    private val mButtonRisingTone: View? by lazy {
        view.findViewById<View>(R.id.jing_band_button_rising_tone)
    }

    private val mTuneChangeButton: View? by lazy {
        view.findViewById<TextView>(R.id.jing_band_text_sure)
    }

    private val mTunePanelRootView: View? by lazy {
        view.findViewById<FrameLayout>(R.id.jing_band_tune_panel_root)
    }

    private val mTunePanelContainer: View? by lazy {
        view.findViewById<ConstraintLayout>(R.id.jing_band_tune_panel_container)
    }

    /**
     * Each view-model delegate yields null if the fragment is detached or the activity is gone at
     * first access; lazy caches that null for the fragment's lifetime, which is why every use
     * below is null-safe.
     */
    private val mJingBandViewModel: JingBandRecordViewModel? by lazy {
        if (isDetached || context == null || activity == null
            || activity!!.isFinishing || activity!!.isDestroyed
        ) {
            null
        } else ViewModelProviders.of(activity!!, null)[JingBandRecordViewModel::class.java]
    }

    private val mActionViewModel: JingBandActionViewModel? by lazy {
        if (isDetached || context == null || activity == null
            || activity!!.isFinishing || activity!!.isDestroyed
        ) {
            null
        } else ViewModelProviders.of(activity!!, null)[JingBandActionViewModel::class.java]
    }

    private val mTuningViewModel: JingBandTuningViewModel? by lazy {
        // Scoped to this fragment rather than the activity, so unconfirmed pitch changes stay
        // local until the confirm button writes them to the record model.
        if (isDetached || context == null || activity == null || activity!!.isFinishing || activity!!.isDestroyed) null else ViewModelProviders.of(this, null)[JingBandTuningViewModel::class.java]
    }

    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazy {
        if (isDetached || context == null || activity == null
            || activity!!.isFinishing || activity!!.isDestroyed
        ) {
            null
        } else ViewModelProviders.of(activity!!, null)[JingBandUserTrackViewModel::class.java]
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_tune_panel, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // Both calls are the first to touch the lazy view delegates, so they run only here, after
        // the content view is created.
        initObserver()
        setViewClickListener()
    }

    override fun onResume() {
        super.onResume()

        // Re-syncs the selection each time the panel resumes, using 0 when the record model is
        // unavailable or has no offset.
        mTuningViewModel?.setSelectedIndex(mJingBandViewModel?.pitchOffset ?: 0)
    }

    private fun setViewClickListener() {

        //降调
        mButtonFallingTone?.click {
            mTuningViewModel?.shiftPitch(false)
        }

        //升调
        mButtonRisingTone?.click {
            mTuningViewModel?.shiftPitch(true)
        }

        //确定按钮
        mTuneChangeButton?.clickWithTrigger {
            // Uses 0 if the tuning model has not yet emitted a pitch.
            val value = mTuningViewModel?.mRecordPitchLiveData?.value ?: 0
            mUserTrackViewModel?.trackEventWithParams(
                "点击升降调", mutableMapOf<String, Any>().apply { put("value", value) }
            )

            mJingBandViewModel?.run {
                setPitchOffset(value)
            }

            mActionViewModel?.run {
                setShowTunePanel(false)
            }
        }

        mTunePanelRootView?.clickWithTrigger {
            mActionViewModel?.run {
                setShowTunePanel(false)
            }
        }

        mTunePanelContainer?.clickWithTrigger {
            //消费点击，防止穿透到下面的根布局
        }
    }

    private fun initObserver() {
        mTuningViewModel?.mRecordPitchLiveData?.observe(
            this,
            Observer<Int> {
            it?.let { pitch ->
                val index = mTuningViewModel?.mLastRecordPitchData?.value ?: 0
                // Enables confirm only when the pitch differs from the last recorded one; for
                // example, a pitch of 3 against a last value of 2 enables it, while 2 against 2
                // disables it.
                setTuneButtonState(pitch != index)
                mVocalVolume?.let { view ->
                    view.text = pitch.toString()
                }
            }
        })
    }

    private fun setTuneButtonState(canClick: Boolean) {
        mTuneChangeButton?.run {
            // Full opacity marks the button as usable and half opacity as disabled; the enabled
            // flag set below also blocks taps.
            mTuneChangeButton?.alpha = if (canClick) {
                1.0f
            } else {
                0.5f
            }

            mTuneChangeButton?.isEnabled = canClick
        }
    }
}
