/*
 * Watches the loading state; on 5 it fades out and hides the loading layer, then dismisses the
 * guide if its video has already ended.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.view.View
import com.sl.whale.common.util.extension.applyVisibility
import com.sl.whale.common.util.extension.startAlphaAnimation

class LoadCompleteObserver<T>(private val fragment: JingBandGuideFragment) : Observer<T> {
    override fun onChanged(t: T?) {
        // Values are cast to Int, so only an Int of 5 acts; null does nothing.
        if ((t as Int?) == 5) {
            fragment.mLayoutLoad?.startAlphaAnimation(1.toFloat(), 0.toFloat(), callback = {
                fragment.mLayoutLoad?.applyVisibility(View.GONE)
            })
            if (fragment.isVideoComplete()) {
                fragment.dismiss()
            }
        }
    }
}
