package com.sl.whale.module.message.ui

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.message.event.RedDotEvent
import com.sl.whale.module.message.model.resp.GetUnReadMsgCountResp
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.eventcenter.EventCenter2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The message centre: the tabs 消息, 评论, 通知, 动态 over their pages. The argument "tab" picks
 * the first page shown (-1 or out of range: the first). Tabs that show numbers get the unread
 * counts of `v2.UserMsg.unReadMsgCount` (msgCode = the tab's MessageTabType).
 */
class WhaleMessageContainerFragment : XiamiUiBaseFragment() {

    private var viewPager: ViewPager? = null
    private var navigatorAdapter: MessageTabNavigatorAdapter? = null
    private var unreadDisposable: Disposable? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_message_container, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        val root = view ?: return
        val pager = root.findViewById<ViewPager>(R.id.message_view_pager)
        val indicator = root.findViewById<CommonPagerIndicator>(R.id.message_tab_indicator)
        viewPager = pager
        val pagerAdapter = MessagePagerAdapter(childFragmentManager)
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = pagerAdapter.count
        val tabs = MessageTabNavigatorAdapter(pager)
        navigatorAdapter = tabs
        val navigator = CommonNavigator(root.context)
        navigator.adapter = tabs
        indicator.navigator = navigator
        IndicatorBinder.bind(indicator, pager)
        pager.currentItem = startTab(arguments?.getInt("tab", -1) ?: -1, pagerAdapter.count)
        loadUnreadCounts()
    }

    /** Tab [index] of the pager, or the current one when none is given. */
    fun selectTab(index: Int) {
        val pager = viewPager ?: return
        pager.currentItem = startTab(index, pager.adapter?.count ?: 0)
    }

    private fun loadUnreadCounts() {
        unreadDisposable = MTopApi.requestGet(API_UNREAD_COUNT, Any(), GetUnReadMsgCountResp::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp -> showUnreadCounts(resp) }, { })
    }

    private fun showUnreadCounts(resp: GetUnReadMsgCountResp) {
        var total = 0
        for (code in resp.list) {
            navigatorAdapter?.getTabView(code.msgCode)?.setUnreadCount(code.count)
            total += code.count
        }
        EventCenter2.getInstance().post(RedDotEvent(total))
    }

    override fun onDestroyView() {
        unreadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun isApplySkinBg(): Boolean = false

    companion object {
        const val API_UNREAD_COUNT = "mtop.ep.appServer.v2.UserMsg.unReadMsgCount"

        /** [tab] when it is a page of [count], else the first page. */
        fun startTab(tab: Int, count: Int): Int = if (tab in 0 until count) tab else 0
    }
}
