/*
 * Gives every interceptor hook an empty default, with onExecute returning null, so subclasses
 * override only the hooks they need.
 */
package com.sl.whale.data.net.mtop.interceptor

import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MtopResponse

open class NoOpMTopConnectInterceptor : IWhaleMTopConnectInterceptor {
    override fun onPrepare(builder: MtopBusiness) {
    }

    override fun onExecute(builder: MtopBusiness): Any? = null

    override fun onFinish(response: MtopResponse?) {
    }

    override fun onSuccess(response: Any) {
    }

}
