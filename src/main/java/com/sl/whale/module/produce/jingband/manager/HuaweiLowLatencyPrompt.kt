/*
 * Acts as the support callback for HuaweiLowLatencyManager. When support is reported and low
 * latency is not yet active, it enters low latency at once if a headset is on, or otherwise shows
 * a non-cancelable dialog. pendingEnable remembers the request so onHeadsetChanged can enter low
 * latency once a headset appears. dismissSuccessDialog closes that dialog with a toast.
 */
package com.sl.whale.module.produce.jingband.manager

import android.app.Dialog
import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getActiveActivity
import com.sl.whale.common.view.dialog.CommonDialog
import com.selvanix.music.util.ToastUtil
import java.lang.ref.WeakReference

class HuaweiLowLatencyPrompt(context: Context) : LifecycleObserver, HuaweiLowLatencyManager.OnHuaweiCheckerCallback {

    private val contextRef: WeakReference<Context>? = WeakReference(context)
    /**
     * Volatile so a write in isSupport is visible to onHeadsetChanged if the two run on different
     * threads.
     */
    @Volatile
    private var pendingEnable: Boolean = false
    /**
     * Held weakly so the prompt does not keep the dialog alive; it stays null until a dialog is
     * shown.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    override fun isSupport(support: Boolean) {
        if (support && !HuaweiLowLatencyManager.isLowLatencyEffective()) {
            // Set before the headset check, so a later headset change can still trigger entry.
            pendingEnable = true
            if (DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
                HuaweiLowLatencyManager.enterLowLatency()
            } else {
                // No dialog appears if the context was collected or no active activity is found.
                getActiveActivity(contextRef?.get())?.let {
                    val dialog = CommonDialog.Builder(it)
                        .setTitle3(ResourceUtils.getString(R.string.whale_jing_band_huawei_low_latency))
                            .setCancelable(false)
                            .setOkButton(ResourceUtils.getString(R.string.whale_confirm), NoOpClickListener)
                        .build()
                    dialogRef = WeakReference(dialog)
                    dialog.show()
                }
            }
        }

    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    fun onHeadsetChanged(isHeadsetOn: Boolean?) {
        // A null argument counts as not on; once set, pendingEnable is never reset here.
        if (isHeadsetOn == true && pendingEnable) {
            HuaweiLowLatencyManager.enterLowLatency()
        }
    }

    fun dismissSuccessDialog() {
        // Does nothing, not even the toast, if no dialog was shown or it has been collected.
        val dialog = dialogRef?.get()
        dialog?.let {
            ToastUtil.showToast(ResourceUtils.getString(R.string.whale_jing_band_huawei_low_latency_success))
            it.dismiss()
        }
    }

}
