/*
 * Shows the fans of a target user as a paged list. BasePagedListFragment drives the list, and this
 * class supplies the view model and configures the adapter. The target user's id is read from the
 * "target_userid" argument, and loading starts as soon as the content view is created. A follow
 * click on a FansViewHolder only records a tracking event carrying the viewer, target and followed
 * ids.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.ViewModelProviders
import android.view.View

import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.listener.FollowViewHolderClickListener
import com.sl.whale.module.profile.model.resp.UserFansApiResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.FansListViewModel as WhaleFansListViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

class WhaleFansListFragment : BasePagedListFragment<HashMap<String, Any>, BaseResp<UserFansApiResp>,Any>() {

    /**
     * A fragment-scoped instance that is also returned from onCreateViewModel, so the load started
     * by loadData feeds the list the base class displays.
     */
    private val mFansViewModel by lazyFast {
        ViewModelProviders.of(this).get(WhaleFansListViewModel::class.java)
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewCreated(v: View?) {
        super.onContentViewCreated(v)
        loadData()
    }

    fun loadData(){
        val param = HashMap<String,Any>()
        // A missing argument becomes an empty string, which is still sent as target_userid.
        param["target_userid"] = params.getString("target_userid","")
        mFansViewModel.setTargetUserAndLoad(param)
    }

    override fun onCreateViewModel(): PagedListViewModel<HashMap<String, Any>, BaseResp<UserFansApiResp>, Any> {
        return mFansViewModel
    }

    /**
     * Called with the base class's adapter. Setting this fragment as the lifecycle owner ties the
     * adapter to the fragment's lifecycle.
     */
    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setLifecycleOwner(this)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(cellViewHolder: ILegoViewHolder) {
                if (cellViewHolder is FansViewHolder) {
                    cellViewHolder.setFollowViewHolderClickListener(object : FollowViewHolderClickListener{
                        override fun onClick(followUserId: String?) {
                            // A null follow id records nothing.
                            followUserId?.let {
                                val param = hashMapOf<String,Any>()
                                param["user_id"] = UserManager.getInstance().getUserId()
                                param["target_user_id"] = params.getString("target_userid","")
                                param["follow_user_id"] = followUserId
                                UtTrackHelper.commitTrack("粉丝列表页","点击关注",param)
                            }
                        }
                    })
                }
            }
        })
    }

    companion object
}
