/*
 * Runs the action bar of the solo recording screen. Taps on five views turn into calls on view
 * models scoped to the activity, and observers on those same view models repaint the buttons, so
 * sibling fragments of the same activity share this state. onContentViewCreated wires the click
 * listeners first and the observers second. Every view lookup is lazy and reads the fragment's
 * content view, so it must not run before that view exists. Finishing and re-recording go through
 * a confirmation dialog first.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrack
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrackViewModel
import com.sl.whale.module.produce.solo.viewmodel.RecordResourceLoadViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordActionViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRerecordSelectorViewModel
import com.selvanix.music.util.ToastUtil

import java.util.HashMap

/**
 * The fragment is its own click listener, so a single onClick handles every button by matching the
 * view id.
 */
class SoloRecordActionFragment : WhaleUiBaseFragment(), View.OnClickListener {

    /**
     * Each view is looked up once, on first access, and then cached. They are typed as nullable
     * View, so every use goes through a safe call.
     */
    private val mOriginalSinging: View? by lazy {

        view.findViewById<FrameLayout>(AppIds.ViewIds.record_action_original_singing)
    }

    private val mTuneContainer: View? by lazy {

        view.findViewById<LinearLayout>(AppIds.ViewIds.record_action_tune)
    }

    private val mRestartContainer: View? by lazy {

        view.findViewById<LinearLayout>(AppIds.ViewIds.record_action_restart)
    }

    private val mSingingVew: View? by lazy {

        view.findViewById<ImageView>(AppIds.ViewIds.record_action_singing)
    }

    private val mDoneContainer: View? by lazy {

        view.findViewById<LinearLayout>(AppIds.ViewIds.record_action_done)
    }

    private val mOriginalSingingDisable: View? by lazy {

        view.findViewById<ImageView>(AppIds.ViewIds.record_action_original_singing_disable)
    }

