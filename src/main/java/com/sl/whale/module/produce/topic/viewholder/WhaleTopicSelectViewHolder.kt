/*
 * Lego view holder that draws a WhaleTopicSelectModel as a topic row. initView inflates the layout
 * and caches its three views. bindData then fills in the name, the work count and a recommend tag,
 * and sends row clicks to an optional listener. initView must run before bindData, because the
 * lateinit views are only set there.
 */
package com.sl.whale.module.produce.topic.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.topic.model.WhaleTopicSelectModel
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleTopicSelectModel::class)
class WhaleTopicSelectViewHolder : ILegoViewHolder {
    private var mOnClickListener: CommonOnClickListener? = null
    fun setOnClickListener(listener: CommonOnClickListener) {
        mOnClickListener = listener
    }


    private lateinit var mView: View
    private lateinit var mTitle1:TextView
    private lateinit var mTitle2:TextView
    private lateinit var mRecommendTip:AMUITextView

    override fun bindData(b: Any?, position: Int, argument: Bundle?) {
        if(b is WhaleTopicSelectModel){
            mTitle1.text = b.topic_name
            mTitle2.text = "${b.video_count}个作品"

            // Any non-zero top_weight shows the recommend tag: 0 hides it and 5 shows it. Both
            // branches set visibility, so a previous binding's state is always overwritten.
            if(b.top_weight!=0L){
                mRecommendTip.visibility = View.VISIBLE
            }else{
                mRecommendTip.visibility = View.GONE
            }

            // The listener is read when the click happens, so one set after binding still takes
            // effect. The bound model is passed along with the clicked view.
            mView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    mOnClickListener?.onClick(v,b)
                }

            })
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_select_topic_viewholder_layout, parent, false)
        mTitle1 = mView.findViewById(R.id.title1)
        mTitle2 = mView.findViewById(R.id.title2)
        mRecommendTip = mView.findViewById(R.id.recommend)
        return mView
    }

}
