/*
 * Shows a user's barrage (danmu) lists in two tabs, "all" and "pick", each in its own child
 * WhaleUserBarrageListFragment with its own container, switched by a horizontal tag menu. The
 * children report back through mCallBack: a new pick count updates the pick tag's number, a hide
 * signal swaps every list for a tip layout, and a total count is forwarded to the host activity.
 * mCurrentSelctIndex holds the shown state (0 all, 1 pick, 2 hidden), and both tag clicks and
 * setCurrentItem go through updateStateByIndex. Exposure events are reported when the page becomes
 * visible, resumes, or switches state.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.cell.model.UserBarrageTagModel
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.userbarragelist.ui.WhaleUserBarrageListFragment
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uikit.lego.LegoAdapter

class WhaleUserBarrageFragment : XiamiUiBaseFragment() {

    private val mAdapter = LegoAdapter()

    /**
     * Shared by both child list fragments, so a report from either one lands in the same handlers
     * below.
     */
    private val mCallBack = object : CallBack {
        override fun showPickCount(pickCount: Long) {
            updatePick(pickCount)
        }

        override fun showDanmuListHideTip(show: Boolean) {
            updateView(show)
        }

        override fun showTotalCount(totalCount: Int, fromPick: Boolean) {
            updateTotalCount(totalCount, fromPick)
        }
    }

    private var mAllDanmuListLayout: FrameLayout? = null

    private var mPickDanmuListLayout: FrameLayout? = null

    private var mPrivacyEntranceLayout: ViewGroup? = null

    private var mMenuList: RecyclerView? = null

    private var mDanmuListHideTipLayout: ViewGroup? = null

    private val mDanmuListLayout = ArrayList<ViewGroup?>()

    /**
     * Created on first access in initDatas; it starts with userVisibleHint true because the "all"
     * tab is shown first.
     */
    private val mAllDanmuListFragment: WhaleUserBarrageListFragment by lazy {
        WhaleUserBarrageListFragment.newInstance(mUserId, false).apply {
            setCallBack(mCallBack)
            userVisibleHint = true
        }
    }

    /**
     * Starts with userVisibleHint false; updateStateByIndex sets it true the first time tab 1 is
     * selected.
     */
    private val mPickDanmuListFragment: WhaleUserBarrageListFragment by lazy {
        WhaleUserBarrageListFragment.newInstance(mUserId, true).apply {
            setCallBack(mCallBack)
            userVisibleHint = false
        }
    }

    /**
     * Every read goes back to the host activity's intent "targetId", so the value is empty when
     * the fragment has no activity or the extra is missing.
     */
    private var mUserId = ""
        get() = IntentParam.from(activity?.intent).getString("targetId", "")

    /**
     * 0 = all, 1 = pick, 2 = lists hidden, matching INDEX_ALL, INDEX_PICK and INDEX_NONE.
     */
    private var mCurrentSelctIndex = 0

    /**
     * Last count reported by the all list; pick counts are never stored here.
     */
    private var mTotalCount = 0

    private var mIsVisibility = false

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return super.inflaterView(inflater, R.layout.fragment_user_barrage_layout, viewGroup)
    }

    override fun onContentViewCreated(view: View?) {
        // initView must run first, because initDatas puts the layout fields it finds into
        // mDanmuListLayout.
        initView(view)
        initDatas()
    }

    private fun initView(view: View?) {
        mAllDanmuListLayout = view?.findViewById<FrameLayout>(R.id.allDanmuListLayout)
        mPickDanmuListLayout = view?.findViewById<FrameLayout>(R.id.pickDanmuListLayout)
        mPrivacyEntranceLayout = view?.findViewById<ViewGroup>(R.id.privacyEntranceLayout)
        mMenuList = view?.findViewById<RecyclerView>(R.id.menuList)
        mDanmuListHideTipLayout = view?.findViewById<ViewGroup>(R.id.danmuListHideTipLayout)
        mMenuList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mMenuList?.adapter = mAdapter
        showPrivacyEntranceLayout()
    }


    private fun showPrivacyEntranceLayout() {
        // The privacy entry appears only when the viewed profile belongs to the signed-in user.
        if (mUserId == UserManager.getUser().userId) {
            handleViewVisibility(View.VISIBLE, mPrivacyEntranceLayout)
        } else {
            handleViewVisibility(View.GONE, mPrivacyEntranceLayout)
        }
    }

    override fun initListener() {
        super.initListener()
        // Reports the click with is_self as the strings "1"/"0", then opens the privacy settings
        // route.
        mPrivacyEntranceLayout?.clickWithTrigger {
            var map = HashMap<String, Any?>()
            map["is_self"] = if (mUserId == UserManager.getUser().userId) "1" else "0"
            map["refer_user_id"] = mUserId
            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击隐私设置", map)
            Navigator.from("expectopatronum://privacy_setting").navigate()
        }
    }

    /**
     * 更新倒排列表显示
     */
    private fun updatePick(pickCount: Long) {
        var needUpdate = false
        var index = 0
        run loop@{
            // Stops at the first tag with id 1 whose num differs. For example, num "0" and
            // pickCount 5 make num "5" and refresh row 1 only; if num already equals "5", nothing
            // is redrawn.
            mAdapter.dataList?.forEachIndexed { i, any ->
                if (any != null && any is UserBarrageTagModel && any.id == 1
                    && !TextUtils.equals(any.num, pickCount.toString())) {
                    any.num = pickCount.toString()
                    needUpdate = true
                    index = i
                    return@loop
                }
            }
        }
        if (needUpdate) {
            mAdapter.notifyItemChanged(index)
        }
    }

    private fun buildData(): List<Any> {
        var list = ArrayList<Any>()
        // Index 0 is the "all" tag, selected by default. Its position has to match the all
        // container's position in mDanmuListLayout.
        var model = UserBarrageTagModel().apply {
            isSelect = true
            tagString = ResourceUtils.getString2(R.string.whale_user_barrage_tag_all)
            id = 0
            action = {
                updateStateByIndex(0)
                track(0, mUserId)
                updateTotalCount(mTotalCount, false)
            }
        }
        var model1 = UserBarrageTagModel().apply {
            isSelect = false
            num = "0"
            tagString = ResourceUtils.getString2(R.string.whale_user_barrage_tag_pick)
            id = 1
            // Passes fromPick = true, so updateTotalCount ignores it and the activity keeps the
            // last "all" count.
            action = {
                updateStateByIndex(1)
                track(1, mUserId)
                updateTotalCount(mTotalCount, true)
            }
        }

        list.add(model)
        list.add(model1)

        return list
    }

    private fun handleViewVisibility(visibility: Int, view: View?) {
        // Writes only when the value changes, and does nothing for a view that was never found.
        view?.run { if (this.visibility != visibility) this.visibility = visibility }
    }

    private fun updateView(hide: Boolean) {
        if (hide) {
            // Hidden state; the tip layout replaces the menu, the privacy entry and both lists.
            mCurrentSelctIndex = 2
            if (mIsVisibility && activity != null) {
                track(mCurrentSelctIndex, mUserId)
            }
            handleViewVisibility(View.GONE, mPrivacyEntranceLayout)
            handleViewVisibility(View.VISIBLE, mDanmuListHideTipLayout)
            handleViewVisibility(View.GONE, mAllDanmuListLayout)
            handleViewVisibility(View.GONE, mPickDanmuListLayout)
            handleViewVisibility(View.GONE, mMenuList)
        } else {
            handleViewVisibility(View.VISIBLE, mPrivacyEntranceLayout)
            // Sets the entry visible, then hides it again for other users' profiles.
            showPrivacyEntranceLayout()
            when (mCurrentSelctIndex) {
                0 -> {
                    handleViewVisibility(View.VISIBLE, mAllDanmuListLayout)
                    handleViewVisibility(View.GONE, mPickDanmuListLayout)
                }
                1 -> {
                    handleViewVisibility(View.GONE, mAllDanmuListLayout)
                    handleViewVisibility(View.VISIBLE, mPickDanmuListLayout)
                }
                else -> {
                    handleViewVisibility(View.VISIBLE, mAllDanmuListLayout)
                }
            }
            handleViewVisibility(View.VISIBLE, mMenuList)
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // May be called before the fragment is attached, so tracking checks activity for null; the
        // total is pushed to the activity only while visible.
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibility = isVisibleToUser
        updateTotalCount(mTotalCount, false)

        if (mIsVisibility && activity != null) {
            track(mCurrentSelctIndex, mUserId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports exposure again when the user returns to the page, but only if it is the visible
        // page.
        if (mIsVisibility && activity != null) {
            track(mCurrentSelctIndex, mUserId)
        }
    }

    private fun updateTotalCount(totalCount: Int, fromPick: Boolean) {
        // Pick totals are dropped, so mTotalCount and the activity's count always reflect the all
        // list.
        if (!fromPick) {
            mTotalCount = totalCount

            if (mIsVisibility && activity is WhaleNewUserActivity) {
                (activity as WhaleNewUserActivity).setTotalCount(totalCount)
            }
        }
    }

    private fun initDatas() {
        // Order matters: container positions 0 and 1 must match the tag indexes that
        // updateStateByIndex uses.
        mDanmuListLayout.add(mAllDanmuListLayout)
        mDanmuListLayout.add(mPickDanmuListLayout)
        mAdapter.setDataList(buildData())

        addFragment(R.id.allDanmuListLayout, mAllDanmuListFragment)
        addFragment(R.id.pickDanmuListLayout, mPickDanmuListFragment)
        mAllDanmuListLayout?.visibility = View.VISIBLE
    }

    private fun addFragment(id: Int, fragment: Fragment) {
        // Replaces whatever fragment the container holds, and commits even after state has been
        // saved.
        childFragmentManager.beginTransaction().replace(id, fragment).commitAllowingStateLoss()
    }

    /**
     * 取消默认透明底
     */
    override fun isApplySkinBg(): Boolean {
        return false
    }

    companion object {
        const val INDEX_ALL = 0

        const val INDEX_PICK = 1

        const val INDEX_NONE = 2

        /**
         * Takes no arguments; the user id is read later from the host activity's intent.
         */
        fun create(): WhaleUserBarrageFragment {
            return WhaleUserBarrageFragment()
        }
    }

    fun setCurrentItem(currentItemIndex: Int) {
        var size = mDanmuListLayout.size
        // Before initDatas the container list is empty, so every index is ignored; afterwards only
        // 0 and 1 pass.
        if (size == 0 || currentItemIndex < 0 || currentItemIndex > size - 1) {
            return
        }

        updateStateByIndex(currentItemIndex)
    }

    private fun updateStateByIndex(currentItemIndex: Int) {
        // The cast requires every adapter item to be a UserBarrageTagModel, which is what
        // buildData supplies.
        mAdapter.dataList.forEachIndexed { index, any ->
            ((any as UserBarrageTagModel)).isSelect = (currentItemIndex == index)
        }
        mAdapter.notifyDataSetChanged()
        mCurrentSelctIndex = currentItemIndex
        mDanmuListLayout.forEachIndexed { index, _ ->
            if (index == currentItemIndex) {
                mDanmuListLayout[index]?.visibility = View.VISIBLE
            } else {
                mDanmuListLayout[index]?.visibility = View.GONE
            }
        }
        // 倒排列表触发加载
        if (!mPickDanmuListFragment.userVisibleHint && currentItemIndex == 1) {
            mPickDanmuListFragment.userVisibleHint = true
        }
    }

    interface CallBack {
       fun showPickCount(pickCount: Long)

        fun showDanmuListHideTip(show: Boolean)

        fun showTotalCount(totalCount: Int, fromPick: Boolean)
    }

    fun track(index: Int, userId: String) {
        var map = HashMap<String, Any?>()
        // is_self is an Int here, while the privacy click sends strings.
        map["is_self"] = if (userId == UserManager.getUser().userId) 1 else 0
        // Known states 0, 1 and 2 pass through unchanged; any other index is sent as -1.
        map["show_type"] = when (index) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> -1
        }
        map.put("refer_user_id", userId)
        UtTrackHelper.commitClickTrack("个人中心页_弹幕唱页", "页面曝光", map)
    }
}
