/*
 * Holds a code, optional params and a mutable response map; prepare and finish are empty hooks for
 * subclasses.
 */
package com.sl.whale.component.publisher.engine.process

import com.sl.whale.component.publisher.params.payload.BaseParams

open class EngineResponse(
    val code: Int,
    val params: BaseParams?,
    val response: HashMap<String, Any> = hashMapOf()
) {
    var status: Int = 0
    open fun prepare(e: EngineResponse?) {}
    open fun finish(e: EngineResponse?) {}
}
