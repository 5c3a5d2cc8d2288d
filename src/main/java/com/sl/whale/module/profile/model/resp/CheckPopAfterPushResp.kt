/*
 * Gson-mapped response with two integer flags that default to 0 and an optional nested PopParam
 * holding a link, display text and an integer limit. The companion constants 1 to 3 name activity
 * types.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckPopAfterPushResp : Serializable {
    @SerializedName("pop_param")
    var popParam:PopParam?=null
    @SerializedName("pop_flag")
    var popFlag:Int ?=0
    @SerializedName("pop_activity")
    var popActivity:Int ?=0
    class PopParam :Serializable{

        @SerializedName("link")
        var  activityLink:String ?=null
        @SerializedName("show_context")
        var  showContext:String ?=null

        @SerializedName("activityTipsMax")
        var activityTipsMax: Int = 0
    }

    companion object{
        //kol
        const val ACTIVITY_KOL = 1 //1活动类型使⽤kol，
        //普通的问答链接
        const val ACTIVITY_COMMON =2 // 2活动类型使⽤通用问答链接
        //分享
        const val ACTIVITY_SHARE = 3 // 3活动类型使⽤分享网址

    }
}
