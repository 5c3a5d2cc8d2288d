/*
 * Pairs one recommended user's profile with their works, parsed by Gson from user_info and
 * video_list; either stays null if absent.
 */
package com.sl.whale.module.userrecommend.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

import java.io.Serializable

class UserRecommendResp : Serializable  {

    @SerializedName("user_info")
    var userInfo: UserRecommendUserInfoModel? = null

    @SerializedName("video_list")
    var videoList: ArrayList<UserWorkResp>? = null

}
