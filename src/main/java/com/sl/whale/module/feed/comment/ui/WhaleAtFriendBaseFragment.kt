/*
 * Base fragment for the @-friend lists. Each subclass gets the activity-scoped
 * WhaleCommentChooseFriendViewModel, so it shares one instance with its sibling fragments and its
 * host. Each (state, keyword) pair posted to friendChooseLiveData goes to the subclass's loadData.
 * Tapping a user row sends the chosen WhaleAtUserModel back through atUserLiveData on the same
 * view model.
 */
package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.view.View
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserViewHolder
import com.sl.whale.module.feed.comment.viewholder.WhaleCommentChooseFriendViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

/**
 *
 * **描述:**
 * 1，从评论@好友弹窗中获取数据
 * 2，抽取@用户列表基类
 * 3, 选择的好友@用户
 *
 */
abstract class WhaleAtFriendBaseFragment<in Request, Data : Any, Pageable> : BasePagedListFragment<Request, Data, Pageable>() {

    /**
     * The instance is made on first use, and that first use must come while an activity is
     * attached, or the !! throws. In this file, the first use is in onContentViewCreated.
     */
    private val mCommentChooseViewModel by lazy {
        ViewModelProviders.of(activity!!)[WhaleCommentChooseFriendViewModel::class.java]
    }


    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Null values are skipped. The observer is tied to this fragment's lifecycle.
        mCommentChooseViewModel.friendChooseLiveData.observe(this, Observer {
            it?.let { loadData(it) }
        })
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setLifecycleOwner(lifecycle)
        // Only WhaleAtUserViewHolder rows get a click handler. Clicks that carry data other than
        // WhaleAtUserModel are ignored.
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(legoViewHolder: ILegoViewHolder) {
                if (legoViewHolder is WhaleAtUserViewHolder) {
                    legoViewHolder.setCommonClickListener(object : CommonOnClickListener {
                        override fun onClick(view: View?, data: Any?) {
                            if (data is WhaleAtUserModel) {
                                mCommentChooseViewModel.atUserLiveData.value = data
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * 刷新数据
     *
     */
    abstract fun loadData(pair: Pair<WhaleCommentChooseFriendState, String>)

}
