/*
 * Shows a paged list of one user's danmu entries, with this fragment's view model acting as the
 * paging data helper and the source of count, hint and refresh LiveData. onContentViewCreated runs
 * the setup in order: it binds views, attaches the state-layout listener, subscribes observers,
 * starts the first request and then registers for bus events. Observers turn view-model output
 * into adapter notifications and calls on the parent callback. Row clicks submit tracking
 * parameters and then play a voice, open product detail, open the author page, throw a bottle or
 * confirm deletion. The adapter's current data list is read both to find an item's index and to
 * build the product list passed to the detail page.
 */
package com.sl.whale.module.userbarragelist.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchItemProvider
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.event.PositionEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.view.ObserverableStateLayout
import com.sl.whale.module.profile.view.WhaleUserBarrageFragment
import com.sl.whale.module.userbarragelist.event.UserDanmuEvent
import com.sl.whale.module.userbarragelist.model.UserDanmuVO
import com.sl.whale.module.userbarragelist.ui.viewholder.UserBarrageListBarrageViewHolder
import com.sl.whale.module.userbarragelist.viewmodel.SendBarrageViewModel
import com.sl.whale.module.userbarragelist.viewmodel.WhaleUserBarrageListViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.lazyViewModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.NetworkUtil2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class WhaleUserBarrageListFragment : XiamiPrefetchPagingFragment() {
    /**
     * Stays null until setCallBack is called, and every update* helper uses a safe call, so counts
     * and hint changes that arrive before that are dropped.
     */
    private var mCallback: WhaleUserBarrageFragment.CallBack? = null

    // Both values are read from the fragment arguments on every access
    private var mFromPick: Boolean = false
        get() = params.getBoolean(KEY_IS_PICK, false)
    /**
     * newInstance() without arguments leaves this as the empty default, and mFromPick as false.
     */
    private var mTargetUserId: String = ""
        get() = params.getString(KEY_USER_ID, "")
    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and created on first access;
     * getDataHelper returns the same instance to the paging base.
     */
    val mViewModel: WhaleUserBarrageListViewModel by lazyViewModel {
        ViewModelProviders.of(this).get(WhaleUserBarrageListViewModel::class.java)
    }
    /**
     * Used only to forward sentBottle values.
     */
    val mSendBarrageViewModel: SendBarrageViewModel by lazyViewModel {
        ViewModelProviders.of(this).get(SendBarrageViewModel::class.java)
    }
    /**
     * Both views are assigned in initViews and stay null before onContentViewCreated runs.
     */
    private var mRecycleView: RecyclerView? = null
    private var mStateLayout: ObserverableStateLayout? = null

    companion object {
        const val KEY_IS_PICK = "isPick"
        const val KEY_USER_ID = "userId"
        fun newInstance() = WhaleUserBarrageListFragment()
        /**
         * Writes the arguments under the same keys that the mTargetUserId and mFromPick getters
         * read.
         */
        fun newInstance(userId: String, isPick: Boolean) = WhaleUserBarrageListFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_USER_ID, userId)
                putBoolean(KEY_IS_PICK, isPick)
            }
        }

        /**
         * Booleans are sent as 1 or 0. For example, isSelf true gives both is_comment_self and
         * is_self = 1. is_private is 1 only when isPrivate equals 1, so a null productInfoVO gives
         * 0, while refer_user_id can be null.
         */
        fun buildTrackParams(danmuVO: UserDanmuVO): HashMap<String, Any?> {
            return hashMapOf<String, Any?>().apply {
                put("comment_id", danmuVO.id)
                put("is_comment_self", if (danmuVO.isSelf) 1 else 0)
                put("video_id", danmuVO.productId)
                put("is_self", if (danmuVO.isSelf) 1 else 0)
                put("refer_user_id", danmuVO.user?.user_id)
                put("is_deleted", if (danmuVO.productDeleted) 1 else 0)
                put("is_private", if (danmuVO.productInfoVO?.isPrivate == 1) 1 else 0)
            }
        }
    }

    /**
     * The paging base drives loading through this helper, keyed by Long.
     */
    override fun getDataHelper(): IPrefetchDataHelper<Long> {
        return mViewModel
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun getRecyclerViewId(): Int {
        return R.id.refresh_recycler
    }

    /**
     * initViews must come before initClickListener, because the listener is set through
     * mStateLayout; if it is still null, the safe call silently skips it.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initViews(view)
        initClickListener()
        initObserver()
        request()

        if (!EventCenter2.getInstance().isRegistered(this)) {
            EventCenter.getInstance().register(this)
        }
    }

    private fun request() {
        // initUser must come first so that request2 loads for the right user and in the right pick
        // mode.
        mViewModel.initUser(mTargetUserId, mFromPick)
        mViewModel.request2()
    }

    private fun initViews(view: View?) {
        mRecycleView = view?.findViewById(recyclerViewId)
        mStateLayout = view?.findViewById(stateViewId)
        // With change animations off, the per-position notifyItemChanged calls from
        // changedPositions rebind rows in place without a crossfade.
        closeDefaultAnimator(mRecycleView)
    }

    private fun closeDefaultAnimator(recycleView: RecyclerView?) {
        recycleView?.itemAnimator?.apply {
            changeDuration = 0
            if (this is SimpleItemAnimator) {
                supportsChangeAnimations = false
            }
        }
    }

    private fun updateTotalCount(totalCount: Int, fromPick: Boolean) {
        mCallback?.showTotalCount(totalCount, fromPick)
    }

    private fun updatePickCount(pickCount: Long) {
        mCallback?.showPickCount(pickCount)
    }

    private fun updateDanmuListHideTip(isHide: Boolean) {
        mCallback?.showDanmuListHideTip(isHide)
    }

    private fun initObserver() {
        // Each non-null count goes to the callback together with the current pick flag read from
        // the arguments.
        mViewModel.danmuCount.observe(this, Observer { data ->
            data?.let {
                updateTotalCount(it, mFromPick)
            }
        })
        // When the listed user is the logged-in user, the overall count is also re-sent from
        // UserManager with fromPick false, so both figures refresh after a pick change.
        mViewModel.pickCount.observe(this, Observer { data ->
            data?.let {
                updatePickCount(it)
                if (UserManager.getInstance().uId == mTargetUserId) {
                    updateTotalCount(UserManager.getInstance().userInfo.danmuCount, false)
                }
            }
        })
        // Only true triggers a full rebind; false and null are ignored.
        mViewModel.updateState.observe(this, Observer { data ->
            if (data == true) mAdapter.notifyDataSetChanged()
        })
        mViewModel.showDropHint.observe(this, Observer { data ->
            data?.let {
                updateDanmuListHideTip(it)
            }
        })
        // Each listed position is notified on its own; a null list does nothing.
        mViewModel.changedPositions.observe(this, Observer { data ->
            data?.let {
                for (position in it) {
                    pagingAdapter.notifyItemChanged(position)
                }
            }
        })
        mViewModel.sentBottle.observe(this, Observer { data ->
            data?.let {
                mSendBarrageViewModel.sendBarrage(it)
            }
        })
        mViewModel.emptyState.observe(this, Observer<Boolean> { })
        // The success dialog appears only when completed equals 1.
        mViewModel.bindPhoneSkin.observe(this, Observer { data ->
            if (data != null && data.completed == 1) {
                showBindSuccessDialog(data.skinId)
            }
        })
    }

    private fun initClickListener() {
        // Only NoNetwork and Error are handled, by a toast plus a tap-to-retry on the state view;
        // both when blocks ignore every other state.
        mStateLayout?.setOnStateChangeListener(object : ObserverableStateLayout.OnStateChangeListener {
            override fun onStateChanged(state: StateLayout.State?) {
                if (state == null) {
                    return
                }
                toastUnusual(state)
                doStateClick(state)
            }
        })
    }

    private fun toastUnusual(state: StateLayout.State) {
        when (state) {
            StateLayout.State.NoNetwork -> {
                ToastUtils.showIcon(R.drawable.whale_icon_userbarrage_list_disappear,
                        ResourceUtils.getString2(R.string.whale_user_barrage_list_nonetwork_tip))
            }
            StateLayout.State.Error -> {
                ToastUtils.showIcon(R.drawable.whale_icon_userbarrage_list_disappear,
                        ResourceUtils.getString2(R.string.whale_user_barrage_list_load_error_tip))
            }
        }
    }

    private fun doStateClick(state: StateLayout.State) {
        when (state) {
            StateLayout.State.NoNetwork -> {
                // The listener is re-set each time this state is entered, replacing the previous
                // one. A tap refreshes only while the network is available and otherwise does
                // nothing.
                mStateLayout?.noNetworkLayout?.findViewById<View>(R.id.root)?.setOnClickListener {
                    if (NetworkUtil2.isNetworkAvailable()) {
                        mViewModel.refresh()
                    }
                }
            }
            StateLayout.State.Error -> {
                // Error retries unconditionally, unlike NoNetwork.
                mStateLayout?.errorLayout?.findViewById<View>(R.id.root)?.setOnClickListener { mViewModel.refresh() }
            }
        }
    }

    /**
     * Linear scan of the whole adapter list, so the index counts non-danmu items too. The last
     * item with a matching id wins, and no match returns 0, the same as the first row. For
     * example, [header, A, B] with B gives 2.
     */
    private fun buildDanmuItemIndex(data: UserDanmuVO): Int {
        var result = 0
        mAdapter.getDataList().forEachIndexed { index, item ->
            if (item is UserDanmuVO && item.id == data.id) {
                result = index
            }
        }
        return result
    }

    /**
     * Stores the converted work list with ProductListHelper under the target user id. It then
     * opens detail with the comment id and product id lists, the clicked row's index, and the flag
     * to scroll to comments.
     */
    private fun goProduct(it: UserDanmuVO) {
        val targetUserId = params.getString("userId", "")
        val productListInfo = buildProductListInfo()
        ProductListHelper.updateProductList(targetUserId, productListInfo["dataList"] as ArrayList<UserWorkResp>)
        Navigator.to("expectopatronum://videoDetailPage")
                .with(WhaleProductActivity.KEY_USER_ID, targetUserId)
                .with("article_id", it.productId.toString())
                .with(WhaleProductActivity.KEY_PRODUCT_ID, it.productId)
                .with(WhaleProductActivity.KEY_SCROLL_TO_COMMENT, true)
                .with(WhaleProductActivity.KEY_COMMENT_ID_LIST, productListInfo["productCommentIdList"] as Serializable?)
                .with(WhaleProductActivity.KEY_PRODUCT_ID_LIST, productListInfo["productIdList"] as Serializable?)
                .with(WhaleProductActivity.KEY_FIXED_LIST, true)
                .with(WhaleProductActivity.KEY_POSITION, buildDanmuItemIndex(it))
                .with(WhaleProductActivity.KEY_FROM, WhaleProductActivity.FROM_BARRAGE_LIST)
                .navigate()
    }

    /**
     * Only UserDanmuVO items with a non-null productInfoVO contribute, and each contributes to all
     * three lists, so the lists stay the same length and aligned by index. For example, three
     * danmu rows where the middle one lacks product info give lists of two.
     */
    private fun buildProductListInfo(): HashMap<String, ArrayList<Any>> {
        val dataList = mAdapter.getDataList()
        val result = HashMap<String, ArrayList<Any>>()
        val newDataList = ArrayList<Any>()
        val productCommentIdList = ArrayList<Any>()
        val productIdList = ArrayList<Any>()
        dataList.forEach { item ->
            if (item is UserDanmuVO) {
                item.productInfoVO?.let {
                    newDataList.add(it.toOldUserWorkResp(""))
                    productCommentIdList.add(item.id)
                    productIdList.add(item.productId)
                }

            }
        }
        result.apply {
            put("dataList", newDataList)
            put("productCommentIdList", productCommentIdList)
            put("productIdList", productIdList)
        }
        return result
    }

    /**
     * Only barrage view holders get listeners; other holder types are left unchanged.
     */
    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        when (viewHolder) {
            is UserBarrageListBarrageViewHolder -> {
                // Throwing a bottle goes straight to the view model without a tracking call.
                viewHolder.setMDropBottleClickListener { mViewModel.throwBottle(it) }
                viewHolder.setMUpScreenClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击上屏听",
                            buildTrackParams(it))
                    onCellClick(it)
                }
                viewHolder.setMDeleteClickListener { showDeleteDialog(it) }
                viewHolder.setMUserBarrageListItemBarrageContentClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击卡片",
                            buildTrackParams(it))
                    onCellClick(it)
                }
                viewHolder.setMUserPorductTitleClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击弹幕",
                            buildTrackParams(it))
                    onCellClick(it)
                }
                viewHolder.setMVoiceClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击弹幕",
                            buildTrackParams(it))
                    // A voice tap on an abnormal video plays the voice in place. Otherwise it
                    // navigates like a cell tap, but without the disappear toast.
                    if (it.isUnNormalVideo) {
                        mViewModel.playDanmuVoice(it)
                    } else {
                        goProduct(it)
                    }
                }
                // Opens the product owner's page through productUserId, not the danmu author's.
                viewHolder.setMBarrageForUserClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击作者",
                            buildTrackParams(it))
                    Navigator.to("expectopatronum://userDetailPage")
                            .with("targetId", it.productUserId.toString())
                            .with("from", "user_barrage_list")
                            .navigate()
                }
                viewHolder.setMUserPorductClickListener {
                    UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击作品封面",
                            buildTrackParams(it))
                    onCellClick(it)
                }
            }
        }
    }

    /**
     * Abnormal videos only show a toast and never navigate.
     */
    private fun onCellClick(userDanmuVO: UserDanmuVO) {
        if (userDanmuVO.isUnNormalVideo) {
            ToastUtils.showIcon(R.drawable.whale_icon_userbarrage_list_disappear,
                    ResourceUtils.getString2(R.string.whale_user_barrage_list_product_disappear_tip))
        } else {
            goProduct(userDanmuVO)
        }
    }

    /**
     * Nothing is shown without an attached context. Tracking and deletion run only on confirm.
     */
    private fun showDeleteDialog(b: UserDanmuVO) {
        if (context != null) {
            CommonDialog.Builder(context!!)
                    .setTitle3("确认要删除这条弹幕吗？")
                    .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                        UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "点击删除",
                                buildTrackParams(b))
                        mViewModel.deleteDanmu(b)
                    })
                    .cancelButton = getString(R.string.whale_cancel), View.OnClickListener { }
                    .build()
                    .show()
        }
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.fragment_user_barrage_list, container)
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * Playback is paused before the base class handles the pause.
     */
    override fun onPause() {
        mViewModel.pausePlayer()
        super.onPause()
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.swipe_refresh
    }

    /**
     * Counterpart of the registration in onContentViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventCenter2.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this)
        }
    }

    /**
     * Calls preDataFetch with the fragment lifecycle on every call, then returns the same
     * mAdapter.
     */
    override fun getPagingAdapter(): PrefetchItemProvider {
        mAdapter.preDataFetch(lifecycle)
        return mAdapter
    }

    /**
     * After a successful bind, the skin is fetched only when the event source matches the label
     * this page passes to showSkinSuccessDialog. A failure toasts whatever the source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BindPhoneEvent) {
        if (event.isBindPhoneSuccess()) {
            if (event.source == "弹幕列表页") {
                mViewModel.fetchBindPhoneSkin()
            }
        } else if (event.isBindPhoneFail) {
            ToastUtil.showToast(getString(R.string.whale_bind_phone_fail_toast))
        }
    }

    private fun showBindSuccessDialog(skinId: Int) {
        // Uses the same source label that onEventMain checks.
        BindPhoneNavigator.showSkinSuccessDialog(activity!!, "弹幕列表页")
    }

    fun setCallBack(callback: WhaleUserBarrageFragment.CallBack) {
        mCallback = callback
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: UserDanmuEvent) {
        event.danmu?.let {
            mViewModel.pickDanmu(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: PositionEvent) {
        // An absent adapter or list counts as 0, and positions above the count are not scrolled
        // to.
        val count = mAdapter?.getDataList()?.size ?: 0
        if(event.position <= count){
            mRecycleView?.scrollToPosition(event.position)
        }
    }
}
