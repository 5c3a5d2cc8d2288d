/*
 * Builds the feed view report request and returns it as an Observable through MTopApi.requestGet.
 */
package com.sl.whale.config.clientconfig.repository

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.config.clientconfig.repository.req.FeedExposeDanmutaskReq
import com.sl.whale.data.net.mtop.request.MTopApi
import io.reactivex.Observable

object FeedExposeRepository {
    private var reportFeedsViewInfoApi: String = "mtop.xlab.whale.user.misc.usermiscservice.reportfeedsviewinfo"

    /**
     * index is stored as feedsIndex in FeedExposeDanmutaskReq, and the response is parsed as
     * WhaleResultResp.
     */
    public fun reportFeedsViewInfo( index: Int, productId:String):Observable<WhaleResultResp> {
        var feedsViewInfoReq = FeedExposeDanmutaskReq(index, productId)
        return MTopApi.requestGet(reportFeedsViewInfoApi, feedsViewInfoReq, WhaleResultResp::class.java)
    }
}
