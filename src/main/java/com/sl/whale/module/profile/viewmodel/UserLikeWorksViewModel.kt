/*
 * Pages through the works a target user has liked and turns each response into list cells for the
 * paged list base class. reloadForTarget stores the user id and submits it. The base class then
 * calls onCreateObservable for each page and doTransformInBackground to build the records. Each
 * response supplies a relation id that the next request sends back, and currentPage, set when a
 * request is built, decides the empty placeholder and the next page number.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.cell.model.WhaleUserWorksCellModel
import com.sl.whale.module.profile.model.resp.WorkListResp
import com.sl.whale.module.profile.repository.ApiUserThumbupService
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.search.history.SearchPager
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.component.domain.cell.CellModelConverter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

class UserLikeWorksViewModel : PagedListViewModel<String, BaseResp<WorkListResp>, Any>() {
    private val thumbupApi = ApiServiceFactory.getInstance().create(ApiUserThumbupService::class.java)
    /**
     * Sized by MODULE_NUM; each response's works are merged into it along with whether more pages
     * follow.
     */
    private val worksBuffer: SearchPager<UserWorkResp>
    private var targetUserId: String? = null
    /**
     * Starts at 0; replaced by each response's relation_id and sent with the next request.
     */
    private var relationId: Long = 0
    val recordsTotalLiveData = MutableLiveData<Int>()
    private var currentPage = 1

    init {
        worksBuffer = SearchPager(MODULE_NUM);
    }

    fun reloadForTarget(targetUserId :String){
        this.targetUserId = targetUserId
        submit(targetUserId)
    }



    override fun onCreateObservable(`object`: String?, pageNumber: Int, pageSize: Int): Observable<BaseResp<WorkListResp>> {
        return requestLikeWorkList(`object` as String?, pageNumber, pageSize)
    }

    fun requestLikeWorkList(userId: String?, pageNumber: Int, pageSize: Int): Observable<BaseResp<WorkListResp>> {
        // The page number is only recorded here; the request itself carries relationId and
        // pageSize.
        currentPage = pageNumber
        return thumbupApi.getLikeWorkList(userId,relationId,pageSize)
    }

    override fun doTransformInBackground(`object`: BaseResp<WorkListResp>): PagingEntity<Any> {
        val response: BaseResp<WorkListResp> = `object` as BaseResp<WorkListResp>
        return this.buildPagingEntity(response)
    }

    fun buildPagingEntity(response: BaseResp<WorkListResp>): PagingEntity<Any>{
        var workList :ArrayList<UserWorkResp>? = null
        var records = ArrayList<Any>()
        // Stays END_PAGE unless a response holds more than MODULE_NUM works.
        var nextPage: Int? = PagingEntity.END_PAGE
        if(response.data != null){
            // postValue is used because this runs on a background thread.
            recordsTotalLiveData.postValue(response?.data?.recordsTotal)
            relationId = response.data.relation_id
            val oldWorks =
                response?.data?.getOldWorks(response.header.traceId)
            if(!CollectionUtil.isEmpty(oldWorks)){
                workList = oldWorks
                // The Elvis operator binds tighter than >, so a null list counts as 0; for
                // example, 4 works on page 1 give nextPage 2, while 3 works end paging.
                if(workList?.size ?: 0 > MODULE_NUM){
                    nextPage = currentPage+1
                }
            }else{
                // An empty first page shows only the placeholder; an empty later page falls
                // through and merges a null list.
                if(currentPage == 1){
                    records?.addAll(buildEmptyPlaceholder(currentPage))
                    return PagingEntity.create(records, nextPage)
                }
            }
        }else{
            // A response with no data on page 1 also gives only the placeholder.
            if(currentPage == 1){
                records?.addAll(buildEmptyPlaceholder(currentPage))
                return PagingEntity.create(records, nextPage)
            }
        }
        // The second argument tells the buffer whether another page is expected.
        val useWorks = worksBuffer.merge(workList,nextPage != PagingEntity.END_PAGE)
        var whaleCell = CellModelConverter.convert(
            WhaleUserWorksCellModel::class.java,useWorks)
        records?.addAll(whaleCell)

        return PagingEntity.create(records, nextPage)
    }

    /**
     * The message differs depending on whether the target is the signed-in user; that comparison
     * is case-sensitive, and any page but 1 yields an empty list.
     */
    private fun buildEmptyPlaceholder(page:Int):ArrayList<Any>{
        var records: ArrayList<Any> = ArrayList()
        if (page == 1) {
            records?.add(LegoItem.create(
                "UserHomeEmptyViewHolder", if(targetUserId.equals(UserManager.getInstance().getUserId(),false))
                    ResourceUtils.getString(R.string.whale_no_like_works)
                else
                    ResourceUtils.getString(R.string.whale_no_like_works_other)))
        }
        return records;
    }

    companion object {
        const val MODULE_NUM = 3
    }

}
