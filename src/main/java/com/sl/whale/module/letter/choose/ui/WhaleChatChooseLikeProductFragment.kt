/*
 * Shows the liked works tab, which uses its own layout and view model and loads lazily.
 */
package com.sl.whale.module.letter.choose.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseLikeProductViewModel

class WhaleChatChooseLikeProductFragment : WhaleChatBaseChooseProductFragment() {
    override fun getProductViewModel(): WhaleChatChooseLikeProductViewModel {
        // Scoped to the activity, so the selection outlives the fragment and can be reached from
        // the activity.
        return ViewModelProviders.of(activity).get(WhaleChatChooseLikeProductViewModel::class.java)
    }


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(
            inflater,
            R.layout.whale_like_product_choose_layout,
            container
        )
    }

    companion object {
        fun newInstance(): WhaleChatChooseLikeProductFragment {
            val fragment =
                WhaleChatChooseLikeProductFragment()
            val bundle = Bundle()
            // Position 1 matches the second tab title in WhaleChatChooseTabAdapter.
            bundle.putInt(KEY_POSITION, 1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Loading waits until the tab is first shown, rather than starting when the pager creates it.
     */
    override fun initLazyLoad(): Boolean = true
}
