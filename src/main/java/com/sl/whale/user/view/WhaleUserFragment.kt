/*
 * Runs the user center page: once the content view exists it registers for events, gets a
 * UserInfoViewModel through its own factory, shows loading and starts a user-info load. The
 * observed list fills a LegoAdapter on the RecyclerView, sets the page background and returns the
 * StateLayout to INIT. A load error switches it to Error or NoNetwork depending on connectivity.
 * Retry taps, a login event and an update-user-info event all reload through the same view model,
 * and a popup menu opened by the more button closes on any item tap, on its own background, or
 * when the page is hidden.
 */
package com.sl.whale.user.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.base.WhaleUiFragment
import com.sl.whale.login.event.LoginEvent
import com.sl.whale.user.event.UpdateUserInfoEvent
import com.sl.whale.user.cell.viewholder.PhoneticModelificationCellViewHolder
import com.sl.whale.user.viewmodel.UserInfoViewModel
import com.sl.whale.user.model.resp.XiuYinResp
import com.sl.whale.usertrack.IWhalePageNameHolder
import com.sl.whale.usertrack.TrackNodes
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleUserFragment : WhaleUiFragment(),IWhalePageNameHolder {

    private var mMore: ImageView? = null
    /**
     * Overlay shared by the more button, its own click handler, both menu items and
     * setUserVisibleHint; every path except the more button hides it.
     */
    private var mMenuLayout: FrameLayout? = null
    private var mUserFeedbackLayout: LinearLayout? = null
    private var mFeedback: ImageView? = null

    /**
     * Assigned only in onContentViewCreated, so the retry listener and both event handlers must
     * not run before it.
     */
    private lateinit var mUserInfoViewModel: UserInfoViewModel

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_user, container)
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // 这里传递参数，是设置actionBar的透明度
        helper?.setActionBarAlpha(0F)
        mActionViewBack.view.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        getView()!!.findViewById<LinearLayout>(ViewIds.ViewIdRes.setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu is closed before navigating so it is not still open when the user comes
                // back.
                mMenuLayout?.visibility = View.GONE
                Navigator.from("expectopatronum://setting").build().open()
            }

        })

        getView()!!.findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                when (state) {
                    // Only NoNetwork and Error react to a tap; showLoading runs first so any stale
                    // list is cleared before the reload.
                    StateLayout.State.NoNetwork, StateLayout.State.Error -> {
                        showLoading()
                        mUserInfoViewModel.loadUserInfo()
                    }
                }
            }
        })

    }

    override fun initActionBarTitle(): String {
        return ""
    }

    private fun getViewModel(): UserInfoViewModel {
        // The provider scopes the instance to this fragment and asks the factory only when no
        // instance exists yet.
        return ViewModelProviders.of(this, ViewModelFactory()).get(UserInfoViewModel::class.java)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mMore = view?.findViewById<ImageView>(R.id.user_home_more)
        mMenuLayout = view?.findViewById<FrameLayout>(R.id.user_menu_layout)
        mUserFeedbackLayout = view?.findViewById(R.id.user_menu_feedback_layout)

        mMenuLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMenuLayout?.visibility = View.GONE
            }

        })

        mMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMenuLayout?.visibility = View.VISIBLE
            }

        })

        mUserFeedbackLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMenuLayout?.visibility = View.GONE
                Navigator.from("expectopatronum://feedback").open()
            }
        })

        EventCenter.getDefault().register(this)

        mUserInfoViewModel = getViewModel()

        // Loading starts before the observers attach; LiveData hands its latest value to an
        // observer once it becomes active, so an early result still arrives.
        showLoading()
        mUserInfoViewModel.loadUserInfo()

        getView()!!.findViewById<RecyclerView>(ViewIds.ViewIdRes.dataList).adapter = mAdapter

        mUserInfoViewModel.userInfoList().observe(this, object : Observer<ArrayList<Any>> {
            override fun onChanged(t: ArrayList<Any>?) {
                // A null list is ignored, which leaves the loading state on screen.
                t?.let {
                    fillData(it)
                    // The background is set only once data arrives; showLoading removes it again
                    // before a reload.
                    getView()!!.findViewById<FrameLayout>(ViewIds.ViewIdRes.rootView).setBackgroundResource(R.drawable.whale_useractivity_bg)
                    hideLoading()
                }
            }
        })

        mUserInfoViewModel.loadError().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Any emitted value, including false or null, is treated as an error.
                showError()
            }
        })

        // Each PhoneticModelificationCellViewHolder gets a click handler; a tap on an XiuYinResp
        // item opens the production_play route with that item's id, and impressions are ignored.
        mAdapter.setOnLegoViewHolderListener(OnLegoViewHolderListener {
            when (it) {
                is PhoneticModelificationCellViewHolder -> {
                    it.setCellItemClickListener(object : OnCellItemTrackListener {
                        override fun onItemClick(data: Any?, cellIndex: Int, groupIndex: Int, itemPosition: Int) {
                            if (data is XiuYinResp) {
                                Navigator.from("expectopatronum://production_play").param("id", data.id).build().open()
                            }
                        }

                        override fun onItemImpress(view: View?, data: Any?, cellIndex: Int, groupIndex: Int, itemPosition: Int) {}

                    })
                }
            }
        })
    }

    /**
     * Ignores modelClass and always builds a UserInfoViewModel, so the unchecked cast holds only
     * when that class is requested.
     */
    class ViewModelFactory: ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return UserInfoViewModel() as T
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onContentViewCreated.
        EventCenter.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A property initializer runs at construction, so the adapter exists before
     * onContentViewCreated uses it even though it is declared further down.
     */
    private val mAdapter = LegoAdapter()
    private fun fillData(dataList: ArrayList<Any>) {
        mAdapter.setDataList(dataList)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If this is called before the view is created, mMenuLayout is still null and nothing
        // happens.
        if (!isVisibleToUser) {
            // 页面不可见时隐藏菜单
            mMenuLayout?.visibility = View.GONE
        }
    }

    private fun showError() {
        // The state is chosen by connectivity at the moment of failure; with no network it becomes
        // NoNetwork, and a tap on either state retries.
        if (NetworkUtil.isNetworkAvailable()) {
            getView()!!.findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).changeState(StateLayout.State.Error)
        } else {
            getView()!!.findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).changeState(StateLayout.State.NoNetwork)
        }
    }

    private fun showLoading() {
        // 重新加载前清空已有数据
        if (!mAdapter.dataList.isNullOrEmpty()) {
            val rootView = getView()!!.findViewById<FrameLayout>(ViewIds.ViewIdRes.rootView)
            rootView.background = null
            mAdapter.dataList.clear()
            mAdapter.notifyDataSetChanged()
        }
        getView()!!.findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).changeState(StateLayout.State.Loading)
    }

    private fun hideLoading() {
        getView()!!.findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).changeState(StateLayout.State.INIT)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginEvent: LoginEvent) {
        // A login triggers a full reload that clears the visible list first.
        showLoading()
        mUserInfoViewModel.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(updateUserInfoEvent: UpdateUserInfoEvent) {
        LogTrack.debug("taylor", "执行了")
        // Unlike the login path this skips showLoading, so the current list stays visible until
        // the observer replaces it.
        mUserInfoViewModel.loadUserInfo()
    }

    /**
     * Name under which this page is reported for tracking.
     */
    override fun getPageName(): Pair<String, String> = TrackNodes.PageNodes.WHALE_USER_CENTER



}
