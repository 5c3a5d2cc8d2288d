/*
 * Supplies pages for a paged discover list that mixes one banner block with recommended topics.
 * For page 1 it zips the "topic" banner request with the first topic request; for later pages it
 * zips a locally made empty banner response with the topic request, so each page is a
 * DiscoverPage. buildPage then flattens the page into list items and picks the next page number
 * from currentPage, which loadPage sets before each request.
 */
package com.sl.whale.module.home.discover.topic

import android.annotation.SuppressLint

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.discover.model.WhaleBannerModel
import com.sl.whale.module.home.discover.repository.ApiDiscoverRxService
import com.sl.whale.module.home.discover.repository.resp.BannerApiResp
import com.sl.whale.module.home.discover.repository.resp.BannerResp
import com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction

class DiscoverListViewModel : PagedListViewModel<HashMap<String, Any>, DiscoverListViewModel.DiscoverPage, Any>() {

    private val apiService = ApiServiceFactory.getInstance().create(ApiDiscoverRxService::class.java)

    /**
     * Written by loadPage and read by buildPage, so buildPage assumes it runs after the loadPage
     * call for the same page.
     */
    private var currentPage = 1

    class DiscoverPage(val bannerList: ArrayList<BannerResp>?,
                       val topicList: ArrayList<RecommentTopicResp>)

    /**
     * NextPageZipper has the same body; both only pair the banner list with the topic result.
     */
    object FirstPageZipper : BiFunction<BaseResp<BannerApiResp>, BaseResp<ArrayList<RecommentTopicResp>>, DiscoverPage> {
        override fun apply(t1: BaseResp<BannerApiResp>, t2: BaseResp<ArrayList<RecommentTopicResp>>): DiscoverPage {
            return DiscoverPage(t1.data.bannerList, t2.result)
        }
    }

    object NextPageZipper : BiFunction<BaseResp<BannerApiResp>, BaseResp<ArrayList<RecommentTopicResp>>, DiscoverPage> {
        override fun apply(t1: BaseResp<BannerApiResp>, t2: BaseResp<ArrayList<RecommentTopicResp>>): DiscoverPage {
            return DiscoverPage(t1.data.bannerList, t2.result)
        }
    }

    /**
     * Emits exactly one response holding an empty banner list and never calls onComplete, giving
     * the zip a banner item for pages after the first without a network call.
     */
    object EmptyBannerSource : ObservableOnSubscribe<BaseResp<BannerApiResp>> {
        override fun subscribe(emitter: ObservableEmitter<BaseResp<BannerApiResp>>) {
            val response = BaseResp<BannerApiResp>()
            response.data = BannerApiResp()
            response.data.bannerList = arrayListOf()
            emitter.onNext(response)
        }
    }

    override fun doTransformInBackground(data: DiscoverPage): PagingEntity<Any> {
        return buildPage(data)
    }

    /**
     * 重写该方法用于特殊处理数据
     */
    open fun buildPage(response: DiscoverPage): PagingEntity<Any> {
        // Stays END_PAGE unless topics arrive, so an empty topic list ends paging even when
        // banners were added.
        var nextPage: Int? = PagingEntity.END_PAGE

        val dataList: ArrayList<Any> = arrayListOf()
        //第一页时添加banner
        if (response.bannerList != null && response.bannerList.isNotEmpty()) {
            // All banners go into a single WhaleBannerModel item, which is placed first in the
            // page.
            dataList.add(WhaleBannerModel(response.bannerList))
        }

        //添加数据列表
        if (!CollectionUtil.isEmpty(response.topicList)) {
            // The next page is one past the page just loaded, e.g. page 2 with any topics returned
            // gives nextPage 3.
            dataList.addAll(response.topicList)
            //设置翻页数据
            nextPage = currentPage + 1
        }

        return PagingEntity.create(dataList, nextPage)
    }


    override fun onCreateObservable(keyword: HashMap<String, Any>?, page: Int, pageSize: Int):
            Observable<DiscoverPage> {
        return loadPage(keyword, page, pageSize)
    }

    fun start(map: HashMap<String, Any>) {
        // Sets ten items per page and a prefetch distance of 5 before submitting, so these values
        // apply from the first request on.
        pagingHelper.pageSize = 10
        pagingHelper.prefetchDistance = 5
        submit(map)
    }

    @SuppressLint("CheckResult")
    open fun loadPage(keyword: HashMap<String, Any>?, page: Int, pageSize: Int): Observable<DiscoverPage> {
        // Recorded here so that buildPage can compute the next page number.
        this.currentPage = page

        return if (this.currentPage == 1) {
            // Offsets come from the page number, e.g. page 3 with pageSize 10 requests offset 20
            // and limit 10.
            Observable.zip<BaseResp<BannerApiResp>, BaseResp<ArrayList<RecommentTopicResp>>, DiscoverPage>(
                    apiService.getBannerList(bannerType = "topic"),
                    apiService.getRecommentTopicList(offset = (page - 1) * pageSize, limit = pageSize),
                    FirstPageZipper)
        } else {
            Observable.zip<BaseResp<BannerApiResp>, BaseResp<ArrayList<RecommentTopicResp>>, DiscoverPage>(
                    Observable.create(EmptyBannerSource),
                    apiService.getRecommentTopicList(offset = (page - 1) * pageSize, limit = pageSize),
                    NextPageZipper)
        }

    }


}
