/*
 * Fragment based on WhaleUiBaseFragment that overrides the base's hooks for building the content
 * view and for handling that view after it is created.
 */
package com.sl.whale.module.produce.jingband.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.common.base.WhaleUiBaseFragment

class JingBandActionFragment : WhaleUiBaseFragment() {
    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        TODO("not implemented")
    }

    override fun onContentViewCreated(view: View?) {
        TODO("not implemented")
    }


}
