/*
 * Loads every available group tag through a single MTop GET call.
 */
package com.sl.whale.module.whalegroup.edit.b

import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupChooseTagReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupChooseTagResp
import io.reactivex.Observable

object GroupTagApi {

    /**
     * The caller's request is passed through unchanged, and the reply is parsed as
     * WhaleGroupChooseTagResp.
     */
    fun getAllTags(req: WhaleGroupChooseTagReq): Observable<WhaleGroupChooseTagResp> =
        MTopApi.requestGet(
            "mtop.whale.group.tag.getalltags", req,
            WhaleGroupChooseTagResp::class.java
        )

}
