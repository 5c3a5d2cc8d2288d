/*
 * Base screen for paged lists of a group's users, built on a prefetch paging fragment that
 * inflates a shared layout with a back button, title, state layout and recycler view. Once the
 * content view exists, initView finds those views and, if a subclass names a bottom layout,
 * inflates it into the stub and passes it back to the subclass. initData sets the subclass title,
 * then builds one WhaleGroupUserListReq from the groupId param and the subclass scene and hands it
 * to the data helper.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUserListReq

abstract class WhaleBaseGroupUserListFragment : XiamiPrefetchPagingFragment() {
    /**
     * Scene values sent as the request's scene, chosen by each subclass through getScene.
     */
    companion object {
        const val KEY_GROUP_USER_LIST = 1
        const val KEY_GROUP_USER_LIST_NOT_INCLUDE_MANAGER = 2
        const val KEY_ONLY_MANAGER = 3
    }

    private var mBack: View? = null
    private var mTitle: TextView? = null
    private var mBottomContainer: ViewStub? = null

    // Always read from the fragment params, the stored value is not used
    protected var mGroupId: String = ""
        get() = params.getString("groupId", "")

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflaterView(inflater, R.layout.whale_fragment_base_group_user_list_layout, container)
        return view
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerView
    }

    override fun initUiModel(): Int {
        return 0
    }

    @SuppressLint("ResourceType")
    private fun initView(view: View?) {
        mBack = view?.findViewById(R.id.back)
        mTitle = view?.findViewById(R.id.title)
        mBottomContainer = view?.findViewById(R.id.bottomContainer)

        // Any value of zero or less, including the default -1, leaves the stub uninflated, and
        // initBottomContainerView is then never called.
        if (getBottomContainerResource() > 0) {
            mBottomContainer?.setLayoutResource(getBottomContainerResource())
            // inflate swaps the stub for the chosen layout and returns its root, which the
            // subclass receives to wire up its own views.
            initBottomContainerView(mBottomContainer?.inflate())
        }
    }

    override fun initListener() {
        super.initListener()
        mBack?.clickWithTrigger {
            activity?.onBackPressed()
        }
    }

    override fun initData() {
        super.initData()

        mTitle?.text = initTitle()

        // With no data helper, no request is sent and the list stays unloaded.
        dataHelper?.let {
            var req = WhaleGroupUserListReq()
            req.groupId = mGroupId
            req.scene = getScene()
            it.request(req)
        }
    }

    /**
     * Subclasses return a layout resource here to get a bottom area; -1 means none.
     */
    @LayoutRes open fun getBottomContainerResource(): Int = -1
    open fun initTitle(): String = ""
    open fun initBottomContainerView(view: View?) {

    }

    /**
     * Goes into req.scene, so it decides which users the request asks for.
     */
    abstract fun getScene(): Int

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initView(view)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }
}
