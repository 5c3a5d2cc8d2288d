/*
 * Builds a paged list of recommended users: onCreateObservable fetches one page for the logged-in
 * user, and doTransformInBackground maps that response into header, user and video item models.
 * Both go through currentPage, so a response must be transformed before the next page is
 * requested, or the first-page header and empty-state checks look at the wrong page. Page one
 * always gets a placeholder header, while an empty later page posts true to the empty-state
 * LiveData.
 */
package com.sl.whale.module.userrecommend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PagedList
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.userrecommend.model.resp.UserRecommendResp
import com.sl.whale.module.userrecommend.repository.ApiUserRecommendService
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemLabelModel
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemModel
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendTopEmptyModel
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendVideoItemModel
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity

class UserRecommendViewModel : PagedListViewModel() {


    /**
     * At most this many videos are mapped per recommended user.
     */
    private val videoLimit = 3
    private val pageSize = 10

    private val service: ApiUserRecommendService = ApiServiceFactory
            .getInstance()
            .create(ApiUserRecommendService::class.java)

    /**
     * Page of the latest request; set in onCreateObservable and read by toPagingEntity.
     */
    private var currentPage = 1

    private val emptyState = MutableLiveData<Boolean>()

    init {
        pagingHelper.setPageSize(pageSize)
        pagingHelper.setPrefetchDistance(5)
    }


    val pagedList: PagedList<Any>?
        get() = pagingHelper
                .pagedList.value

    val empptyState: MutableLiveData<Boolean>
        get() = emptyState

    override fun doTransformInBackground(response: Any): PagingEntity<*> {
        // The unchecked cast assumes every response comes from onCreateObservable, which returns
        // this BaseResp type.
        return toPagingEntity(response as BaseResp<List<UserRecommendResp>>)
    }


    fun toPagingEntity(response: BaseResp<List<UserRecommendResp>>): PagingEntity<Any> {
        val result = ArrayList<Any>()
        val resultList = response.result
        //第一页时需要添加一个空的头部，占位
        if (1 == currentPage) {
            val userRecommendTopEmptyModel = UserRecommendTopEmptyModel()
            result.add(0, userRecommendTopEmptyModel)
        } else {
            // An empty first page is not flagged here, since it still carries the header item.
            if (resultList == null || resultList.isEmpty()) {
                emptyState.postValue(true)
            }
        }
        // A null or empty result adds no user items, which leaves only the header on page one.
        if (resultList != null && resultList.isNotEmpty()) {
            for (userRecommendResp in resultList) {
                val userInfo = userRecommendResp.userInfo
                result.add(UserRecommendItemModel().apply {
                    // Missing user info fields fall back to empty strings, 0 or false rather than
                    // null.
                    uid = userInfo?.userId ?: ""
                    userName = userInfo?.name ?: ""
                    sex = userInfo?.gender ?: 0
                    headPicUrl = userInfo?.headUrl ?: ""
                    isFollowed = userInfo?.isFollowed ?: false
                    thumbUpCount = userInfo?.thumbup_count ?: 0
                    strategy = userInfo?.bucket
                    extra = userInfo?.src
                    trackId = userInfo?.traceId
                    originRole = userInfo?.identityRole ?: 0

                    val labelModelList = ArrayList<UserRecommendItemLabelModel>()
                    userInfo?.user_label?.let {
                        it.forEach { raw ->
                            labelModelList.add(UserRecommendItemLabelModel().apply {
                                width = raw.width
                                height = raw.height
                                labelUrl = raw.labelUrl
                            })
                        }
                    }
                    labels = labelModelList

                    val videoList = ArrayList<UserRecommendVideoItemModel>()
                    // Only indices below videoLimit are kept, so a user with five videos yields
                    // items for indices 0 to 2.
                    userRecommendResp.videoList?.forEachIndexed { index, raw ->
                        if (index < videoLimit) {
                            videoList.add(UserRecommendVideoItemModel().apply {
                                coverUrl = raw.cover_url
                                playCount = raw.commentCount
                                danmuCount = raw.thumbupCount
                                videoTitle = raw.song_title
                                videoId = raw.id
                                strategy = raw.bucket
                                extra = raw.src
                                trackId = raw.trace_id
                            })
                        }
                    }
                    originVideoList = videoList

                    // raw keeps the full unmapped video list, including videos past the limit.
                    raw = userRecommendResp.videoList
                })
            }
        }
        // The next key is the page just loaded plus one, so loading page 2 returns key 3.
        return PagingEntity.create(result, currentPage + 1)
    }

    override fun onCreateObservable(lastEntity: Any?, page: Int, loadSize: Int): io.reactivex.Observable<BaseResp<List<UserRecommendResp>>> {
        currentPage = page
        val user = UserManager.getInstance().getUser()
        // A null userid or token is sent as an empty string, and pageSize is the same 10 given to
        // the paging helper.
        return service.getRecommendUserList(user.userid ?: "", user.token ?: "", user.gender, pageSize, page)
    }

    fun refresh() {
        // Delegates to the base class submit to start loading again.
        submit()
    }


}
