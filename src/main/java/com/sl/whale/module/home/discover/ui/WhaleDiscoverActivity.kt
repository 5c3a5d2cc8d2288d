/*
 * Inflates the discover screen and sends taps on its back button to onBackPressed.
 * onContentViewCreated must call findBackButton before getCommonViewModel, since the latter
 * attaches the listener through the backButton field and does nothing while it is null.
 */
package com.sl.whale.module.home.discover.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity

class WhaleDiscoverActivity : WhaleUiActivity(), View.OnClickListener {
    private var backButton: View? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_discover, container)


    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        findBackButton(view)
        getCommonViewModel()
    }

    private fun getCommonViewModel() {
        backButton?.setOnClickListener(this)
    }
    private fun findBackButton(view: View?) {
        backButton = view?.findViewById(R.id.back)
    }

    override fun initUiModel() = 4


    override fun isApplySkinBg(): Boolean {

        return false
    }

    override fun onClick(view: View?) {
        // Any id other than R.id.back is ignored.
        when(view?.id){
            R.id.back -> onBackPressed()
        }
    }
}
