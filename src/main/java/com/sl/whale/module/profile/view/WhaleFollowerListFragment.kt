/*
 * Shows the paged following list for one target user, backed by a FollowListViewModel that is
 * created lazily. onCreateViewModel gives that view model to BasePagedListFragment.
 * onPagedListAdapterCreated wires the follow button of each FollowerViewHolder to a tracking
 * event. onContentViewCreated starts the first load. The target user id moves from params into
 * both the view model's request map and the tracking payload.
 */
package com.sl.whale.module.profile.view

import android.view.View
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.listener.FollowViewHolderClickListener
import com.sl.whale.module.profile.model.resp.UserFollowApiResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.FollowListViewModel as WhaleFollowerListViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.HashMap

/**
 * 关注列表页面
 */
class WhaleFollowerListFragment : BasePagedListFragment<HashMap<String,Any>, BaseResp<UserFollowApiResp>, Any>() {
    /**
     * The lazy delegate creates the view model on first access, so onCreateViewModel and loadData
     * work on the same instance.
     */
    private val mFollowerViewModel by lazyViewModelProvider<WhaleFollowerListViewModel>()

    override fun initUiModel(): Int {
        return 0
    }

    override fun onCreateViewModel(): PagedListViewModel<HashMap<String,Any>, BaseResp<UserFollowApiResp>, Any> {
        return mFollowerViewModel
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setLifecycleOwner(this)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            // This runs for every view holder the adapter creates, but only FollowerViewHolder
            // instances get a follow click listener.
            override fun onCreate(it: ILegoViewHolder) {
                //注册列表item里关注组件的点击事件
                if(it is FollowerViewHolder){
                    it.setFollowViewHolderClickListener(object: FollowViewHolderClickListener{
                        override fun onClick(userId: String?) {
                            // A click with a null user id sends no tracking event.
                            if(userId != null){
                                UtTrackHelper.commitTrack("关注列表页","点击关注",HashMap<String,String>().apply {
                                    this["user_id"] = UserManager.getInstance().getUserId()
                                    // This holds "" when no target id was passed in params.
                                    this["target_user_id"] = params.getString("target_userid", "")
                                    this["follow_user_id"] = userId
                                })
                            }
                        }
                    })

                }
            }

        })
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        // The first request starts only after super.onContentViewCreated has returned.
        loadData()
    }

    fun loadData() {
        // Each call builds a new request map. An empty string is sent as the target id when params
        // has none.
        mFollowerViewModel.setTargetUserAndLoad(HashMap<String,Any>().apply {
            this["target_userid"] = params.getString("target_userid", "")
        })
    }

    companion object
}
