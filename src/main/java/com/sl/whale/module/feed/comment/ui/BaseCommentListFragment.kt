/*
 * Provides a base full-screen fragment for comment lists that drives a paged RecyclerView through
 * a XiamiRecyclerViewPagingUiHelper and also serves as an ILifecycleProvider for Rx streams.
 * Unlike the bottom-sheet versions, it does not inflate a layout itself but takes its view from
 * WhaleUiBaseFragment's onCreateView. It wraps that call between the helper's init and created
 * hooks and then calls onViewInit. State and data calls are forwarded to the one helper, while
 * bindUntilEvent and executeWhen delegate to LifecycleProviderDelegate, each with its own
 * PublishSubject.
 */
package com.sl.whale.module.feed.comment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.selvanix.music.common.service.uiframework.IRecyclerViewPagingUiInterface
import com.selvanix.music.common.service.uiframework.XiamiRecyclerViewPagingUiHelper
import com.selvanix.music.common.service.uiframework.rxlifecycle.DialogFragmentLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.IContextLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.ILifecycleProvider
import com.selvanix.music.common.service.uiframework.rxlifecycle.LifecycleProviderDelegate
import com.selvanix.music.util.DensityUtil
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

abstract class BaseCommentListFragment : WhaleUiBaseFragment(), ICommentView, IRecyclerViewPagingUiInterface,
    ILifecycleProvider {

    companion object {
        private var COMMENT_HEIGHT = DensityUtil.dip2px(582f)
    }

    /**
     * There are two separate subjects: lifecycleSubject is the one given to executeWhen, and
     * apiSubject is the one given to bindUntilEvent and therefore also to bindDefault.
     */
    private val lifecycleSubject: PublishSubject<IContextLifecycle> = PublishSubject.create()
    private val apiSubject: PublishSubject<IContextLifecycle> = PublishSubject.create()
    private val lifecycleProviderDelegate: LifecycleProviderDelegate = LifecycleProviderDelegate()

    /**
     * Built with this fragment as its interface, so it can read the recycler view id and the state
     * view id defined below.
     */
    private var mIPagingHelper: XiamiRecyclerViewPagingUiHelper = XiamiRecyclerViewPagingUiHelper(this)

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The helper sees the container before the base view exists and receives the view right
        // after it is created. There is no null check, so if the base class returns null, both
        // onContentViewCreated and onViewInit still receive null.
        mIPagingHelper.onContentViewInit(inflater, container, savedInstanceState)
        var v: View? = super.onCreateView(inflater, container, savedInstanceState)
        mIPagingHelper.onContentViewCreated(v)
        onViewInit(v)
        return v
    }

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

    override fun appendData(data: MutableList<Any>?) {
        mIPagingHelper.recyclerAdapter.addDataList(data)
    }

    /**
     * Sets the adapter's whole list, whereas appendData adds to the existing items.
     */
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

    /*-----------------------以下为生命周期相关方法-------------------------*/

    override fun <T : Any?> bindUntilEvent(event: IContextLifecycle): ObservableTransformer<T, T> {
        // Hands apiSubject, not lifecycleSubject, to the delegate, so the returned transformer is
        // tied to the events pushed into that subject.
        return lifecycleProviderDelegate.bindUntilEvent<T>(apiSubject, event)
    }

    override fun <T : Any?> bindDefault(): ObservableTransformer<T, T> {
        // Goes through bindUntilEvent with DialogFragmentLifecycle.DESTROY_VIEW as the end event.
        return bindUntilEvent(DialogFragmentLifecycle.DESTROY_VIEW)
    }

    override fun executeWhen(observable: Observable<*>, event: IContextLifecycle) {
        // Uses lifecycleSubject, so the timing of executeWhen follows that subject rather than
        // apiSubject.
        lifecycleProviderDelegate.executeWhen(lifecycleSubject, observable, event)
    }
}
