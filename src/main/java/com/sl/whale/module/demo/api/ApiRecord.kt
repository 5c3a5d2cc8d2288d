/*
 * Serializable holder for one API call: its request, response, method and HTTPS flag. It is
 * stamped with the wall-clock time when created, and mTimeCost stays -999 until a cost is stored.
 */
package com.sl.whale.module.demo.api

import java.io.Serializable

import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * 记录api请求
 */
class ApiRecord : Serializable {
    var requestTimeMillis: Long = System.currentTimeMillis()

    var mRequestBeginTimeNano: Long = 0
    var mMtopRequest: MtopRequest? = null
    var mMtopResponse: MtopResponse? = null
    var mMethod: MethodEnum? = null
    var mUseHttps: Boolean = false
    var mTimeCost: Long = -999L

}
