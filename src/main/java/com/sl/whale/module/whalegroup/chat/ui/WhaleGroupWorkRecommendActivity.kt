/*
 * Hosts a recommendation progress screen whose content area switches between an empty-state
 * fragment and a list fragment, as WhaleGroupRecommendListViewModel reports. Loading goes through
 * loadParams(params), which is called on creation, on restart and on a retry tap in the no-network
 * state. The view model's data manager pushes load states into the StateLayout. The view model is
 * resolved lazily and may be null, so every use goes through a safe call.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupRecommendListViewModel
import com.selvanix.music.uikit.statelayout.StateLayout
import kotlinx.android.synthetic.main.activity_whale_group_work_recommend.*

class WhaleGroupWorkRecommendActivity : WhaleUiActivity() {

    private val mBackImageView by lazy {
        recommend_record_back_iv
    }

    private val mLayoutState by lazy {
        recommend_record_content_layout
    }

    // Yields null if the activity is already finishing or destroyed on first access; lazy caches
    // that null, so every later call through it does nothing.
    private val mRecommendListViewModel by lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this, null).get(WhaleGroupRecommendListViewModel::class.java)
        } else {
            null
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View =
            inflaterView(inflater, R.layout.activity_whale_group_work_recommend, container)

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Views, clicks and observers are set up before the first loadParams, so the first load's
        // states are handled.
        initView()
        iniClickListener()
        observeData()
        mRecommendListViewModel?.loadParams(params)
        mRecommendListViewModel?.trackExpose("群聊主页_推荐进度页")
    }

    // Reloads each time the activity comes back from being stopped, which refreshes the data after
    // returning from another screen.
    override fun onRestart() {
        super.onRestart()
        mRecommendListViewModel?.loadParams(params)
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarDark(true)
    }

    private fun iniClickListener() {
        mBackImageView?.clickWithTrigger {
            finish()
        }
    }

    private fun observeData() {
        mRecommendListViewModel
                ?.getEmptyState()
                ?.observe(this, Observer {
                    // True shows the empty-state fragment and false shows the list; null leaves
                    // the current content in place.
                    when {
                        it == true -> replaceComponentFragment(
                                R.id.recommend_record_content_layout,
                                WhaleGroupRecommendStateFragment.newInstance(),
                                "WhaleGroupRecommendStateFragment")
                        it == false -> replaceComponentFragment(
                                R.id.recommend_record_content_layout,
                                WhaleGroupRecommendListFragment.newInstance(),
                                "WhaleGroupRecommendStateFragment")
                        else -> {
                            // null
                        }
                    }
                })

        mRecommendListViewModel
                ?.dataManager
                ?.getStateLiveData()
                ?.observe(this, Observer {
                    mLayoutState
                            ?.changeState(it)
                })

        // Only a tap on the no-network state retries the load; taps on any other state are
        // ignored.
        mLayoutState
                ?.setOnClickStateLayoutListener { state ->
                    when (state) {
                        StateLayout.State.NoNetwork -> {
                            mRecommendListViewModel?.loadParams(params)
                        }
                        else -> {
                            // ignored
                        }
                    }
                }
    }

    override fun initUiModel(): Int {
        return 4
    }

    // The status bar starts with light content, and onResume switches it to dark every time the
    // screen is shown.
    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

}
