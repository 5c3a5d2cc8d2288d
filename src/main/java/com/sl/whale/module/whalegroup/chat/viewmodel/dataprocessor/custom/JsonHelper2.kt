/*
 * Parses JSON text into a given class with fastjson, turning any parse exception into a null
 * result instead of throwing.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.fastjson.JSON

internal object JsonHelper2 {
    val instance: JsonHelper2 get() = this

    fun <T> fromJson(text: String, clazz: Class<T>): T? {
        var result: T? = null
        try {
            result = JSON.parseObject(text, clazz)
        } catch (e: Exception) {
            // ignore
        }
        return result
    }
}
