/*
 * A horizontal row of topic chips, with selected topics on the left and an "add topic" placeholder
 * chip kept last. New chips and their models are both inserted at index 0, so child index i and
 * mTopicList index i refer to the same topic. deleteTopic depends on that match to remove a view
 * by list index. The placeholder is hidden once MAX_TOPIC_VIEW topics are chosen and shown again
 * when the count drops below it.
 */
package com.sl.whale.module.produce.edit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.edit.model.TopicInfoModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

class TopicsLayout : LinearLayout {

    companion object {
        const val DEFAULT_TOPIC_TEXT = "添加话题"
        const val MAX_TOPIC_VIEW = 2
    }

    /**
     * Not closable, so tapping the placeholder reaches addTopic; the resources come from the
     * context returned by ContextUtil rather than from the view's own context.
     */
    private val mEmptyTopic: TopicInfoModel by lazy {
        TopicInfoModel(
            false,
            DEFAULT_TOPIC_TEXT,
            ContextUtil.getContext().resources.getColor(R.color.whale_tran50_white)
        )
    }

    /**
     * Each add puts the newest topic first, mirroring the child order.
     */
    var mTopicList = ArrayList<TopicInfoModel>()

    private var mTopicCallBack: TopicClickCallBack? = null
    private lateinit var mEmptyTopicView: TopicTextView

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mTopicList.clear()
        removeAllViews()
        mEmptyTopicView = TopicTextView(context)
        // mTopicCallBack is still null here, so the placeholder gets its callback only when
        // setTopicClickCallBack later visits every child.
        addEmptyTopicView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mTopicList.clear()
        removeAllViews()
        mEmptyTopicView = TopicTextView(context)
        addEmptyTopicView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mTopicList.clear()
        removeAllViews()
        mEmptyTopicView = TopicTextView(context)
        addEmptyTopicView()
    }

    private fun addEmptyTopicView() {
        mEmptyTopicView.setTopicInfo(mEmptyTopic)
        mEmptyTopicView.setTopicClickCallBack(mTopicCallBack)
        removeParentAndAddView(mEmptyTopicView)
    }

    fun addNewTopic(topic: TopicInfoModel) {
        // Duplicates are detected by exact text match only; a repeated topic shows a toast and
        // changes nothing.
        if (isContainTopic(topic.text)) {
            ToastUtil.showToast(context.getString(R.string.whale_topic_select_repeat))
        } else {
            val topicTextView = TopicTextView(context)
            topicTextView.setTopicInfo(topic)
            topicTextView.setTopicClickCallBack(mTopicCallBack)
            removeParentAndAddView(topicTextView)
            // Example: from [placeholder], adding A gives views [A, placeholder] and list [A];
            // adding B gives views [B, A, placeholder] and list [B, A], and size 2 hides the
            // placeholder.
            mTopicList.add(0, topic)
            if (mTopicList.size == MAX_TOPIC_VIEW) {
                mEmptyTopicView.visibility = View.GONE
            }
        }
    }

    private fun isContainTopic(topicStr: String): Boolean {
        if (mTopicList.isEmpty()) {
            return false
        } else {
            val index = mTopicList.indexOfFirst {
                it.text == topicStr
            }
            return index > -1
        }
    }

    fun deleteTopic(topicStr: String) {
        if (mTopicList.isEmpty()) {
            mEmptyTopicView.visibility = View.VISIBLE
        } else {
            // Example: with views [B, A, placeholder] and list [B, A], deleting "A" finds index 1,
            // removes the A view and leaves list [B]; since 1 < 2 the placeholder is shown again.
            val index = mTopicList.indexOfFirst {
                it.text == topicStr
            }
            if (index > -1) {
                removeViewAt(index)
                mTopicList.removeAt(index)
            }
            // Also runs when the text is not found, so the placeholder is shown whenever fewer
            // than two topics remain.
            if (mTopicList.size < MAX_TOPIC_VIEW) {
                mEmptyTopicView.visibility = View.VISIBLE
            }
        }
    }

    private fun removeParentAndAddView(view: View) {
        val parent = view.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(view)
        }
        (view.layoutParams as LayoutParams).marginEnd = dpToPx(8)
        // Index 0 places every chip before the existing ones, which keeps the placeholder, added
        // first, at the end.
        addView(view, 0)
    }

    fun setTopicClickCallBack(callBack: TopicClickCallBack) {
        mTopicCallBack = callBack
        if (childCount > 0) {
            // Every child is cast to TopicTextView, so no other kind of view may be added to this
            // layout; the hidden placeholder also gets the callback.
            for (i in 0 until childCount) {
                (getChildAt(i) as TopicTextView).setTopicClickCallBack(callBack)
            }
        }
    }

    interface TopicClickCallBack {
        // 添加话题
        fun addTopic()

        // 删除话题
        fun deleteTopic(topicItem: TopicInfoModel)

        // 跳转话题
        fun gotoTopic(topicItem: TopicInfoModel)
    }
}
