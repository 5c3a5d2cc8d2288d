/*
 * Observes integer state codes for RecordSoloActivity and turns each known code into a sequence of
 * view resets, view-model calls and dialogs. It calls the activity's views, soloViewModel and
 * loadingDialog directly, so onChanged is expected on the main thread while the activity exists. A
 * null or unlisted code matches no branch and does nothing.
 */
package com.sl.whale.module.produce.record

import android.arch.lifecycle.Observer
import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.DialogHelper

internal class StateObserver<T : Any>(private val activity: RecordSoloActivity) : Observer<Int?> {

    override fun onChanged(integer: Int?) {
        handleStateChange(integer)
    }

    // The integer values are recording state codes
    fun handleStateChange(integer: Int?) {
        // Stop comes before resetTrim and the new recording flow, so the restart begins from a
        // stopped, untrimmed state.
        if (integer == 200) {
            activity.resetViewGroups(activity.recordingViews)
            activity.soloViewModel.stopRecord(true)
            activity.soloViewModel.resetTrim()
            activity.refreshLyricsAction()
            activity.startRecordingFlow()
        } else if (integer == 280) {
            // Same as 200 but with no trim reset and no restart, leaving recording stopped.
            activity.resetViewGroups(activity.recordingViews)
            activity.soloViewModel.stopRecord(true)
            activity.refreshLyricsAction()
        } else if (integer == 240) {
            activity.resetViewGroups(activity.playingViews)
            activity.soloViewModel.resumeOrStartRecording()
            activity.resumeLyricsView()
            // The material-updated dialog shows once per in-progress flag, because the flag is
            // cleared right after showing it.
            if (activity.soloViewModel.isInProgress()) {
                activity.showMaterialUpdatedDialog()
                activity.soloViewModel.setInProgress(false)
            }
        } else if (integer == 300) {
            // Video is paused only when loadBgList() returns true; lyrics, recording and the
            // rerecord selector are handled regardless, then a tracking event is sent.
            if (activity.soloViewModel.loadBgList()) {
                activity.videoView.pause()
            }
            activity.lyricView.stop()
            activity.soloViewModel.pauseRecord()
            activity.showRerecordSelector()
            UtTrackHelper.commitTrack("独唱页", "点击暂停唱歌", activity.soloViewModel.buildReportMap())
        } else if (integer == 260 || integer == 270) {
            if (activity.soloViewModel.recordingStudio.isUsedAutoTune()) {
                // Any existing loading dialog is dismissed before being replaced, so at most one
                // is left showing; the dialog appears only when auto-tune was used.
                activity.loadingDialog?.dismissAllowingStateLoss()
                activity.loadingDialog = WhaleLoadingDialog()
                activity.loadingDialog?.setTips(R.string.whale_loading_asr_tip)
                DialogHelper.instance.showDialog(activity.loadingDialog, activity, "AsrLoading")
            }
            // setInProgress runs off the main thread, then postMergeProgress runs back on it,
            // skipped if the activity is finishing by then.
            runAsyncThen(work = {
                activity.soloViewModel.setInProgress()
            }, actionOnMainThread = {
                if (!activity.isFinishing) {
                    activity.soloViewModel.postMergeProgress()
                }
            })
        }
    }
}
