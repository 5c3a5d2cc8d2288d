/*
 * Lists user search results for @-mentions in comments. It has no load of its own when the view is
 * created, so nothing loads until a keyword arrives through the shared view model.
 */
package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.ViewModelProviders
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.model.WhaleAtSearchUserItemResp
import com.sl.whale.module.feed.comment.viewmodel.WhaleAtSearchUserViewModel
import com.selvanix.music.common.service.paging.PagedListViewModel

/**
 *
 * **描述:**
 * 1，@搜索用户Fragment
 *
 */
class WhaleAtSearchUserFragment : WhaleAtFriendBaseFragment<String, BaseResp<ArrayList<WhaleAtSearchUserItemResp>>, Any>() {

    private val mAtSearchUserViewModel by lazy {
        ViewModelProviders.of(this)[WhaleAtSearchUserViewModel::class.java]
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<ArrayList<WhaleAtSearchUserItemResp>>, Any> {
        return mAtSearchUserViewModel
    }

    /**
     * Only SEARCH pairs are acted on, and NORMAL pairs are left to the followed-users list. The
     * keyword in the pair is submitted to this fragment's own view model.
     */
    override fun loadData(pair: Pair<WhaleCommentChooseFriendState, String>) {
        if (pair.first == WhaleCommentChooseFriendState.SEARCH)
            mAtSearchUserViewModel.submit(pair.second)
    }
}
