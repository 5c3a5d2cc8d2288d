/*
 * Drives the record and re-record controls of a tapping screen: it inflates the layout, wires the
 * click listeners and then observes view models shared through the host activity. The start button
 * reads the current record phase to decide between asking for the record permission and confirming
 * completion. The restart control moves the phase back to 1, and the phase observers then swap
 * button text, background, timer visibility and restart label. The loading-state and guide-step
 * observers show, hide, enable or fade the same controls, so these inputs can override one
 * another.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.changeVisibility
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.produce.jingband.usertrack.JingBandTrackParams
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandPlayViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingbandViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6ActionViewModel
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.TimeUtil

/**
 * 敲击行为相关
 */
class JingBandV6RecordActionFragment : WhaleUiBaseFragment() {

    /*region lazy*/
    private val mReStartView : View? by lazy {
        // Lazy keeps the first lookup, so this points at the view inflated at first access;
        // reading it before the content view exists calls findViewById on a null view and throws.
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_action_restart_layout)
    }

    private val mTextReStart : TextView? by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.text_restart)
    }

    private val mStartRecordButton : Button? by lazy {
        view.findViewById<Button>(AppIds.ViewIds.jing_record_action_start_layout)
    }

    private val mRecordTimeView : TextView? by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.jing_tv_record_time)
    }

    /**
     * Scoped to the activity so other fragments of that activity share this instance; if the first
     * access happens while detached or while the activity is finishing, lazy keeps null for good
     * and every later call through it does nothing.
     */
    private val mGuideViewModel: JingBandV6ActionViewModel? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingBandV6ActionViewModel::class.java]
        } else null
    }

    private val mReadyViewModel: JingbandViewModel? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingbandViewModel::class.java]
        } else null
    }

    private val mLoadResourceViewModel: JingBandV5LoadViewModel? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingBandV5LoadViewModel::class.java]
        } else null
    }

    private val mJingBandViewModel: JingBandV5ViewModel? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingBandV5ViewModel::class.java]
        } else null
    }

    private val mUserTrackViewModel: JingBandTrackParams? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingBandTrackParams::class.java]
        } else null
    }

    private val mJingBandMelodyPlayerViewModel: JingBandPlayViewModel? by lazy {
        val fAct = activity
        if (!isDetached && context != null && fAct != null && !fAct.isFinishing && !fAct.isDestroyed) {
            ViewModelProviders.of(fAct, null)[JingBandPlayViewModel::class.java]
        } else null
    }
    /*endregion*/

    private var mHandler = LifecycleHandler(this@JingBandV6RecordActionFragment)

    /**
     * The layout is inflated without attaching, and the non-null assertion throws if the base
     * class passes a null inflater.
     */
    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_record_action_v6, viewGroup, false)
    }

    /**
     * The order matters: the listeners and observers reference the lazily looked-up views, which
     * only exist once the content view has been created.
     */
    override fun onContentViewCreated(view: View?) {
        initView()
        initListener()
        initObserver()
    }

    fun initView() {
        // Shown until the first progress value arrives, and also while the duration is still
        // unknown.
        mRecordTimeView?.text = "00:00"
    }

    private fun initListener() {
        //开始录制/完成录制
        mStartRecordButton?.clickWithTrigger {
            // Phase 2 is the value set once recording starts below; in phase 2 or 4 the button
            // acts as "finish" instead of "start".
            if (mJingBandViewModel?.recordPhaseLive?.value == 2 ||
                mJingBandViewModel?.recordPhaseLive?.value == 4) {
                showConfirmFinishRecord()
            } else {
                // A null busy value blocks the start just as true does; only an explicit false
                // lets recording begin.
                if(mJingBandViewModel?.busyLive?.value == false) {
                    mUserTrackViewModel?.trackEvent("点击录制开始")
                    // The phase only moves to 2 after the permission is granted; the empty denial
                    // callback leaves the screen unchanged.
                    PermissionUtil.requestRecordPermission(context, {
                        //开始录制
                        mJingBandViewModel?.changeRecordPhase(2)
                    }, {})
                }
            }
        }

        //重新录制
        mReStartView?.clickWithTrigger(1000) {
            showConfirmReRecord()
        }
    }

    /**
     * Runs the action only when the load state is exactly 5; any other or missing state requests
     * exit instead.
     */
    private fun View.clickWithStatus(execute: () -> Unit) {
        clickWithTrigger {
            mLoadResourceViewModel?.state?.value?.let {
                if (it == 5) {
                    execute()
                    return@clickWithTrigger
                }
            }
            mJingBandViewModel?.requestExit()
        }
    }

    private fun initObserver() {
        // Phase 2 also stops the melody player, so preview playback does not continue into
        // recording; other phases leave the button unchanged.
        mJingBandViewModel?.recordPhaseLive?.observe(this, Observer {
            if (it == 2) {
                mStartRecordButton?.setText(R.string.whale_done)
                mStartRecordButton?.setBackgroundResource(R.drawable.whale_jingband_v6_record_done)
                mJingBandMelodyPlayerViewModel?.stop()
            } else if (it == 1) {
                mStartRecordButton?.setText(R.string.whale_start_sing_play)
                mStartRecordButton?.setBackgroundResource(R.drawable.whale_jingband_v5_start_record)
            }
        })

        // Both the load state and the ready state feed the same handler, so whichever emits last
        // decides the visibility of the controls.
        mLoadResourceViewModel?.state?.observe(this, Observer {
            onLoadingStatusChanged(it)
        })

        mReadyViewModel?.stateLiveData?.observe(this, Observer {
            onLoadingStatusChanged(it)
        })

        //录制时长
        mJingBandViewModel?.progressLive?.observe(this, Observer {
            it?.let {
                // The shown time is capped at the duration, e.g. progress 95 with duration 90
                // shows 90; a null duration caps it at 0.
                val time = it.first.toLong().coerceAtMost(mJingBandViewModel?.durationLive?.value ?: 0L)
                mRecordTimeView?.text = TimeUtil.formatDuration(time)
            }
        })
        // A second observer on the same phase; it runs alongside the one above and handles the
        // timer and restart label.
        mJingBandViewModel?.recordPhaseLive?.observe(this, Observer {
            changeLayout(it)
        })

        /**
         * 引导
         */
        mGuideViewModel?.guideStatusLive?.observe(this, Observer {
            it?.let {
                // Passes the pair's first value to whichever overload matches its type.
                updateViewStatusByGuideStep(it.first)
            }
        })

        mGuideViewModel?.guideStepLive?.observe(this, Observer {
            it?.let {
                updateViewStatusByGuideStep(it)
            }
        })
    }

    /**
     * 根据引导步骤更新按钮状态
     */
    private fun updateViewStatusByGuideStep(step: Int) {
        // Clears every pending message first, so only the latest step can schedule a re-enable and
        // any earlier delayed one is dropped.
        mHandler.removeCallbacksAndMessages(null)
        when (step) {
            4 -> {
                // Step 4 re-enables and fades in the controls after 1000 ms; any other step only
                // cancels what was pending.
                mHandler.postDelayed({
                    updateViewStatusByGuideStep(false)
                }, 1000)
            }
            else -> {
            }
        }
    }

    private fun updateViewStatusByGuideStep(isShow: Boolean) {
        if (isShow) {
            // Disabling before the fade keeps the invisible controls from taking clicks.
            mReStartView?.isEnabled = false
            mStartRecordButton?.isEnabled = false
            startAlphaAnimationForViews(
                arrayOf(mReStartView, mStartRecordButton),
                1f,
                0f
            )
        } else {
            mReStartView?.isEnabled = true
            mStartRecordButton?.isEnabled = true
            startAlphaAnimationForViews(
                arrayOf(mReStartView, mStartRecordButton),
                0f,
                1f
            )
        }
    }

    /**
     * Only phases 1 and 2 change the layout; any other value, including null, leaves the timer and
     * label as they were.
     */
    private fun changeLayout(@RecordPhaseType state: Int?) {
        if (state == 1) {
            mRecordTimeView?.visibility = View.GONE
            mTextReStart?.setText(R.string.whale_back_to_first)
        } else if (state == 2) {
            mRecordTimeView?.visibility = View.VISIBLE
            mTextReStart?.setText(R.string.whale_sing_again)
        }
    }

    private fun onLoadingStatusChanged(it: Int?) {
        if (it == 6) {
            // State 6 hides all three controls; state 5 restores the buttons but leaves the
            // timer's visibility to the phase handling.
            mStartRecordButton?.visibility = View.GONE
            mReStartView?.visibility = View.GONE
            mRecordTimeView?.changeVisibility(View.GONE)
        } else if (it == 5) {
            mStartRecordButton?.visibility = View.VISIBLE
            mReStartView?.visibility = View.VISIBLE
        }
    }

    private fun showConfirmFinishRecord() {
        // 录制完成引导用户到下一步
        // 检测录音长度是否达标
        val l: Boolean? = mJingBandViewModel?.isPastThreshold
        // A null threshold result does not block finishing; only an explicit false shows the
        // "record more" toast.
        if (l != null && !l) {
            // 非法的操作，该状态下录制不能达到要求
            ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, getString(R.string.whale_record_more))
            return
        }

        val curActivity = activity
        if (!isAdded || activity == null) {
            return
        }

        /**
         * 录制完成
         */
        mJingBandViewModel?.finishLive?.value?.let {
            // When finishing is already marked, the restart is requested at once, with no dialog
            // and no tracking event.
            if (it) {
                mJingBandViewModel?.requestRestart()
                return
            }
        }
        //弹窗确认
        CommonDialog.Builder(curActivity)
            .setTitle3(getString(R.string.whale_record_complete_hint))
            .setOkButton(getString(R.string.whale_confirm)) {
                // The confirmation both requests the restart and logs the tap; cancelling leaves
                // the recording as it is.
                mJingBandViewModel?.requestRestart()
                mUserTrackViewModel?.trackEvent("点击录制完成")
            }
            .setCancelButton(getString(R.string.whale_cancel)) {}
            .build().show()
    }

    private fun showConfirmReRecord() {
        val activity = activity
        if (!isAdded || activity == null) {
            return
        }

        // Both branches set phase 1; they differ only in the tracking event, which depends on
        // whether recording had moved past phase 1.
        if (mJingBandViewModel?.recordPhaseLive?.value != 1) {
            mUserTrackViewModel?.trackEvent("点击重唱")
            mJingBandViewModel?.changeRecordPhase(1)
        } else {
            mUserTrackViewModel?.trackEvent("点击回到首句")
            mJingBandViewModel?.changeRecordPhase(1)
        }
    }
}
