/*
 * Shows the user's drafts (KtvProject items) in a non-paged list whose rows, loading state and
 * draft count all come from a fragment-scoped view model. The view model is observed once the
 * content view exists. Drafts are reloaded in onStart, on pull-up and after each successful
 * delete; pull-down is disabled. Tapping a draft opens the editor unless the project is broken or
 * a publish is running. A long press leads through two dialogs to an asynchronous delete. The
 * draft count is sent to the host activity only while this tab is visible to the user.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.view.WhalePullToRefreshRecyclerView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.songchoose.util.WhaleDraftHelper
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.profile.cell.viewholder.DraftCellViewHolder
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.viewmodel.DraftListViewModel as WhaleDraftListViewModel
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshBase
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil

import java.io.Serializable

class  WhaleDraftListFragment : WhaleUiFragment() {

    /**
     * Holds the last value given to setUserVisibleHint; updateTotal forwards the count only while
     * this is true.
     */
    private var mIsUserViaible = false

    private var mAdapter = LegoAdapter()
    /**
     * Created on first access and scoped to this fragment, so the observers, loaders and the
     * delete callback all share one instance.
     */
    private val mDraftListViewModel by lazyFast {
        ViewModelProviders.of(this).get(WhaleDraftListViewModel::class.java)
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .refreshableView.adapter = mAdapter

        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .refreshableView.layoutManager = LinearLayoutManager(context)
        // Marks the list as having no further pages while keeping auto-load on; the pull-up
        // listener in initListener reloads the whole list rather than appending to it.
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView).setHasMore(false)
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView).setAutoLoadEnable(true)
        //不允许下拉刷新
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .setMode(PullToRefreshBase.Mode.DISABLED)

        // Listeners are attached as the adapter creates holders, and only to DraftCellViewHolder;
        // any other cell type gets no click handling.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(cellViewHolder: ILegoViewHolder) {
                if (cellViewHolder is DraftCellViewHolder) {
                    cellViewHolder.setCellItemClickListener(object : OnCellItemTrackListener {
                        override fun onItemImpress(view: View?, o: Any?, position: Int, row: Int, column: Int) {
                        }

                        override fun onItemClick(o: Any?, position: Int, row: Int, column: Int) {
                            // Ignores a click that ClickFilter.isClickWithin600 reports as too
                            // close to the previous one.
                            if (ClickFilter.isClickWithin600()) {
                                return
                            }
                            if (o !is KtvProject) {
                                return
                            }
                            UtTrackHelper.commitTrack("个人中心页", "点击草稿", null)

                            // The checks run in order: file broken, then data broken, then a
                            // publish in progress. Only when all three fail does it navigate to
                            // the edit route with the project as the "data" extra. For example, a
                            // project that is both file-broken and data-broken shows only the file
                            // error toast.
                            when {
                                o.isFileBroken() -> ToastUtil.showToast(R.string.whale_draft_file_err)
                                o.isBroken() -> ToastUtil.showToast(R.string.whale_draft_data_err)
                                ProjectPublisher.isPublishing -> ToastUtil.showToast(R.string.now_is_async_uploading)
                                else -> Navigator.create("expectopatronum://edit").putSerializable("data", o as Serializable).navigate()
                            }

                        }
                    })
                    // The project is read from the pressed view's tag, so the cell must tag its
                    // view with a KtvProject. Returning true consumes the long press.
                    cellViewHolder.setOnLongClickListener(View.OnLongClickListener {
                        val project: KtvProject = it.tag as KtvProject
                        val userWorkDeleteDialogFragment = WhaleUserWorkDeleteDialogFragment()
                        userWorkDeleteDialogFragment.setOnDeleteUserWorkDialogListener(object : WhaleUserWorkDeleteDialogFragment.OnDeleteUserWorkDialogListener {
                            // Confirming only closes this first dialog and opens a second
                            // confirmation; nothing is deleted yet.
                            override fun onConfirm() {
                                userWorkDeleteDialogFragment.dismissAllowingStateLoss()
                                showConfirmFinishRecord(project)
                            }

                            override fun onCancel() {
                                userWorkDeleteDialogFragment.dismissAllowingStateLoss()
                            }
                        })
                        DialogHelper.showDialog(userWorkDeleteDialogFragment, JumperManager.getInstance().baseActivity as FragmentActivity, "deleteUserWork", false)
                        true
                    })
                }
            }
        })
    }

    /**
     * This is the final confirmation step. It does nothing when the fragment has no activity.
     */
    private fun showConfirmFinishRecord(project: KtvProject) {
        activity?.let {
            CommonDialog.Builder(it)
                    .setTitle("确认删除草稿吗？")
                    .setOkButton(getString(R.string.whale_confirm)) {
                        // The project is converted to a draft before clearResource runs on it. The
                        // resources are cleared on confirmation, before the result of the
                        // asynchronous delete is known.
                        val draft = WhaleDraftHelper.instance.convertProjectToDraft(project)
                        UtTrackHelper.commitTrack("个人中心页", "长按删除草稿", null)
                        project.clearResource()
                        // The delete runs on an IO thread and the result is handled on the main
                        // thread. A count above zero counts as success and reloads the list
                        // through draftListLiveData; zero or below shows a failure toast.
                        WhaleDraftHelper.instance.deleteDraftAsync(draft).compose(RxSchedulers.ioThenMain()).subscribe {
                            val res = it as Int
                            if (res > 0) {
                                mDraftListViewModel.loadDrafts()
                            } else {
                                ToastUtil.showToast("删除失败")
                            }
                        }
                    }
                    .setCancelButton(getString(R.string.whale_cancel)) {
                    }
                    .build()
                    .show()
        }
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

                    }

                    // A pull-up reloads every draft; the list observer then calls
                    // onRefreshComplete to stop the loading indicator.
                    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                        mDraftListViewModel.loadDrafts()
                    }
                })
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_draft_list_layout, container)
    }

    /**
     * Observers are registered here because each of them looks up views through view!!, which must
     * already exist.
     */
    override fun onContentViewCreated(v: View?) {
        super.onContentViewCreated(v)
        initObserver()
    }

    private fun initObserver() {
        //加载数据
        mDraftListViewModel.draftListLiveData.observe(this, Observer {
            view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView).onRefreshComplete()
            mAdapter.swapData(it)
        })
        mDraftListViewModel.stateLiveData.observe(this, Observer { state ->
            view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout).changeState(state)
        })
        // When the count changes, it is pushed to the activity only if the tab is visible (see
        // updateTotal).
        mDraftListViewModel.draftCountLiveData.observe(this, Observer {
            updateTotal()
        })
    }

    /**
     * A change in visibility also re-sends the current count, so a tab that becomes visible shows
     * a count that was loaded while it was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsUserViaible = isVisibleToUser
        updateTotal()
    }

    /**
     * Casts the host to WhaleNewUserActivity. It skips the update when the tab is not visible,
     * when the fragment is detached, or when the count has no value yet.
     */
    private fun updateTotal() {
        if (mIsUserViaible && activity != null) {
            mDraftListViewModel.draftCountLiveData.value?.let { count ->
                (activity as WhaleNewUserActivity).setTotalCount(count)
            }
        }
    }

    /**
     * Runs on every start, so the list is refreshed when the user comes back from the editor.
     */
    override fun onStart() {
        super.onStart()
        mDraftListViewModel.loadDrafts()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Requires draftCountLiveData to already hold a value.
     */
    fun getTotalCount(): Int {
        return mDraftListViewModel.draftCountLiveData.value!!.toInt()
    }
}
