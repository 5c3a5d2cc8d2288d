/*
 * Shows one user's works in a three-column paged grid and keeps the cards in step with app-wide
 * events. The presenter is built for the target id taken from the host activity's intent.
 * onContentViewCreated registers with EventCenter, binds the presenter and loads the first page.
 * Scrolling asks it for further pages, and its totalRecords and lastPageReached LiveData push the
 * count to the host activity and switch the refresh mode. Event handlers patch items in place or
 * refresh the whole list, deferring the refresh while paused. The host activity must be a
 * WhaleNewUserActivity.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.ItemSpaceDecoration
import com.sl.whale.common.view.WhalePullToRefreshRecyclerView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.clientconfig.repository.resp.NewRegisterGuideResp
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.common.view.widget.CommonOnLongClickListener
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.list.event.FavoriteChangeEvent
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.discover.viewholder.UserWorksItemViewHolder
import com.sl.whale.module.profile.event.DuetConfigEvent
import com.sl.whale.module.profile.event.VideoIdEvent
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.event.VideoTopEvent
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.sl.whale.module.profile.model.works.UserWorksPresenter
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.VideoOperations
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.mvp.IPageDataLoadingView
import com.selvanix.music.common.service.business.mvp.PagingPresenter
import com.selvanix.music.common.service.uiframework.XiamiRecyclerViewPagingFragment
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleUserWorksFragment : XiamiRecyclerViewPagingFragment(), IPageDataLoadingView<Any> {

    companion object {
        const val TAG = "~~~WhaleUserWorksFragment"
    }

    /**
     * Set while the long-press action dialog is open; both the click and the long-click handlers
     * do nothing while it is true, and every dialog callback clears it.
     */
    private var isShowDialog = false

    /**
     * Mirrors the last setUserVisibleHint value, so only the visible tab writes its total into the
     * host activity.
     */
    private var mIsUserVisible = false

    /**
     * Assigned only in createPresenter, so that must have run before onContentViewCreated or any
     * handler touches it.
     */
    private lateinit var mPresenter: UserWorksPresenter

    override fun createPresenter(): PagingPresenter<Any, out IPageDataLoadingView<Any>> {
        // The presenter keeps the target id as read at this moment; later reads of targetId go
        // back to the intent.
        mPresenter = UserWorksPresenter(targetId)
        LogTrack.log(TAG, "createPresenter: targetId: $targetId")
        return mPresenter
    }

    /**
     * Re-read from the activity intent on every access, defaulting to an empty string; comparing
     * it to the logged-in user's id decides every own-profile branch.
     */
    private val targetId: String
        get() = IntentParam.from(activity?.intent).getString("targetId", "")

    override fun getContentLayoutId() = R.layout.whale_fragment_userwork_layout

    /**
     * One adapter for the fragment's lifetime: createRecyclerViewAdapter hands it to the base
     * class, and the event handlers edit its dataList directly.
     */
    private var mAdapter: LegoAdapter = LegoAdapter()
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter.getInstance().register(this)
        mPresenter.bindView(this)
        mPresenter.loadFirstPage()
        //列表滑到底部时才允许父布局拦截触摸事件
        val pullRecyclerView = view?.findViewById<WhalePullToRefreshRecyclerView>(R.id.refresh_recycler)
        // The touch listener lets the parent take over touches only once the list is at its
        // bottom.
        pullRecyclerView?.refreshableView?.setOnTouchListener(PullToRefreshTouchListener(pullRecyclerView))
        pullRecyclerView?.refreshableView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is GridLayoutManager) {
                    // Passes the item count and first visible position; the presenter decides
                    // whether another page is needed.
                    mPresenter.loadMoreIfNeeded(
                            mAdapter.itemCount,
                            layoutManager.findFirstVisibleItemPosition())
                }
            }
        })
        mAdapter.bindLifecycle(lifecycle)
        // Click handlers are attached as each UserWorksItemViewHolder is created, so every card
        // shares the same two listeners.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is UserWorksItemViewHolder) {
                    holder.mClickListener = (object : CommonOnClickListener {
                        override fun onClick(v: View?, itemData: Any?) {
                            if (!isShowDialog && itemData is UserWorkResp) {
                                // Copies the data of every loaded card and keeps only UserWorkResp
                                // entries, so the detail page receives the same ordered list this
                                // grid shows, stored under targetId.
                                val items = mutableListOf<Any?>()
                                mAdapter.dataList.forEach {
                                    items.add((it as LegoItem).data)
                                }
                                ProductListHelper.saveWorks(targetId, ArrayList(items.filterIsInstance<UserWorkResp>()))
                                // The detail page gets the profile user id, the tapped video id
                                // and a marker saying it was opened from the works list.
                                Navigator.from("expectopatronum://videoDetailPage")
                                        .withString(WhaleProductActivity.ProductIntentKeys.keyUserId(), targetId)
                                        .withNumber(WhaleProductActivity.ProductIntentKeys.keyVideoId(), itemData.id)
                                        .withString(WhaleProductActivity.ProductIntentKeys.keyFrom(), WhaleProductActivity.ProductIntentKeys.fromUserWorks())
                                        .open()
                                // Zero animation resources turn the screen transition off.
                                activity.overridePendingTransition(0, 0)
                            }
                        }
                    })

                    holder.mLongClickListener = (object : CommonOnLongClickListener {
                        override fun onLongClick(v: View?, itemData: Any?) {
                            // Only the profile owner gets the action dialog, and only when no
                            // dialog is already open.
                            if (!isShowDialog && UserManager.getInstance().userId == targetId && itemData is UserWorkResp) {
                                isShowDialog = true
                                // The dialog gets the current private and pinned states, where a
                                // field value of 1 means set.
                                val dialog = WhaleUserWorkActionDialogFragment.createInstance(itemData.isPrivate == 1, itemData.isVideoTop == 1)
                                dialog.setOnUserWorksActionDialogListener(object : WhaleUserWorkActionDialogFragment.OnUserWorksActionDialogListener {
                                    override fun onDismiss() {
                                        isShowDialog = false
                                    }

                                    override fun onVideoTop() {
                                        // Flips the pin state: a work with isVideoTop 1 sends 0,
                                        // any other value sends 1.
                                        VideoOperations.updateVideoTop(itemData.id, if (itemData.isVideoTop == 1) 0 else 1)
                                        dialog.dismissAllowingStateLoss()
                                        isShowDialog = false
                                    }

                                    override fun onDelete() {
                                        VideoOperations.showDeleteWorkDialog(itemData.id, itemData.isChorus.toString())
                                        dialog.dismissAllowingStateLoss()
                                        isShowDialog = false
                                    }

                                    override fun onCancel() {
                                        dialog.dismissAllowingStateLoss()
                                        isShowDialog = false
                                    }
                                })
                                // The dialog is shown only after its listener is set, so every
                                // callback can clear isShowDialog.
                                DialogHelper.showDialog(dialog, activity, "deleteUserWork", false)
                            }
                        }
                    })
                }
            }
        })

        // Any change of the total, including the decrement in updateListForDeleteVideo, is pushed
        // on to the host activity.
        mPresenter.totalRecords.observe(this, object : Observer<Int> {
            override fun onChanged(total: Int?) {
                updateTotal()
            }
        })
        mPresenter.lastPageReached.observe(this, object : Observer<Boolean> {
            override fun onChanged(complete: Boolean?) {
                // When the last page is reached the refresh mode becomes 0, otherwise 2.
                if (complete!!) {
                    setRefreshMode(0)
                } else {
                    setRefreshMode(2)
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsUserVisible = isVisibleToUser
        updateTotal()
    }

    /**
     * Writes the total only when this tab is visible, an activity is attached and the presenter
     * already has a value.
     */
    private fun updateTotal() {
        if (mIsUserVisible && activity != null) {
            mPresenter.totalRecords.value?.let { total ->
                (activity as WhaleNewUserActivity).setTotalCount(total)
            }
        }
    }

    /**
     * Lowers the shown total by one first, then removes the card with this id; because every entry
     * is scanned, the last matching card is the one removed.
     */
    private fun updateListForDeleteVideo(deleteVideoId: Long) {
        mPresenter.totalRecords.setValue(mPresenter.totalRecords.value!! - 1)
        var deletedItem: Any? = null
        mAdapter.dataList?.forEach {
            if ((it as? LegoItem)?.data is UserWorkResp) {
                val userWorkResp: UserWorkResp? = (it as? LegoItem)?.data as? UserWorkResp
                if (userWorkResp?.id == deleteVideoId) {
                    deletedItem = it
                }
            }
        }
        mAdapter.dataList.remove(deletedItem)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Changes only the first card whose id matches; if none matches, nothing is redrawn.
     */
    private fun updateVideoBarrageConfig(videoId: Long, isDanmuOpen: Int) {
        var mutUserVideo: UserWorkResp? = null
        mAdapter.dataList?.forEach {
            if ((it as? LegoItem)?.data is UserWorkResp) {
                val userWorkResp: UserWorkResp? = (it as? LegoItem)?.data as? UserWorkResp
                if (mutUserVideo == null && userWorkResp?.id == videoId) {
                    mutUserVideo = userWorkResp
                }
            }
        }
        mutUserVideo?.run {
            this.isDanmuOpen = isDanmuOpen
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Finds the first card with this id; only SEPARATE and NEW_USER_SEND_MESSAGE write a field,
     * but any match still redraws the list.
     */
    private fun updateVideoConfig(videoId: Long, type: WhaleUpdateVideoEvent.UpdateType, value: Int) {
        var mutUserVideo: UserWorkResp? = null
        mAdapter.dataList?.forEach {
            if ((it as? LegoItem)?.data is UserWorkResp) {
                val userWorkResp: UserWorkResp? = (it as? LegoItem)?.data as? UserWorkResp
                if (mutUserVideo == null && userWorkResp?.id == videoId) {
                    mutUserVideo = userWorkResp
                }
            }
        }
        mutUserVideo?.run {
            when (type) {
                WhaleUpdateVideoEvent.UpdateType.SEPARATE -> {
                    splitOpen = value
                }
                WhaleUpdateVideoEvent.UpdateType.NEW_USER_SEND_MESSAGE -> {
                    canSendChatMessage = value
                }
                else -> {
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the grid and its scrolling parent from fighting over vertical drags: while the list
     * can still scroll down, the parent is told not to intercept touches.
     */
    private class PullToRefreshTouchListener(private val refreshView: WhalePullToRefreshRecyclerView) : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (refreshView.refreshableView != null && !refreshView.refreshableView.canScrollVertically(1)) {
                refreshView.requestDisallowInterceptTouchEvent(false)
            } else {
                refreshView.requestDisallowInterceptTouchEvent(true)
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // handles clicks.
            return false
        }
    }

    override fun onDestroy() {
        // Matches the register call in onContentViewCreated, so no events reach the fragment after
        // it is destroyed.
        EventCenter.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        pullRecyclerView?.refreshableView?.addItemDecoration(ItemSpaceDecoration(1))
        // Three columns, the same grid type the scroll listener checks before asking for more
        // pages.
        return GridLayoutManager(context, 3)
    }

    override fun createRecyclerViewAdapter(): LegoAdapter {
        return mAdapter
    }

    /**
     * The owner sees a guide taken from the stored register-guide config, whose title, link text
     * and link target come from its partTabDTO. Other visitors see a fixed message.
     */
    override fun getEmptyView(): View {
        val rootView = view.findViewById<RelativeLayout>(AppIds.ViewIds.rootView)
        val emptyView: View
        if (targetId == UserManager.getInstance().userId) {
            val registerGuideRespStr = WhaleSharePreference.getInstance().getStringForWhale("KEY_NEW_REGISTER_GUIDE_CONFIG", "")
            val registerConfig = GsonHelper.fromJson2<NewRegisterGuideResp>(registerGuideRespStr, NewRegisterGuideResp::class.java)
            emptyView = LayoutInflater.from(context).inflate(R.layout.whale_empty_with_img_text_link, rootView, false)
            val textView = emptyView.findViewById<TextView>(R.id.text_message)
            textView.text = registerConfig.partTabDTO?.title
            val linkView = emptyView.findViewById<TextView>(R.id.text_link)
            linkView?.text = registerConfig.partTabDTO?.jumpDesc
            linkView?.setOnClickListener {
                registerConfig.partTabDTO?.let {
                    if (it.jumpUrl != null) {
                        val map = HashMap<String, Any>()
                        map["is_self"] = 1
                        map["refer_user_id"] = targetId
                        // The topic id is read from the topicId query parameter of the jump URL
                        // and sent with the click event.
                        map["topic_id"] = Uri.parse(it.jumpUrl).getQueryParameter("topicId")
                        UtTrackHelper.commitClickTrack("个人中心页_作品页", "点击话题", map)
                        Navigator.from(it.jumpUrl).open()
                    }
                }
            }
        } else {
            emptyView = LayoutInflater.from(context).inflate(R.layout.whale_empty_user_works, rootView, false)
            val textView = emptyView.findViewById<TextView>(R.id.text_message)
            textView.text = ResourceUtils.getString2(R.string.whale_no_user_works_other)
        }
        return emptyView
    }

    /**
     * Set between onPause and onResume; pin and visibility events that arrive meanwhile only set
     * needRefresh.
     */
    private var isPause = false

    /**
     * Marks a refresh that was put off while paused; onResume runs it.
     */
    private var needRefresh = false

    override fun onResume() {
        super.onResume()
        isPause=false
        if (needRefresh) {
            refreshData()
        }

    }

    override fun onPause() {
        super.onPause()
        isPause=true
    }

    override fun onDestroyView() {
        // The presenter is unbound before the base view is torn down.
        mPresenter.unbindView()
        super.onDestroyView()
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * Runs only on the user's own profile; otherwise nothing happens and needRefresh keeps its
     * value. The list is cleared and redrawn before presenter.refresh, so old cards are not shown
     * while the new data loads.
     */
    private fun refreshData() {
        if (targetId == UserManager.getInstance().userId) {
            mAdapter.dataList?.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.refresh()
            needRefresh = false;
        }
    }

    override fun setData(data: MutableList<Any>?) {
        // The base class handles the data first, then a page-exposure event records is_self,
        // refer_user_id and whether the data was empty.
        super<XiamiRecyclerViewPagingFragment>.setData(data)
        val map = HashMap<String, Any>()
        map["is_self"] = if (targetId == UserManager.getInstance().userId) 1 else 0
        map["refer_user_id"] = targetId
        map["is_empty"] = if (CollectionUtil.isEmpty(data)) 1 else 0
        UtTrackHelper.commitTrack("个人中心页_作品页", "页面曝光", map)
    }

    /**
     * 作品被点赞，取消点赞，作品数据改变监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FavoriteChangeEvent?) {
        // Events flagged cancelOperator are ignored.
        if (event?.cancelOperator == true) return
        mAdapter.dataList?.forEach {
            if ((it as LegoItem).data is UserWorkResp) {
                val userWorkResp: UserWorkResp = (it as LegoItem).data as UserWorkResp
                if (userWorkResp.id.toString() == event?.id) {
                    userWorkResp.isThumbup = event!!.isFav
                    // Each event moves the like count by one, for example 10 becomes 11 on a like
                    // and 9 on an unlike.
                    userWorkResp.thumbupCount += if (event.isFav) 1 else -1
                }
            }
        }
        // Sets the same list again so the adapter redraws the changed cards.
        mAdapter.setDataList(mAdapter.dataList)
    }

    /**
     * 评论增加或删除后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: CommentActionEvent) {
        mAdapter.dataList?.forEach {
            if ((it as LegoItem).data is UserWorkResp) {
                val userWorkResp: UserWorkResp = (it as LegoItem).data as UserWorkResp
                if (userWorkResp.id.toString() == event.id) {
                    when (event.mAction) {
                        // Voice comments and plain comments both add one to the count.
                        CommentActionEvent.getAddVoiceAction(),
                        CommentActionEvent.getAddAction() -> {
                            userWorkResp.commentCount += 1
                        }
                        CommentActionEvent.getDeleteAction() -> {
                            userWorkResp.commentCount -= 1
                            // The count never drops below zero, so a delete event at 0 leaves 0.
                            if (userWorkResp.commentCount < 0) {
                                userWorkResp.commentCount = 0;
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setDataList(mAdapter.dataList)
    }

    /**
     * 作品被转发事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ItemIdEvent) {
        mAdapter.dataList?.forEach {
            if ((it as LegoItem).data is UserWorkResp) {
                val userWorkResp: UserWorkResp = (it as LegoItem).data as UserWorkResp
                // The share count goes up by one for each matching card; here ids are compared as
                // numbers, not strings.
                if (userWorkResp.id == event.id) {
                    userWorkResp.sharedCount += 1;
                }
            }
        }
        mAdapter.setDataList(mAdapter.dataList)
    }

    /**
     * 合拍设置变更：一键设置时更新自己的全部作品，否则只更新对应作品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: DuetConfigEvent) {
        // Only works owned by the logged-in user change. With the one-key switch every such work
        // takes the new setting, otherwise only the one with the event's video id; duetAvailable
        // is then worked out again from the new value.
        mAdapter.dataList?.forEach {
            if ((it as? LegoItem)?.data is UserWorkResp) {
                val userWorkResp = (it as? LegoItem)?.data as? UserWorkResp
                if (TextUtils.equals(userWorkResp?.user_id.toString(), UserManager.getInstance().userId)) {
                    if (event.enableOneKeyConfigSwitch) {
                        userWorkResp?.run {
                            userSetIsChorusBan = event.duetConfig
                            duetAvailable = if (checkDuetAvailable(this)) 1 else 0
                        }
                    } else {
                        if (userWorkResp?.id == event.videoId) {
                            userWorkResp?.run {
                                userSetIsChorusBan = event.duetConfig
                                duetAvailable = if (checkDuetAvailable(this)) 1 else 0
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setDataList(mAdapter.dataList)
    }

    /**
     * 作品被删除事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoIdEvent) {
        // Deletion removes the card and lowers the total.
        updateListForDeleteVideo(event.videoId)
    }

    /**
     * 修改某个作品的配置后事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleUpdateVideoEvent) {
        // Barrage changes go to their own updater. updateVideoConfig below still runs for every
        // type, so a barrage event also causes a second redraw.
        when (event.type) {
            WhaleUpdateVideoEvent.UpdateType.BARRAGE -> {
                updateVideoBarrageConfig(event.videoId, event.value)
            }
            else -> {
            }
        }
        updateVideoConfig(event.videoId, event.type, event.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoTopEvent) {
        // Pin changes need a full reload; while paused it is put off until onResume.
        if (isPause){
            needRefresh = true
        } else {
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoPublicEvent) {
        // Handled like pin changes: reload now, or on resume if paused.
        if (isPause){
            needRefresh = true
        } else {
            refreshData()
        }
    }

    override fun showNoData() {
        // Sends the same exposure event as setData, with is_empty always 1.
        super.showNoData()
        val map = HashMap<String, Any>()
        map["is_self"] = if (targetId == UserManager.getInstance().userId) 1 else 0
        map["refer_user_id"] = targetId
        map["is_empty"] = 1
        UtTrackHelper.commitTrack("个人中心页_作品页", "页面曝光", map)
    }

    /**
     * 当前用户视频是否支持合拍
     */
    private fun checkDuetAvailable(userWorkResp: UserWorkResp): Boolean {
        // Duet is available only when the owner has not banned it, the work is not itself a duet,
        // it is public and its endTime is not zero. For example, a private work gives false even
        // when every other field is 0.
        return userWorkResp.userSetIsChorusBan == 0 && userWorkResp.isChorus == 0
                && userWorkResp.isPrivate == 0 && userWorkResp.endTime != 0
    }
}
