package com.sl.whale.module.login.model.resp

import java.io.Serializable

/**
 * 运营商响应的数据结构
 */

data class OperatorTokenModel(
        //获取token结果的返回码
        val code: String?,
        //获取token结果的相关描述信息
        val message: String?,
        //方法调用请求标识码
        val requestCode:String?,
        //用户当前网络环境的运营商
        val vendorName: String?,
        val token:String?):Serializable
