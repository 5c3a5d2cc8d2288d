/*
 * Opens the topic detail page when clicked, passing the topic's id under "topicId".
 */
package com.sl.whale.module.home.discover.viewholder

import android.view.View

import com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp
import com.selvanix.music.navigator.Navigator

/**
 * 处理话题点击事件
 */
internal class TopicDetailClickListener(private val data: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The data is typed Any? but cast unconditionally, so it must be a RecommentTopicResp.
        val topic: String? = (data as RecommentTopicResp).id
        Navigator.from("expectopatronum://topicDetailPage")
                .param("topicId", topic)
                .open()
    }
}
