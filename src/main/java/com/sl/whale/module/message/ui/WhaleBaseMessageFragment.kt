/*
 * A shared base for the message list screens, built on the paged list fragment. The subclass
 * supplies a paging view model through getViewModel. onCreateViewModel stores it, and refresh,
 * submit and the event handlers all use that stored instance, so onCreateViewModel must run before
 * any of them. When the content view is created, the fragment registers with the event center,
 * submits the first request, wires the login button and shows either the login button or the
 * message layout depending on login state. A ProfileEvent or a LoginFailureEvent can later reload
 * the list, and onDestroyView unregisters the fragment.
 */
package com.sl.whale.module.message.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.module.message.viewmodel.BasePagingViewModel
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.profile.event.ProfileEvent
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class WhaleBaseMessageFragment<Request, Reponse, Item> : BasePagedListFragment<Request, Reponse, Item>(), IWhalePageNameHolder {

    /**
     * This is a lateinit field that is set only in onCreateViewModel, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMessageViewModel: BasePagingViewModel<Request, Reponse, Item>

    override fun getRecyclerViewId(): Int {
        return R.id.feedsRefreshRecycler
    }

    /**
     * The returned instance is also kept, so onRefresh, submit and the event handlers reach the
     * same view model that the base class was given.
     */
    override fun onCreateViewModel(): BasePagingViewModel<Request, Reponse, Item> {
        mMessageViewModel = getViewModel()
        return mMessageViewModel
    }

    /**
     * This is called once for each onCreateViewModel call, and its result becomes the stored view
     * model.
     */
    abstract fun getViewModel(): BasePagingViewModel<Request, Reponse, Item>

    /**
     * This is an empty hook. Subclasses call super and then attach their own view holder
     * listeners.
     */
    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        //实现类决定是否需要该回调。
    }

    override fun onRefresh() {
        // A swipe-to-refresh clears the paged state and reloads from the first page.
        mMessageViewModel.resetAndRefresh()
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.feedsSwipeRefresh
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    /**
     * The view model must already be stored here, because submit runs right after registration.
     * getView()!! throws if the view is missing.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter2.getInstance().register(this)
        mMessageViewModel.submit()
        // The safe call means a layout without the login button simply gets no click listener.
        getView()!!.findViewById<RelativeLayout>(AppIds.ViewIds.login_button)?.setOnClickListener {
            Navigator.from("expectopatronum://login").navigate()
        }
        //判断是否登录,登录态不显示登录按钮
        if(!LoginManager.instance.getInstance().isLoggedIn()){
            changeViewStatus(false)
        }else{
            changeViewStatus(true)
        }
    }

    /**
     * If true, the login button becomes INVISIBLE, which keeps its space, and messageLayout
     * becomes VISIBLE. If false, the button becomes VISIBLE and messageLayout becomes GONE. Both
     * views are looked up on the current view.
     */
    private fun changeViewStatus(login:Boolean){
        if (login){
            getView()!!.findViewById<RelativeLayout>(AppIds.ViewIds.login_button).apply {
                visibility = View.INVISIBLE
            }
            getView()!!.findViewById<ConstraintLayout>(AppIds.ViewIds.messageLayout).apply {
                visibility = View.VISIBLE
            }

        }else{
            getView()!!.findViewById<RelativeLayout>(AppIds.ViewIds.login_button).apply {
                visibility = View.VISIBLE
            }
            getView()!!.findViewById<ConstraintLayout>(AppIds.ViewIds.messageLayout).apply {
                visibility = View.GONE
            }
        }
    }


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_message_layout, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in onContentViewCreated.
        EventCenter2.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnReadMsgCount(event: ProfileEvent) {
        val userStatus = UserManager.getInstance().getUserStatus()
        LogTrack.d("Message onUpdateUnReadMsgCount WhaleMessageFragment")
        // newMessages is a string. For example, "3" triggers a reset and refresh, while "0" or an
        // empty value does nothing. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(userStatus.newMessages) && Integer.parseInt(userStatus.newMessages) > 0) {
            mMessageViewModel.resetAndRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        // This resubmits the request and switches to the message layout, the same visibility
        // branch used for a logged-in user.
        mMessageViewModel.submit()
        changeViewStatus(true)
    }

    protected var mCurSelectItem: BaseMsgViewHolder? = null

    override fun initLazyLoad(): Boolean {
        // This opts the fragment into lazy loading, as defined by the base class.
        return true
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 0
    }
}
