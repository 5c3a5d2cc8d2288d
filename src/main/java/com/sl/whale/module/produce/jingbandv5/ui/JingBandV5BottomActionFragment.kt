/*
 * Drives a recording screen's bottom action bar, made up of a start/finish button and a restart
 * control. onContentViewCreated attaches the click listeners first and then the LiveData
 * observers, so the button's text and the controls' visibility follow the record phase and the
 * loading state. Clicks go through confirmation dialogs before calling changeRecordPhase or
 * requestRestart on the record view model. A separate observer turns the showTunePanel flag into
 * panel levels 3 or 2. Two loading sources feed one handler, so whichever emits 5 or 6 last
 * decides the visibility.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.lazyActivityViewModels
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LyricViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel

class JingBandV5BottomActionFragment : WhaleUiBaseFragment() {


    /**
     * Looked up from the fragment's view on first access and then cached, so the first read must
     * come after the content view has been inflated.
     */
    private val mReStartView: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_action_restart_layout)
    }

    private val mStartRecordButton: Button? by lazy {
        view.findViewById<Button>(AppIds.ViewIds.jing_record_action_start_layout)
    }

    /**
     * Every call on these models uses ?., so a null model silently skips the call rather than
     * failing.
     */
    private val mReadyViewModel by lazyActivityViewModels<JingBandV5ReadyViewModel>()
    private val mLoadResourceViewModel by lazyActivityViewModels<JingBandV5LoadViewModel>()
    private val mActionViewModel by lazyActivityViewModels<JingBandActionViewModel>()
    private val mJingBandViewModel by lazyActivityViewModels<JingBandV5RecordViewModel>()
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()
    private val mJingBandMelodyPlayerViewModel by lazyActivityViewModels<JingBandMelodyPlayerViewModel>()
    private val mLyricDriveViewModel by lazyActivityViewModels<JingBandV5LyricViewModel>()


    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_bottom_layout, viewGroup, false)

    }

    /**
     * Each observer is registered after the listeners and receives the current LiveData value once
     * the fragment is active, which sets the initial button text and visibility.
     */
    override fun onContentViewCreated(view: View?) {
        initListener()
        initObserver()
    }


    private fun initListener() {

        // 开始唱
        mStartRecordButton?.clickWithTrigger {
            // In phases 2 and 4 this button acts as a finish action. In any other phase it starts
            // recording, but only when busyLive is exactly false, so a null busy value does
            // nothing.
            if (mJingBandViewModel?.recordPhaseLive?.value == 2
                    || mJingBandViewModel?.recordPhaseLive?.value == 4) {
                showConfirmFinishRecord()
            } else if (mJingBandViewModel?.busyLive?.value == false) {
                mUserTrackViewModel?.trackEvent("点击录制开始")
                // The phase moves to 2 only after the record permission is granted. A denial
                // leaves the phase unchanged.
                PermissionUtil.requestRecordPermission(context,
                        granted = {
                            mJingBandViewModel?.changeRecordPhase(2)
                        },
                        denied = {})
            }
        }

        // Restart clicks go through showConfirmReRecord, which skips the dialog while the phase is
        // 1.
        mReStartView?.clickWithTrigger(1000L) {
            showConfirmReRecord()
        }
    }


    // Runs the action only once loading has finished; otherwise asks the record view model to exit.
    private fun clickWithStatus(view: View, execute: () -> Unit) {
        view.clickWithTrigger {
            if (mLoadResourceViewModel?.state?.value != 5) {
                mJingBandViewModel?.requestExit()
            } else {
                execute()
            }
        }
    }

    private fun initObserver() {
        mActionViewModel?.showTunePanel?.observe(this@JingBandV5BottomActionFragment, Observer {
            // A null emission is ignored. True raises the panel level to 3 and false drops it back
            // to 2.
            it?.let {
                if (it)
                    openTuningPanelFragment()
                else
                    closeTuningPanelFragment()
            }
        })

        mJingBandViewModel?.recordPhaseLive?.observe(this@JingBandV5BottomActionFragment, Observer { phase ->
            when (phase) {
                2 -> {
                    mStartRecordButton?.setText(R.string.whale_done)
                    mJingBandMelodyPlayerViewModel?.stop()
                }
                1 -> mStartRecordButton?.setText(R.string.whale_start_sing_play)
            }
        })


        mLoadResourceViewModel?.state?.observe(this@JingBandV5BottomActionFragment, Observer {
            onLoadingStatusChanged(it)
        })

        mReadyViewModel?.stateLiveData?.observe(this@JingBandV5BottomActionFragment, Observer {
            onLoadingStatusChanged(it)

        })
    }

    private fun onLoadingStatusChanged(it: Int?) {

        // State 5 shows both controls and state 6 hides both. Null and any other value leave
        // visibility unchanged.
        when (it) {
            5 -> {
                mStartRecordButton?.visibility = View.VISIBLE
                mReStartView?.visibility = View.VISIBLE
            }
            6 -> {
                mStartRecordButton?.visibility = View.GONE
                mReStartView?.visibility = View.GONE
            }
        }
    }


    private fun openTuningPanelFragment() {
        mUserTrackViewModel?.trackEvent("点击调音")
        mActionViewModel?.changePanelLevel(3)
    }

    private fun closeTuningPanelFragment() {
        mActionViewModel?.changePanelLevel(2)
    }

    private fun showConfirmFinishRecord() {

        // Only an explicit false blocks with a toast. If the record view model is null, the check
        // falls through to the dialog path.
        if (mJingBandViewModel?.isPastThreshold == false) {
            com.sl.whale.common.util.ToastUtils.showLayoutToast(com.selvanix.music.util.ContextUtil.applicationContext(), R.layout.layout_toast_cutom_tips, getString(
                    R.string.whale_record_more))
            return
        }

        activity?.let {
            // The activity can still exist after this fragment has been removed, so isAdded is
            // checked before getString or a dialog is used.
            if (!isAdded) {
                return
            }
            // If finishLive already reports true, the restart request is sent at once without
            // asking. A null value counts as not finished.
            val complete = mJingBandViewModel?.finishLive?.value ?: false
            if (complete) {
                mJingBandViewModel?.requestRestart()
                return
            }
            CommonDialog.Builder(it)
                    .setTitle3(getString(R.string.whale_record_complete_hint))
                    .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                        mJingBandViewModel?.requestRestart()
                        // The event is tracked only when the user confirms, after the restart
                        // request. Cancel does nothing.
                        mUserTrackViewModel?.trackEvent("点击录制完成")
                    })
                    .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                    .build()
                    .show()
        }
    }


    private fun showConfirmReRecord() {

        activity?.let {
            if (!isAdded) {
                return
            }

            val mode = mJingBandViewModel?.recordPhaseLive?.value
            // In phase 1 the control resets immediately by setting phase 1 again. In any other
            // phase the user confirms first, and the phase then becomes 4.
            if (mode == 1) {
                mUserTrackViewModel?.trackEvent("点击重录")
                mJingBandViewModel?.changeRecordPhase(1)
                return
            }

            CommonDialog.Builder(it)
                    .setTitle3(getString(R.string.whale_jing_band_rerecord_again))
                    .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                        mUserTrackViewModel?.trackEvent("点击重录")
                        mJingBandViewModel?.changeRecordPhase(4)
                    })
                    .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                    .build()
                    .show()

        }
    }

}
