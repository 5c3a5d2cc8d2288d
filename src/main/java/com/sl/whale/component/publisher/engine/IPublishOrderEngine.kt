/*
 * Declares the contract for a publish-order engine, which turns a parameter store into ordered
 * task units and reports the unit order it uses.
 */
package com.sl.whale.component.publisher.engine

import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.params.ParamsStore

interface IPublishOrderEngine {
    /**
     * 根据单元类型创建对应的任务队列
     */
    fun buildProcess(params: ParamsStore): List<EngineResponse>

    /**
     *  定向获取发布过程中各单元的顺序
     */
    fun taskOrder(): List<Int>
}
