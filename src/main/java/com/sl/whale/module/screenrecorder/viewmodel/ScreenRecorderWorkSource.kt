/*
 * Feeds the work list view model from a locally held list instead of a request. onCreateObservable
 * wraps the held works in a BaseResp and emits it once. transformResponse then maps each work to a
 * ScreenRecorderItemModel on a single END_PAGE page. setCurrentWork replaces the list with that
 * one work, so it holds at most one entry and should be called before loading. addPageProperties
 * uses UserWorkHolder.userWork when no current work has been set.
 */
package com.sl.whale.module.screenrecorder.viewmodel

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.screenrecorder.UserWorkHolder
import com.sl.whale.module.screenrecorder.util.ScreenRecorderUtils
import com.sl.whale.module.screenrecorder.viewholder.model.ScreenRecorderItemModel
import com.selvanix.music.common.service.paging.PagingEntity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class ScreenRecorderWorkSource : WorkListViewModel() {

    private val works = arrayListOf<UserWorkResp>()
    private var currentWork: UserWorkResp? = null

    override fun doTransformInBackground(arg: Any?): PagingEntity<Any> {
        // Only BaseResp is checked by this cast at runtime, because the list's element type is
        // erased.
        return transformResponse(arg as BaseResp<ArrayList<UserWorkResp>>)
    }

    fun getCurrentWork() = currentWork

    fun setCurrentWork(work: UserWorkResp) {
        currentWork = work
        // Clearing the list first means a reload shows only the newly chosen work.
        works.clear()
        works.add(work)
    }

    override fun transformResponse(response: BaseResp<ArrayList<UserWorkResp>>): PagingEntity<Any> {
        return PagingEntity.create<Any>(convertToFeedList(response), PagingEntity.END_PAGE)
    }

    override fun toFeedVO(userWorkResp: UserWorkResp): FeedVO {
        return ScreenRecorderItemModel(userWorkResp, hasMore)
    }

    // Emits the locally held work list as a single page instead of requesting it.
    override fun onCreateObservable(
        arg: Any?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        return Observable.create(ObservableOnSubscribe {
            val response = BaseResp<ArrayList<UserWorkResp>>()
            response.result = works
            it.onNext(response)
            it.onComplete()
        })
    }

    fun addPageProperties(pageProperties: MutableMap<String, String>, refer: String): MutableMap<String, String> {
        val work = currentWork ?: UserWorkHolder.userWork
        ScreenRecorderUtils.addMusicPlayPageProperties(work, pageProperties, refer)
        return pageProperties
    }

    override fun onCleared() {
        super.onCleared()
    }

}
