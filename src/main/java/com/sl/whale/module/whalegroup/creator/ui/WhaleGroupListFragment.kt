/*
 * Shows a paged list of groups from WhaleMyGroupListViewModel, which also serves as this
 * fragment's prefetch data helper. The page name from the arguments is copied into the view model
 * and used for every tracking event. Listeners set on each view holder turn row taps into
 * selection callbacks and button taps into either opening the manage screen or sending a join
 * request. The fragment observes join results from the view model. It passes successes to the host
 * activity, if that activity implements WhaleGroupListClickableInterface, and then reloads the
 * list.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel
import com.sl.whale.module.whalegroup.creator.viewmodel.WhaleMyGroupListViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ToastUtil

class WhaleGroupListFragment : XiamiPrefetchPagingFragment() {

    /**
     * Scoped to the host activity, so any component of that activity that asks for this view model
     * class gets the same instance.
     */
    private val mGroupListViewModel: WhaleMyGroupListViewModel by lazy {
        ViewModelProviders.of(activity).get(WhaleMyGroupListViewModel::class.java)
    }
    private var mRcyGroupList: RecyclerView? = null
    private var pageName: String = ""

    companion object {

        private const val TRACK_NAME = "track_name"

        fun newInstance(trackName: String): WhaleGroupListFragment {
            val fragment = WhaleGroupListFragment()
            val bundle = Bundle()
            bundle.putString(TRACK_NAME, trackName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The track name falls back to an empty string when absent. It is copied into the view model
     * so the model's own tracking uses the same page name.
     */
    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        pageName = params.getString(TRACK_NAME, "")
        mGroupListViewModel.pageName = pageName
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return mGroupListViewModel
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_group_list, viewGroup, false)
        return rootView
    }

    /**
     * The observer is registered before the first refresh so that join results are handled from
     * the start.
     */
    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        initObserver()
        refreshDataList()
    }

    override fun getRecyclerViewId(): Int {
        return R.id.whale_group_list
    }

    override fun getStateViewId(): Int {
        return R.id.state_layout
    }

    /**
     * Listeners are set once per created holder, not on each bind. They get the current row's
     * model from the click's data argument and ignore anything that is not a WhaleGroupModel.
     */
    override fun onLegoViewHolderCreated(holder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(holder)
        if (holder is WhaleGroupListViewHolder) {
            holder.mClickListener = object : CommonOnClickListener() {
                override fun onClick(itemView: View?, data: Any?) {
                    if (data is WhaleGroupModel) {
                        mGroupListViewModel.trackEvent(pageName, "点击鲸群",
                            mapOf(WhaleGroupParams.instance.getGroupIdKey() to data.groupId))
                        getClickListener()?.onGroupSelected(data)
                    }
                }
            }
            holder.mOnBtnClickLisener = object : CommonOnClickListener() {
                override fun onClick(itemView: View?, data: Any?) {
                    if (data is WhaleGroupModel) {
                        // Only a joined group owner goes to the settings screen. Every other case,
                        // including a joined member who is not the owner, sends a join request
                        // carrying the group's free-join flag.
                        if (data.isJoin && data.isGroupOwner) {
                            //去配置群
                            goToDeployMyGroup(data)
                            mGroupListViewModel.trackEvent(pageName, "点击管理",
                                mapOf(WhaleGroupParams.instance.getGroupIdKey() to data.groupId))
                        } else {
                            mGroupListViewModel.trackEvent(pageName, "点击加入",
                                mapOf(WhaleGroupParams.instance.getGroupIdKey() to data.groupId))
                            mGroupListViewModel.joinGroup(data.groupId, data.isFreeJoin)
                        }
                    }
                }
            }
        }
    }

    private fun goToDeployMyGroup(data: WhaleGroupModel) {
        Navigator.from("expectopatronum://whale_group_setting").withString("groupId", data.groupId).navigate()
    }

    private fun refreshDataList() {
        mGroupListViewModel.refresh()
    }

    /**
     * A null result is ignored. On success, the client config is requested again, the host is
     * notified and the list reloads. On failure, applyResult -1 or 0 shows a failure toast; 1 or 2
     * marks the group as applying and shows an application toast. Any other value does nothing.
     */
    fun initObserver() {
        //加入群结果
        mGroupListViewModel.joinResult.observe(this, Observer { result ->
            result?.let {
                val groupId = it.groupId
                if (it.result) {
                    ClientConfigHelper.instance.requestClientConfig()

                    getClickListener()?.onJoinSuccess(groupId)
                    refreshDataList()
                } else
                    when (it.applyResult) {
                        -1, 0 -> {
                            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_join_failed))
                        }
                        1, 2 -> {
                            mGroupListViewModel.markGroupApplying(groupId)
                            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_apply_success))
                        }
                    }
            }
        })
    }

    /**
     * Returns null when the host activity does not implement the interface, so the selection and
     * join callbacks are skipped.
     */
    private fun getClickListener() = activity as? WhaleGroupListClickableInterface


}
