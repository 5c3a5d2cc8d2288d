/*
 * Handles the bind result LiveData for BindMobilePhoneFragment through its internal fields. A null
 * result is ignored. False swaps the code field for the error text and, after the 280 ms shake
 * duration, signals FunHeadViewHelper and shakes the error text. True posts BindPhoneEvent(0) with
 * the page source, hides the keyboard and finishes the activity.
 */
package com.sl.whale.module.bindphone.ui

import android.arch.lifecycle.Observer
import android.view.View
import com.sl.whale.common.view.funheadview.FunHeadViewHelper
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.ui.BindMobilePhoneFragment.Companion.ANIMATOR_MESSAGE_CODE_ERROR_DURATION
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ProcessUtil

internal class BindResultObserver<T>(private val fragment: BindMobilePhoneFragment) : Observer<Boolean> {
    override fun onChanged(b: Boolean?) {
        handleBindResult(b)
    }

    fun handleBindResult(b: Boolean?) {
        when (b) {
            null -> {
            }
            false -> {
                fragment.mMessageCodeInput?.visibility = View.INVISIBLE
                fragment.mMessageCodeError?.visibility = View.VISIBLE
                // Points the shared shake animator at the error text before each start.
                fragment.mMessageCodeErrorAnimator.target = fragment.mMessageCodeError
                ProcessUtil.mainHandler.postDelayed(object : Runnable {
                    override fun run() {
                        FunHeadViewHelper.notifyError()
                        fragment.mMessageCodeErrorAnimator.start()
                    }
                }, ANIMATOR_MESSAGE_CODE_ERROR_DURATION)
            }
            else -> {
                val bindEvent = BindPhoneEvent(0)
                bindEvent.pageSource = fragment.mFrom
                EventCenter.getInstance().post(bindEvent)
                fragment.closeKeyBoard(fragment.mPhoneEdit)
                fragment.activity?.finish()
            }
        }
    }
}
