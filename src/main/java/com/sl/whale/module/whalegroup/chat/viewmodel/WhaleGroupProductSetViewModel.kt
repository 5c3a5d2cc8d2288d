/*
 * Pages through a group's product list, using the view-params string as the first argument of
 * getWorksList. Each page response is mapped into LegoItems for WhaleGroupProductViewHolder,
 * keeping only works that are neither deleted nor private, and the end is marked once the page
 * index reaches the total page count. The data manager auto-notifies and shows a
 * ProductWallListFootModel footer. toggleProduct inserts a product into the loaded list or moves
 * an existing entry, so one id never appears twice.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.whalegroup.chat.repository.ApiProductSetRxService
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupProductListResp
import com.sl.whale.module.whalegroup.chat.ui.productset.ProductWallListFootModel
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.functions.Function
import com.sl.whale.data.api.BaseResp

class WhaleGroupProductSetViewModel : BasePrefetchDataHelper<String>() {

    private val tag = "WhaleGroupProductSetViewModel"

    private val apiService: ApiProductSetRxService = ApiServiceFactory.getInstance().create(ApiProductSetRxService::class.java)

    /**
     * Each request asks for 50 items.
     */
    private val pageSize = 50

    override fun createDataFetcher(): PagingDataFetcher<String> {
        return object : PagingDataFetcher<String>() {
            override fun fetchPage(viewParams: String?, indexOfPage: Int, subscriber: PagingCallback) {
                // A null or empty string reports an error to the data manager and makes no
                // request.
                if (null == viewParams || viewParams.isEmpty()) {
                    dataManager.handleError()
                    return
                }
                // The mapped list, not the raw response, is what reaches the paging subscriber.
                RxApi.execute(this@WhaleGroupProductSetViewModel, apiService.getWorksList(viewParams, indexOfPage, pageSize)
                        .map(object : Function<BaseResp, ArrayList<*>> {
                            override fun apply(respBaseResp: BaseResp): ArrayList<*> {
                                LogTrack.trace(tag, "$viewParams-$indexOfPage")
                                val mData = ArrayList<Any>()

                                // A null data field yields an empty page and leaves the end
                                // unmarked.
                                val resp = respBaseResp.data as WhaleGroupProductListResp?
                                resp?.let {
                                    val products = it.productList

                                    // A work is dropped when deleted is 1 or isPrivate is 1; each
                                    // kept one is converted with the response header's traceId
                                    // attached.
                                    products?.forEach { newUserWorkResp ->
                                        if (newUserWorkResp.deleted != 1L && newUserWorkResp.isPrivate != 1) {
                                            val traceId = respBaseResp.header.traceId
                                            mData.add(LegoItem.create("WhaleGroupProductViewHolder",
                                                    toUserWorkResp(newUserWorkResp, traceId)))
                                        }
                                    }

                                    // E.g. pages = 3: page indexes 1 and 2 keep paging, while
                                    // index 3 or above marks the end.
                                    if (indexOfPage >= it.pageResponse.pages) {
                                        markEnd()
                                    }
                                }
                                return mData
                            }
                        }), subscriber)
            }
        }
    }

    init {
        dataManager.setAutoNotify(true)
        //底部model
        dataManager.setFooterModel(ProductWallListFootModel())
    }

    override fun refresh() {
        dataManager.refresh()
    }

    private fun toUserWorkResp(workResp: NewUserWorkResp, traceId: String): UserWorkResp {
        return workResp.toOldUserWorkResp(traceId)
    }

    fun toggleProduct(product: UserWorkResp) {
        // Matches the first LegoItem whose data is a UserWorkResp with the same id.
        val item = dataManager.dataList.firstOrNull {
            it is LegoItem && it.data.let { data ->
                data is UserWorkResp && data.id == product.id
            }
        }
        // A missing product gets a new item; an existing one is removed and reinserted through
        // addItemAt, so it is moved rather than duplicated.
        if (item == null) {
            val model = LegoItem.create("WhaleGroupProductViewHolder", product)
            dataManager.addItemAt(model)
        } else {
            dataManager.dataList.remove(item)
            dataManager.addItemAt(item)
        }
    }

}
