/*
 * Shows a text description from FeedAdaptManager in a fragment and refreshes it whenever the
 * navigation bar is shown or hidden. The observer is registered once the view exists and
 * unregistered in onDestroyView before the superclass call. The text is set only from the
 * observer's callbacks.
 */
package com.sl.whale.module.demo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.NavigationBarChangedObserver
import com.sl.whale.module.feed.list.ui.manager.FeedAdaptManager

class WhaleDeviceInfoFragment : WhaleUiFragment() {

    /**
     * Resolved on first access through view!!, so it must first be read while the fragment has a
     * view. The TextView found then is kept for every later call.
     */
    private val mContentTv by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.content)
    }
    private val mNavigationBarObserver = NavigationBarChangedObserver()

    override fun initUiModel(): Int {
        return 4;
    }

    override fun onContentViewInit(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            bundle: Bundle?
    ): View {
        val rootView = inflater!!.inflate(R.layout.whale_fragment_demo_device_info, viewGroup, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show and hide both call updateContent, so any navigation bar change calls describe()
        // again for fresh text.
        mNavigationBarObserver.register(view, object : NavigationBarChangedObserver.NavigationBarChangedListener {
            override fun show() {
                updateContent()
            }

            override fun hide() {
                updateContent()
            }
        })
    }

    fun updateContent() {
        mContentTv?.text = FeedAdaptManager.instance.describe();
    }

    override fun onDestroyView() {
        mNavigationBarObserver.unregister()
        super.onDestroyView()
    }
}
