/*
 * Shows a paged list of the works liked by the user whose id comes from the hosting activity's
 * intent, and reports that list's total to the parent activity. The view model is loaded with the
 * target id once the content view exists, and its total LiveData is pushed to the activity only
 * while this page is visible. Tapping a work flattens every loaded row into one list, saves it
 * under the target id plus "_fav", then opens the video detail route. While registered on the
 * event bus, each VideoIdEvent marks the matching loaded work as deleted and redraws the list.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.util.Log
import android.view.View
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.cell.model.WhaleUserWorksCellModel
import com.sl.whale.module.profile.cell.viewholder.WhaleUserWorksCellViewHolder
import com.sl.whale.module.profile.event.VideoIdEvent
import com.sl.whale.module.profile.model.resp.WorkListResp
import com.sl.whale.module.profile.viewmodel.UserLikeWorksViewModel as WhaleUserLikeWorksViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleUserLikeWorksFragment : BasePagedListFragment<String, BaseResp<WorkListResp>, Any>() {


    companion object {
        const val TAG = "~~~WhaleUserLikeWorksFragment"
    }

    /**
     * Created lazily and scoped to this fragment, so onCreateViewModel and the observers all share
     * the one instance.
     */
    private val mUserWorksViewModel: WhaleUserLikeWorksViewModel by createLazy {
        ViewModelProviders.of(this).get(WhaleUserLikeWorksViewModel::class.java)

    }

    private lateinit var mAdapter: PagedListAdapter


    /**
     * Falls back to an empty string when the fragment has no attached activity.
     */
    fun getTargetId(): String {
        return activity?.let { IntentParam.of(it.intent).getString("targetId", "") } ?: ""
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<WorkListResp>, Any> {
        return mUserWorksViewModel
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * The adapter is kept for updateList, and click handling is attached only to
     * WhaleUserWorksCellViewHolder cells.
     */
    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        mAdapter = adapter;
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                if (it is WhaleUserWorksCellViewHolder) {
                    it.setCellItemClickListener(object : OnCellItemTrackListener {
                        override fun onItemImpress(p0: View?, p1: Any?, p2: Int, p3: Int, p4: Int) {

                        }

                        override fun onItemClick(p0: Any?, p1: Int, p2: Int, p3: Int) {
                            val data = p0
                            if (data is UserWorkResp) {
                                // Each row model holds a list of works, so rows are flattened in
                                // display order; for target "42" the list is saved under "42_fav"
                                // before the detail page opens on the tapped work's id with the
                                // user-like-works source.
                                val currentList = arrayListOf<UserWorkResp>()

                                adapter.currentList?.forEach {
                                    if (it is WhaleUserWorksCellModel) {
                                        currentList.addAll(it.items as List<UserWorkResp>)

                                    }
                                }


                                ProductListHelper.saveWorks(getTargetId() + "_fav", currentList)

                                Navigator.forUrl("expectopatronum://videoDetailPage")
                                    .stringParam(WhaleProductActivity.keyTargetId, getTargetId())
                                    .numberParam(WhaleProductActivity.keyWorkId, data.id)
                                    .stringParam(WhaleProductActivity.keyListSource, WhaleProductActivity.sourceUserLikeWorks)
                                    .open()
                            }

                        }
                    })
                }
            }

        })


    }


    /**
     * 当前是否能看见该 Fragment
     */
    private var mIsUserViaible = false;

    /**
     * Registers for events before loading, so removals posted after this point reach updateList,
     * and recomputes the total whenever the LiveData changes.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter2.getInstance().register(this)
        mUserWorksViewModel.reloadForTarget(getTargetId())
        mUserWorksViewModel.recordsTotalLiveData.observe(this, Observer {
            updateTotal()
        })

    }

    /**
     * Visibility changes also refresh the total, so switching to this tab shows a count that may
     * have loaded while it was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsUserViaible = isVisibleToUser;
        updateTotal();

    }

    /**
     * Does nothing until both a total has arrived and the page is visible; the host activity must
     * be a WhaleNewUserActivity or the cast throws.
     */
    private fun updateTotal() {
        if (mIsUserViaible) {
            val total = mUserWorksViewModel.recordsTotalLiveData.value;
            if (total != null && null != activity) {
                val activityParent = activity as WhaleNewUserActivity;
                activityParent.setTotalCount(total);
            }
        }

    }


    /**
     * Searches each row's items for the id, sets deleted to 1 on the first match, redraws the
     * whole adapter and returns; with no match the list is left unchanged.
     */
    private fun updateList(videoId: Long) {
        Log.e("TAG", "作品不见了---> $videoId")
        mAdapter.currentList?.forEach {
            val model = it as? WhaleUserWorksCellModel
            if (model != null) {
                model.items.forEach {
                    (it as? UserWorkResp)?.let { item ->
                        //因为外面是list 里面集合每一行都是list， 所以要找到每一行一个个便利对比。
                        if (item.id == videoId) {
                            //标记删除
                            item.deleted = 1
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread because updateList touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoIdEvent) {
        updateList(event.videoId)
    }


    /**
     * Pairs with the register call in onContentViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventCenter2.getInstance().unregister(this)
    }


}
