/*
 * Hosts the user barrage list screen: it inflates a layout whose container receives a new
 * WhaleUserBarrageListFragment once the content view exists, and it asks for a dark status bar on
 * every resume.
 */
package com.sl.whale.module.userbarragelist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity

class WhaleUserBarrageListActivity : WhaleUiActivity() {


    private var containerView: View? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_user_barrage_list, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        containerView = view?.findViewById(R.id.container)
        // commitAllowingStateLoss lets the add go through even after state has been saved, instead
        // of throwing.
        supportFragmentManager.beginTransaction()
                .add(R.id.container, WhaleUserBarrageListFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarDark(true)
    }

    override fun initUiModel(): Int {
        return 4
    }



}
