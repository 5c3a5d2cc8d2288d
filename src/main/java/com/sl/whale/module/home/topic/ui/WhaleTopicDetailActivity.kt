/*
 * Hosts WhaleTopicDetailFragment as the container fragment, forwarding the topic id, refer and tab
 * index read from the launch params.
 */
package com.sl.whale.module.home.topic.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import com.sl.whale.module.search.view.WhaleUiContainerActivity

/**
 * 微头条详情
 */
class WhaleTopicDetailActivity : WhaleUiContainerActivity() {

    companion object{
        private var topicIdKey = "topicId"
    }
    private var topicId = ""
    private var refer = ""


    override fun getContainerFragment(): Fragment {
        val fragment = WhaleTopicDetailFragment()
        val bundle = Bundle()
        bundle.putString(topicIdKey, topicId)
        bundle.putString("refer", refer)
        // Tab index defaults to 1 when absent.
        bundle.putInt("tabIndex", params.getInt("tabIndex", 1))
        fragment.arguments = bundle
        return fragment
    }

    override fun isApplySkinBg() = false

    override fun initUiModel() = 4

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // Both values fall back to empty strings; they are read here and handed to the fragment in
        // getContainerFragment.
        topicId = params.getString(topicIdKey, "")
        refer = params.getString("refer", "")
    }
}
