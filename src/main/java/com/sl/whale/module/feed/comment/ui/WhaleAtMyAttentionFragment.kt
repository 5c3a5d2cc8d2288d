/*
 * Lists the users the current user follows, for @-mentions in comments. It uses a view model
 * scoped to this fragment, loads from the start once the content view exists, and reacts only to
 * NORMAL-state keywords.
 */
package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.ViewModelProviders
import android.view.View
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.viewmodel.WhaleAtMyAttentionViewModel
import com.sl.whale.module.profile.model.resp.UserFollowApiResp
import com.selvanix.music.common.service.paging.PagedListViewModel

/**
 *
 * **描述:**
 * 1,评论区-@我关注的人
 *
 */
class WhaleAtMyAttentionFragment : WhaleAtFriendBaseFragment<String, BaseResp<UserFollowApiResp>, Any>() {


    private val mMyAttentionViewModel by lazy {
        ViewModelProviders.of(this)[WhaleAtMyAttentionViewModel::class.java]
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<UserFollowApiResp>, Any> {
        return mMyAttentionViewModel
    }

    override fun onContentViewCreated(view: View?) {
        // super registers the shared keyword observer first, then the first page is loaded.
        super.onContentViewCreated(view)
        mMyAttentionViewModel.reloadFromStart()
    }

    override fun loadData(pair: Pair<WhaleCommentChooseFriendState, String>) {
        // SEARCH pairs are ignored, so this list stays as it is while search results show
        // elsewhere.
        if (pair.first == WhaleCommentChooseFriendState.NORMAL)
            mMyAttentionViewModel.submit(pair.second)
    }



}
