/*
 * Shows the user's own works as the first tab, using the base layout and an activity-scoped view
 * model.
 */
package com.sl.whale.module.letter.choose.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseMyProductViewModel

class WhaleChatChooseMyProductFragment : WhaleChatBaseChooseProductFragment() {
    override fun getProductViewModel(): WhaleChatChooseMyProductViewModel {
        return ViewModelProviders.of(activity).get(WhaleChatChooseMyProductViewModel::class.java)
    }

    companion object {
        fun newInstance(): WhaleChatChooseMyProductFragment {
            val fragment = WhaleChatChooseMyProductFragment()
            val bundle = Bundle()
            // Position 0 makes selection-count updates go to the first tab title.
            bundle.putInt(KEY_POSITION, 0)
            fragment.arguments = bundle
            return fragment
        }

    }
}
