/*
 * Gson-filled page of recommended products with read-only properties; getOldWorks maps them to the
 * older work type.
 */
package com.sl.whale.module.letter.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.PageResponse
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import java.io.Serializable

class GroupRecommendProductResp : Serializable {
    @SerializedName("pageResponse")
    var pageResponse: PageResponse? = null
        private set

    @SerializedName("productList")
    var productList: List<NewUserWorkResp>? = null
        private set

    fun getOldWorks(traceId:String) : ArrayList<UserWorkResp>? {
        // A null product list gives an empty ArrayList, not null; every item gets the same
        // traceId.
        return ArrayList(productList?.map { it.toOldUserWorkResp(traceId) } ?: emptyList())
    }
}
