/*
 * Pairs one return code with the action run when a response carries it.
 */
package com.sl.whale.data.net.mtop.errorhandler

interface IWhaleMtopErrorHandler {
    val errorCode: String
    /**
     * 处理业务错误
     * 在此接口进行特殊处理
     */
    fun handleError(retMessage: String)
}
