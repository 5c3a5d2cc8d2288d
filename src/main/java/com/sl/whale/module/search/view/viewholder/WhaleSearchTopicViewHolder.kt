/*
 * Renders one topic result: bindData shows the topic name with a leading hash and its work count.
 * A tap first sends a tracking event through the optional listener, then opens the topic detail
 * page with the topic id. The tracking map is built from mData, which bindData sets to the same
 * bean the tap handler captures.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.LegoViewHolderListener
import com.sl.whale.module.search.model.resp.WhaleSearchTopicResp
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 话题
 *
 */

@LegoViewHolder(bean = WhaleSearchTopicResp::class)
class WhaleSearchTopicViewHolder : ILegoViewHolder {

    private lateinit var mView: View
    private lateinit var mTitle1: TextView
    private lateinit var mTitle2: TextView
    private var mData: WhaleSearchTopicResp? = null

    var mLegoViewHolderListener: LegoViewHolderListener? = null

    override fun bindData(bean: Any?, pos: Int, arguments: Bundle?) {
        if (bean is WhaleSearchTopicResp) {
            mData = bean
            // A name already containing # anywhere is kept as is; otherwise one is prepended, so
            // music becomes #music.
            mTitle1.text = if (bean.topic_name.contains("#")) bean.topic_name else "#" + bean.topic_name
            mTitle2.text = "${bean.content_num}个作品"
            mView.setOnClickListener {
                mLegoViewHolderListener?.onTrack(
                    "点击话题",
                    recommendTrackProperties(),
                    bean
                )
                Navigator.open("expectopatronum://topicDetailPage")
                    .put("topicId", bean.id)
                    .start()
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_searchtopic_viewholder_layout, parent, false)
        mTitle1 = mView.findViewById(R.id.title1)
        mTitle2 = mView.findViewById(R.id.title2)
        return mView
    }

    private fun recommendTrackProperties(): Map<Any, Any> {
        val map: MutableMap<Any, Any> = mutableMapOf()
        // A missing trace_id or bucket becomes an empty string, and the id is passed through
        // toString.
        map["trace_id"] = mData?.trace_id ?: ""
        map["bucket"] = mData?.bucket ?: ""
        map["topic_id"] = mData?.id.toString()
        return map
    }
}
