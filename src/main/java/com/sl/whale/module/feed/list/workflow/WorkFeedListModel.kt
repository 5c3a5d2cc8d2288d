/*
 * Paged view model for a home tab's work feed, keyed by the pageIndex tab. readArguments should
 * run before any page is requested. onCreateObservable picks the feed's productId from pageIndex,
 * and both isFeedStyle and isNewUserGuideEnabled are true only for TAB_HOT_FEEDS.
 */
package com.sl.whale.module.feed.list.workflow

import android.os.Bundle
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.profile.util.WhaleSharePreference
import io.reactivex.Observable

class WorkFeedListModel : WorkListViewModel() {

    var pageIndex: HomePageIndex? = null
        private set

    fun readArguments(bundle: Bundle?) {
        // A null bundle leaves pageIndex null, and then every request uses an empty productId.
        bundle?.let {
            pageIndex = it.getSerializable("pageIndex") as HomePageIndex
        }
    }

    override fun onCreateObservable(
        request: Any?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<java.util.ArrayList<UserWorkResp>>> {
        // Stores the page being requested before the request is built.
        setCurrentPage(page)
        val service = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        val whaleSharePreference = WhaleSharePreference.getInstance()
        val bandOpen = whaleSharePreference.getBooleanForWhale("KEY_JING_BAND_OPEN", false)
        val bandType = if (bandOpen) 1 else 0
        // For example, TAB_BEAUTY sends "beautyFace" and TAB_TALENT sends "musicVideo". Any other
        // tab, including the hot feed or a null pageIndex, sends an empty productId.
        val productId = when(pageIndex) {
            HomePageIndex.TAB_BEAUTY -> "beautyFace"
            HomePageIndex.TAB_TALENT -> "musicVideo"
            else -> ""
        }
        return service.loadWorkFeed(productId, page, pageSize, whaleBandEnable = bandType)
    }

    override fun isFeedStyle() = pageIndex == HomePageIndex.TAB_HOT_FEEDS

    /** The new-user sing guide is offered while scrolling the hot feed only. */
    val isNewUserGuideEnabled: Boolean
        get() = pageIndex == HomePageIndex.TAB_HOT_FEEDS

}
