/*
 * A single callback that signals engine initialization has finished.
 */
package com.alibaba.xlab.library.xim.service.listener

interface IXIMEngineListener {

    /**
     * 引擎初始化完成
     */
    fun onInitFinished()

}
