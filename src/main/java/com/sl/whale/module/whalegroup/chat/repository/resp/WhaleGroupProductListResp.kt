/*
 * Paged list of products in a group, with keys mapped by Gson names rather than fastjson.
 * productList is null when absent, while pageResponse starts as a fresh PageResp and needs no null
 * check.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.letter.model.PageResp

import java.io.Serializable
import java.util.ArrayList

class WhaleGroupProductListResp : Serializable {

    /**
     * 商品列表
     */
    @SerializedName("productList")
    var productList: ArrayList<NewUserWorkResp>? = null

    /**
     * 分页
     */
    @SerializedName("pageResponse")
    var pageResponse = PageResp()

}
