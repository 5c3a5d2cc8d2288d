package com.sl.whale.module.search.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.resp.WhaleAssociaiteResp
import com.sl.whale.module.search.model.resp.WhaleHotSearchResp
import com.sl.whale.module.search.model.resp.WhaleSearchComplexResp
import com.sl.whale.module.search.model.resp.WhaleSearchSoloResp
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.sl.whale.module.search.model.resp.WhaleSearchTopicResp
import com.sl.whale.module.search.model.resp.WhaleSearchUserResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 搜索
 * */
interface ApiSearchService {

    /**
     * 综合搜索
     * @param keyword 关键词
     * @param pageSize 分页数
     * @param pageNum 页码
     * */
    @GET("/api/v2/search/all/?")
    fun getComplexSearch(@Query("keyword") keyword: String, @Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<WhaleSearchComplexResp>>

    /**
     * 联想词
     * @param keyword 关键词
     * */
    @GET("/api/v2/sug/?")
    fun getAssociaite(@Query("keyword") keyword: String): Observable<BaseResp<WhaleAssociaiteResp>>


    /**
     * 热门推荐
     * */
    @POST("/api/v1/recommend/keyword")
    fun getHotSearch(): Observable<BaseResp<ArrayList<WhaleHotSearchResp>>>


    /**
     * 搜索话题
     * @param keyword 关键词
     * @param pageSize 分页数
     * @param pageNum 页码
     * */
    @GET("/api/v2/search/topic/?")
    fun getTopicSearch(@Query("keyword") keyword: String, @Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<ArrayList<WhaleSearchTopicResp>>>

    /**
     * 搜索用户
     * @param keyword 关键词
     * @param pageSize 分页数
     * @param pageNum 页码
     * */
    @GET("/api/v2/search/user/?")
    fun getUserSearch(@Query("keyword") keyword: String, @Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<ArrayList<WhaleSearchUserResp>>>


    /**
     * 搜索歌曲
     * @param keyword 关键词
     * @param pageSize 分页数
     * @param pageNum 页码
     * */
    @GET("/api/v2/search/song/?")
    fun getSongSearch(@Query("keyword") keyword: String, @Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<ArrayList<WhaleSearchSongResp>>>


    /**
     * 搜索作品
     * @param keyword 关键词
     * @param pageSize 分页数
     * @param pageNum 页码
     * */
    @GET("/api/v2/search/solo/?")
    fun getWorksSearch(@Query("keyword") keyword: String, @Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<ArrayList<WhaleSearchSoloResp>>>
}
