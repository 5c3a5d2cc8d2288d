package com.sl.whale.data.net.mtop.interceptor

import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MtopResponse

interface IWhaleMTopConnectInterceptor {

    fun onPrepare(builder: MtopBusiness)

    // A non-null result is used as the response
    fun onExecute(builder: MtopBusiness): Any?

    fun onFinish(response: MtopResponse?)

    /**
     * Receives the parsed response object; CacheMTopConnectInterceptor stores it here.
     */
    fun onSuccess(response: Any)

}
