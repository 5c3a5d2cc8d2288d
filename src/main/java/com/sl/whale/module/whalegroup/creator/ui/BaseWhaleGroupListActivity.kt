/*
 * Base screen for group lists. It inflates activity_group_list, adds status-bar padding to the
 * root, and mounts the fragment from createFragment there; subclasses can override createFragment.
 * The title follows countData from an activity-scoped WhaleMyGroupListViewModel. Any code that
 * gets that ViewModel through ViewModelProviders.of on this activity receives the same instance
 * and can change the title.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.creator.viewmodel.WhaleMyGroupListViewModel

import kotlinx.android.synthetic.main.activity_group_list.*

/**
 * 鲸团列表
 */

abstract class BaseWhaleGroupListActivity : WhaleUiActivity(),
    WhaleGroupListClickableInterface {
    // Synthetic lookups run lazily, so read these only after the content view exists. The nullable
    // type allows for a missing view.
    private val mImageBack: View? by lazy { iv_back }
    private val mTextGroupCount: TextView? by lazy { tv_group_count }
    // The ViewModel is scoped to this activity, so it lives through configuration changes.
    protected val mGroupListViewModel: WhaleMyGroupListViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleMyGroupListViewModel::class.java)
    }

    override fun initUiModel(): Int = 4

    override fun initStatusBarDark(): Boolean = false
    override fun isApplySkinBg(): Boolean = false

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_group_list, container)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        setStatusBarPadding(findViewById(R.id.root))
        addComponentFragment(R.id.root, createFragment())
    }

    open fun createFragment(): WhaleGroupListFragment {
        return WhaleGroupListFragment()
    }

    override fun onResume() {
        super.onResume()
        // Sets the status bar to dark on every resume, although initStatusBarDark returns false.
        updateStatusBarDark(true)
    }

    override fun initData() {
        super.initData()
        mGroupListViewModel.countData.observe(this, Observer {
            // Null, empty or "0" show the plain title. Any other value, such as "5", goes into the
            // whale_group_my_list format string.
            if (it.isNullOrEmpty() || it == "0") {
                mTextGroupCount?.text = getString(R.string.whale_group)
            } else {
                val countString = getString(R.string.whale_group_my_list)
                mTextGroupCount?.text = String.format(countString, it)
            }

        }
        )
    }

    override fun initListener() {
        super.initListener()
        // The back icon finishes the activity.
        mImageBack?.clickWithTrigger { finish() }
    }
}
