/*
 * Renders one recommended topic as a title, a "more" control and a horizontal strip of video
 * items. initView inflates the layout and sets up the strip's RecyclerView with a nested adapter.
 * bindData then fills the title, wraps each video as a "UserWorksViewHolder" item and replaces the
 * adapter's list. When a video is tapped, the nested adapter reads the parent's adapter data,
 * mTopicId and mTopicName, caches the whole video list and opens the video detail page. initView
 * must therefore run before bindData, before setListSharedViewPool and before any tap.
 */
package com.sl.whale.module.home.discover.viewholder

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.uikit.lego.adapter.LegoViewHolderWrapper

@LegoViewHolder(bean = RecommentTopicResp::class)
class RecommendTopicViewHolder : ILegoViewHolder {

    private lateinit var mTopicTitle: TextView
    private lateinit var mMore: RelativeLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: LegoAdapter
    /**
     * Topic id from the last bound item; read when a video is tapped, not when the item is bound,
     * and replaced by an empty string there if null.
     */
    private var mTopicId: String? = ""
    private var mTopicName: String? = ""

    override fun initView(parent: ViewGroup?): View {
        val view =
                LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_recomment_topic, parent, false)
        mTopicTitle = view.findViewById(R.id.topic_title)
        mMore = view.findViewById(R.id.more)
        // The layout manager uses the current activity from JumperManager as its context, not the
        // parent's context.
        val mActivity = JumperManager.getInstance().getCurrentActivity()
        mRecyclerView = view.findViewById(R.id.cover_recyclerView)
        val layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // When the strip is detached, its children go back to the recycled pool, which may be
        // shared through setListSharedViewPool.
        layoutManager.setRecycleChildrenOnDetach(true)
        mRecyclerView.layoutManager = layoutManager
        // The offset is passed straight to outRect, so 14 is a pixel value, not a dp value.
        mRecyclerView.addItemDecoration(SpacingItemDecoration(14))
        mRecyclerView.setHasFixedSize(true)
        mAdapter = RecommendTopicAdapter(this)
        mRecyclerView.adapter = mAdapter
        return view
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type is ignored, so the holder keeps showing what it last displayed.
        if (data is RecommentTopicResp) {
            mTopicId = data.id
            mTopicName = data.topic_name
            mTopicTitle.text = mTopicName
            val list = java.util.ArrayList<Any>()
            // A null video_list produces an empty list, which clears the strip.
            if (data.video_list != null) {
                for (videoItem in data.video_list!!) {
                    list.add(LegoItem.create("UserWorksViewHolder", videoItem))
                }
            }
            mAdapter.setDataList(list)
            // A new listener is created on each bind, so the "more" control opens the topic that
            // is currently bound.
            mMore.setOnClickListener(TopicDetailClickListener(data))
            mAdapter.setOnLegoViewHolderListener(LegoViewHolderNoOpListener)
        }
    }

    class RecommendTopicAdapter(private val mParentViewHolder: RecommendTopicViewHolder) :
            LegoAdapter() {

        /**
         * Every bind goes through onBindLegoViewHolder. The cast requires every holder to be a
         * LegoViewHolderWrapper.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            onBindLegoViewHolder(viewHolder as LegoViewHolderWrapper, position)
        }

        override fun onBindLegoViewHolder(holder: LegoViewHolderWrapper, position: Int) {
            super.onBindLegoViewHolder(holder, position)
            // This cast holds because bindData only creates items of the "UserWorksViewHolder"
            // type.
            val viewHolder = holder.getLegoViewHolder() as UserWorksViewHolder
            viewHolder.mClickListener = (object : CommonOnClickListener {
                override fun onClick(v: View?, data: Any?) {
                    if (data is UserWorkResp) {
                        // The cached list contains the raw video beans of every item in the strip,
                        // in display order, not only the tapped one.
                        val legoBeans = mParentViewHolder.mAdapter.getDataList()
                        val list = mutableListOf<Any?>()
                        legoBeans.forEach {
                            val legoItem = it as LegoItem
                            list.add(legoItem.getData())
                        }
                        // The cache key and the topic id are the same value, so every topic with a
                        // null id shares the empty-string key.
                        val recommendTag = mParentViewHolder.mTopicId ?: ""
                        val topicId = mParentViewHolder.mTopicId ?: ""
                        val mTopicName = mParentViewHolder.mTopicName ?: ""
                        // The list is cached before the page opens because the page receives only
                        // its key under the list parameter.
                        ProductListHelper.cacheProductList(recommendTag, list)
                        Navigator.from("expectopatronum://videoDetailPage")
                                .param(WhaleProductActivity.ProductIntentKeys.getListKey(), recommendTag)
                                .param(WhaleProductActivity.ProductIntentKeys.getVideoIdKey(), data.id as Number)
                                .param(WhaleProductActivity.ProductIntentKeys.getTopicIdKey(), topicId)
                                .param(WhaleProductActivity.ProductIntentKeys.getTopicNameKey(), mTopicName)
                                .param(WhaleProductActivity.ProductIntentKeys.getSourceKey(), WhaleProductActivity.ProductIntentKeys.getTopicSource())
                                .open()
                    }
                }
            })
        }
    }

    /**
     * Lets several topic rows share video holders. It requires initView to have run first, because
     * mRecyclerView is lateinit.
     */
    fun setListSharedViewPool(mSharedViewPool: RecyclerView.RecycledViewPool) {
        mRecyclerView.recycledViewPool = mSharedViewPool
    }

    inner class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (outRect != null && parent != null) {
                // With space 14, items at positions 1, 2 and onward get a 14-pixel left gap and no
                // other offset, so gaps appear only between items.
                outRect.left = space
                // no leading space before the first item
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0
                }
            }

        }
    }

}