    /**
     * This animation is shown and played only while the original vocal is on; the disabled image
     * takes its place otherwise.
     */
    private val mOriginalSingingLottie: SafetyLottieAnimationView? by lazy {

        view.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.record_action_original_singing_enable)
    }

    /**
     * This container holds the tuning panel fragment and is shown or hidden by the recording
     * LiveData.
     */
    private val mTuningPanelContainer: View? by lazy {

        view.findViewById<FrameLayout>(AppIds.ViewIds.fragment_tuning_panel)
    }


    /**
     * Scoped to the activity, so it is the same instance that other fragments of this activity
     * get.
     */
    private val mActionViewModel: SoloRecordActionViewModel by lazy {
        ViewModelProviders.of(activity).get(SoloRecordActionViewModel::class.java)
    }

    private val mSoloRecordViewModel: SoloRecordViewModel by lazy {
        ViewModelProviders.of(activity).get(SoloRecordViewModel::class.java)
    }

    private val mResourceLoadViewModel: RecordResourceLoadViewModel by lazy {
        ViewModelProviders.of(activity).get(RecordResourceLoadViewModel::class.java)
    }

    private val mSelectorViewModel: SoloRerecordSelectorViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SoloRerecordSelectorViewModel::class.java)
    }


    /**
     * If the activity is null on first access, lazy caches null for good, and every tracking call
     * below then does nothing.
     */
    private val mUserTrackViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(SoloRecordUserTrackViewModel::class.java) }
    }


    override fun onContentViewInit(inflater: LayoutInflater?,
                                   viewGroup: ViewGroup?,
                                   bundle: Bundle?): View =
            inflater!!.inflate(R.layout.whale_fragment_solo_reocrd_action, viewGroup, false)


    /**
     * With this fragment as lifecycle owner, each observer receives the current LiveData value
     * once it becomes active, so the buttons show existing state straight away.
     */
    override fun onContentViewCreated(contentView: View?) {

        initListener()
        registerObserver()
    }

    private fun initListener() {

        mOriginalSinging?.setOnClickListener(this)
        mTuneContainer?.setOnClickListener(this)
        mRestartContainer?.setOnClickListener(this)
        mSingingVew?.setOnClickListener(this)
        mDoneContainer?.setOnClickListener(this)
    }

    private fun registerObserver() {

        // Only the fact that a path was emitted matters, not its value: the button goes to full
        // alpha and gets a non-null tag, which switchAccompanyMode checks before it toggles.
        mResourceLoadViewModel.originPathLiveData.observe(this, Observer {

            mOriginalSinging?.alpha = 1f
            mOriginalSinging?.tag = true

        })

        mSoloRecordViewModel.recordStateData.observe(this, Observer {

            // Values other than 0 and 1 leave the original-vocal button and the tracking
            // untouched.
            when(it!!) {

                // 使用伴奏
                0 -> {

                    changeOriginalSingingStatus(false)
                    mUserTrackViewModel?.onSingingStateChanged(SoloRecordUserTrack.OriginalSingingState.END)
                }

                // 使用原唱
                1 -> {

                    changeOriginalSingingStatus(true)
                    mUserTrackViewModel?.onSingingStateChanged(SoloRecordUserTrack.OriginalSingingState.START)
                }
            }


        })

        // Null phases are skipped. Each non-null phase is copied into the selector view model,
        // which singing() later reads through isInPhaseThree.
        mSoloRecordViewModel.phaseLiveData.observe(this, Observer {

            it ?: return@Observer

            mSelectorViewModel.setPhase(it)
        })


        // This is a second observer on the same LiveData, so both run on every change. For
        // example, 3 leads to changeSingingStatus(false) and a selected button, while 0, 1 or null
        // clear the selection.
        mSoloRecordViewModel.recordStateData.observe(this, Observer {

            when (it) {

                3 ->  changeSingingStatus(false)

                else ->  changeSingingStatus(true)
            }

        })

        // Alpha only dims the Done button; a click still reaches done(), which checks canFinish
        // again.
        mSoloRecordViewModel.recordingStatusData.observe(this, Observer {

            it ?: return@Observer

            mDoneContainer?.alpha = if (mSoloRecordViewModel.canFinish()) 1.0f else 0.3f
        })

        // Only true opens the panel; false or null hides the container without removing the
        // fragment.
        mActionViewModel.recording.observe(this, Observer {

            if (it == true) {

                openTuningPanelFragment()

            } else {

                closeTuningPanelFragment()
            }

        })
    }


    /**
     * A null view or an id that is not listed falls through and nothing happens.
     */
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.record_action_original_singing -> {

                switchAccompanyMode()
            }

            R.id.record_action_tune -> {

                mActionViewModel.startRecording()
            }


            R.id.record_action_singing -> {

                singing()
            }

            R.id.record_action_restart -> {

                showConfirmReRecord()
            }

            R.id.record_action_done -> {

                done()
            }
        }
    }


    // 原唱/伴唱切换
    private fun switchAccompanyMode() {

        // A null tag means no origin path has been observed yet, so a toast is shown instead of
        // toggling.
        if (mOriginalSinging?.tag == null) {

            ToastUtil.showToast(getString(R.string.whale_record_no_origin_tip))
        } else {

            mSoloRecordViewModel.toggleAccompanyMode()
            // The state is read right after toggleAccompanyMode returns: 1 when recordStateData
            // holds 1, otherwise 0.
            mUserTrackViewModel?.logEventWithParams("点击原唱", HashMap<String, Any>().apply {
                    put("state", if (mSoloRecordViewModel.recordStateData.value == 1) 1 else 0)
            })
        }
    }

    private fun changeOriginalSingingStatus(isSinging: Boolean) {

        mOriginalSinging?.run {

             // The selected state drives the button's own appearance. The branches below swap the
             // disabled image with the Lottie view and cancel the animation while it is hidden.
             isSelected = isSinging

            if (isSelected) {

                mOriginalSingingDisable?.visibility = View.INVISIBLE
                mOriginalSingingLottie?.visibility = View.VISIBLE

                mOriginalSingingLottie?.playAnimation()
            } else {

                mOriginalSingingDisable?.visibility = View.VISIBLE
                mOriginalSingingLottie?.visibility = View.INVISIBLE

                mOriginalSingingLottie?.cancelAnimation()
            }
        }
    }

    // 打开调音面板
    private fun openTuningPanelFragment() {

        // The lookup uses the class's simple name, the same tag used when adding, so repeated true
        // emissions add only one panel. isAdded keeps a detached fragment from adding it.
        val tuningPanelFragment = activity?.supportFragmentManager?.findFragmentByTag(SoloTuningPanelFragment::class.java.simpleName)

        if (tuningPanelFragment == null && isAdded) {

            activity?.addComponentFragment(R.id.fragment_tuning_panel, SoloTuningPanelFragment(), SoloTuningPanelFragment::class.java.simpleName)
        }

        // These events are logged on each true emission, not only on taps.
        mUserTrackViewModel?.logEvent("点击调音")
        mUserTrackViewModel?.logSubPageExposure("调音面板页")

        mTuningPanelContainer?.visibility = View.VISIBLE
    }

    private fun closeTuningPanelFragment() {

        mTuningPanelContainer?.visibility = View.GONE
    }


    // 暂停或继续录制，忽略快速重复点击
    private fun singing() {

        // Taps that ClickFilter reports as fast repeats are dropped entirely, tracking included.
        if (!ClickFilter.isFastClick()) {

            // Both the logged label and the action depend on the phase: phase three calls
            // markFinished, and any other phase calls prepareRecordPaths.
            mUserTrackViewModel?.logEvent(if (mSelectorViewModel.isInPhaseThree()) "点击继续录制" else "点击暂停唱歌")

            if (mSelectorViewModel.isInPhaseThree()) {

                mActionViewModel.markFinished()
            } else {

                mSoloRecordViewModel.prepareRecordPaths()
            }
        }
    }

    // 改变歌唱状态
    private fun changeSingingStatus(isRecording: Boolean) {

        // The selection is inverted, so when not recording the button is selected.
        mSingingVew?.isSelected = !isRecording
    }

    // 录制完成
    private fun done() {

        // This is the same check that sets the Done button's alpha, repeated because a dimmed
        // button can still be clicked.
        if (mSoloRecordViewModel.canFinish()) {

            showConfirmFinishRecord()
        } else {

            ToastUtil.showToast(R.string.whale_record_unable_complete_hint)
        }
    }

    // 确认完成录制
    private fun showConfirmFinishRecord() {

        val curActivity = activity

        // The builder uses the activity captured above, so the dialog gets the reference that was
        // checked here.
        if (!isAdded || activity == null) {return}

        CommonDialog.Builder(curActivity)
                .setTitle3(getString(R.string.whale_record_complete_hint))
                .setOkButton(getString(R.string.whale_confirm),
                        View.OnClickListener {

                            // Record state 6 is set before finishRecording is called, in this
                            // order.
                            mSoloRecordViewModel.setRecordState(6)
                            mSoloRecordViewModel.finishRecording()
                        }
                )
                .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                .build().show()
    }

    // 重新录制
    private fun showConfirmReRecord() {

        val curActivity = activity

        if (!isAdded || activity == null) {return}

        CommonDialog.Builder(curActivity)
                .setTitle3(getString(R.string.whale_sing_again_hint))
                .setOkButton(getString(R.string.whale_confirm),
                        View.OnClickListener {

                            // Confirm and cancel log the same event, with state 1 for confirm and
                            // 0 for cancel.
                            mUserTrackViewModel?.logEventWithParams("点击重唱", HashMap<String, Any>().apply {
                                    put("state", 1)
                            })
                            // Phase 4 reaches the selector view model through the phaseLiveData
                            // observer registered above.
                            mSoloRecordViewModel.updatePhase(4)
                        }
                )
                .setCancelButton(getString(R.string.whale_cancel),
                        View.OnClickListener {

                            mUserTrackViewModel?.logEventWithParams("点击重唱", HashMap<String, Any>().apply {
                                    put("state", 0)
                            })
                        })
                .build().show()
    }
}
