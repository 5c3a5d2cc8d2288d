/*
 * Provides a base bottom-sheet dialog for comment lists that shows a paged RecyclerView along with
 * its loading, empty and error states. The work is done by a XiamiRecyclerViewPagingUiHelper that
 * is built with this fragment as its IRecyclerViewPagingUiInterface. onCreateView lets the helper
 * prepare, inflates the subclass layout, hands the view to the helper and then calls onViewInit.
 * Every ICommentView state call and every data call is forwarded to that one helper or to its
 * recyclerAdapter.
 */
package com.sl.whale.module.feed.comment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.BaseCustomBottomSheetDialogFragment
import com.selvanix.music.common.service.uiframework.IRecyclerViewPagingUiInterface
import com.selvanix.music.common.service.uiframework.XiamiRecyclerViewPagingUiHelper
import com.selvanix.music.util.DensityUtil

abstract class BaseCommentListBottomSheetDialogFragment : BaseCustomBottomSheetDialogFragment(), ICommentView,
    IRecyclerViewPagingUiInterface {

    companion object {
        /**
         * Converted from 582 dp to pixels once, when the companion is first used, and shared by
         * all instances; setHeight(view) passes it to the base class's two-argument setHeight.
         */
        private var COMMENT_HEIGHT = DensityUtil.dip2px(582f)
    }

    /**
     * The helper is created with this fragment as its interface, so it can ask the fragment for
     * getRecyclerViewId and getStateViewId. It lives as long as the fragment instance, so every
     * call to onCreateView reuses the same helper.
     */
    private var mIPagingHelper: XiamiRecyclerViewPagingUiHelper = XiamiRecyclerViewPagingUiHelper(this)

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The helper is told about the container before inflation and about the view after it.
        // When initPageLayoutId() returns 0, nothing is inflated, onContentViewCreated and
        // onViewInit are skipped, and null is returned. A null inflater also gives a null view,
        // but in that case both calls still run and receive null.
        mIPagingHelper.onContentViewInit(inflater, container, savedInstanceState)
        var v: View? = null
        if (initPageLayoutId() != 0) {
            v = inflater?.inflate(initPageLayoutId(), container, false)
            mIPagingHelper.onContentViewCreated(v)
            onViewInit(v)
        }
        return v
    }

    fun setHeight(view: View) {
        setHeight(view, COMMENT_HEIGHT)
    }


    abstract fun initPageLayoutId(): Int

    open fun onViewInit(view: View?) {

    }

    val pageHelper: XiamiRecyclerViewPagingUiHelper
        get() = mIPagingHelper


    override fun getRecyclerViewId(): Int {
        return R.id.whale_comment_list
    }

    override fun getStateViewId(): Int {
        return R.id.whale_comment_state_layout
    }

    override fun setTotal(total: Int) {

    }

    /**
     * Adds the page to the adapter's existing items, unlike replaceData, which sets the adapter's
     * whole list.
     */
    override fun appendData(data: MutableList<Any>?) {
        mIPagingHelper.recyclerAdapter.addDataList(data)
    }

    fun replaceData(data: MutableList<Any>?) {
        mIPagingHelper.recyclerAdapter.setDataList(data)
    }

    override fun showLoading() {
        mIPagingHelper.showLoading()
    }

    override fun showNoData() {
        mIPagingHelper.showNoData()
    }

    override fun showSuccess() {
        mIPagingHelper.showSuccess()
    }

    override fun showNetWorkError() {
        mIPagingHelper.showNetWorkError()
    }

    override fun showNextPageLoading() {
        mIPagingHelper.showNextPageLoading()
    }

    override fun showNextPageNoNetWork() {
        mIPagingHelper.showNextPageNoNetWork()
    }

    override fun showNextPageNetWorkError() {
        mIPagingHelper.showNextPageNetWorkError()
    }

    override fun showNextPageSuccess() {
        mIPagingHelper.showNextPageSuccess()
    }

    override fun allPagesLoaded() {
        mIPagingHelper.allPagesLoaded()
    }

    override fun showForceRefreshWithNoData() {
        mIPagingHelper.showForceRefreshWithNoData()
    }

    override fun showForceRefreshWithNoNetWork() {
        mIPagingHelper.showForceRefreshWithNoNetWork()
    }

    override fun showForceRefreshWithNetWorkError() {
        mIPagingHelper.showForceRefreshWithNetWorkError()
    }

    override fun resetRefreshViewStatus() {
        mIPagingHelper.resetRefreshViewStatus()
    }

    fun setRefreshMode(pullMode: Int) {
        mIPagingHelper.setRefreshMode(pullMode)
    }

}
