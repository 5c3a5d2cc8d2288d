/*
 * Wraps five emoticon calls of the group user service. Each method hands its request object
 * unchanged to MTopApi.requestWithMethod, together with an API name, version "1.0" and
 * MethodEnum.GET. It returns the Observable typed by the response class it passes in. The class
 * holds no fields, so instances share no state and the calls need no set order.
 */
package com.sl.whale.module.whalegroup.chat.repository

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.userrecommend.model.req.PageReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleEmotionDeleteReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleEmotionTopReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleFavEmotionReq
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUploadEmotionReq
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleFavEmotionResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupEmotionUploadListResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupUserEmotionListResp

import io.reactivex.Observable

import mtopsdk.mtop.domain.MethodEnum

/**
 * 表情仓库
 */
class EmotionRepository {

    /**
     * 通过分页获取用户的所有表情
     *
     * @param req 分页请求
     *
     * @return 表情列表
     */
    fun getUserEmotionList(req: PageReq): Observable<WhaleGroupUserEmotionListResp> {
        // All paging values come from the PageReq, and the list is parsed into
        // WhaleGroupUserEmotionListResp.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.userservice.getuseremoticonlist",
            "1.0",
            MethodEnum.GET,
            req,
            WhaleGroupUserEmotionListResp::class.java
        )
    }

    /**
     * 上传 表情
     *
     * @param req 上传表情请求
     *
     * @return 上传表情响应
     */
    fun uploadEmotions(req: WhaleGroupUploadEmotionReq): Observable<WhaleGroupEmotionUploadListResp> {
        // Like every call in this class, this is sent with GET. The method is picked per call by
        // this argument, so changing it here affects only the upload.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.userservice.uploademoticon",
            "1.0",
            MethodEnum.GET,
            req,
            WhaleGroupEmotionUploadListResp::class.java
        )
    }

    /**
     * 收藏表情
     *
     * @param req 表情收藏请求
     *
     * @return 表情收藏响应
     */
    fun favoriteEmotion(req: WhaleFavEmotionReq): Observable<WhaleFavEmotionResp> {
        // The reply is parsed into its own WhaleFavEmotionResp type, not the shared
        // WhaleResultResp that deleteEmotions and topEmotions use.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.userservice.favoriteemoticon",
            "1.0",
            MethodEnum.GET,
            req,
            WhaleFavEmotionResp::class.java
        )
    }

    /**
     * 删除表情
     *
     * @param req 表情删除请求
     *
     * @return 表情删除响应
     */
    fun deleteEmotions(req: WhaleEmotionDeleteReq): Observable<WhaleResultResp> {
        // The fields of WhaleEmotionDeleteReq decide which emoticons are removed; the reply is the
        // generic WhaleResultResp.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.userservice.deleteemoticons",
            "1.0",
            MethodEnum.GET,
            req,
            WhaleResultResp::class.java
        )
    }

    /**
     * 置顶表情
     *
     * @param req 表情置顶请求
     *
     * @return 表情置顶响应
     */
    fun topEmotions(req: WhaleEmotionTopReq): Observable<WhaleResultResp> {
        // Shares the WhaleResultResp reply type with deleteEmotions, so callers can handle both
        // results with one code path.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.userservice.topemoticons",
            "1.0",
            MethodEnum.GET,
            req,
            WhaleResultResp::class.java
        )
    }
}
