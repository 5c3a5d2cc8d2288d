/*
 * Carries a page name with its string parameters and renders those parameters as a query string.
 */
package com.sl.whale.component.windvane.jsbridge

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.util.SchemeUtils

 class JumpPageBean {
    @SerializedName("pageName")
    var pageName: String? = null
    @SerializedName("params")
    var params: Map<String, String>? = null

    /**
     * Joins key=value pairs with &, renaming keys through paramKeyMapping and passing each value
     * through SchemeUtils.decodeParamValue; params {id:7, t:x} with mapping {t:type} give
     * id=…&type=….
     */
    fun appendParams(paramKeyMapping: Map<String, String>? = null): String {
        val sb = StringBuffer()
        // Null or empty params yield an empty string.
        if (params == null) return sb.toString()

        var first = true
        params?.entries?.forEach {
            var key = it.key
            paramKeyMapping?.forEach { (mapKey, mapValue) ->
                if (key == mapKey) {
                    key = mapValue
                }
            }
            if (first) {
                sb.append("$key=${SchemeUtils.decodeParamValue(key, it.value)}")
                first = false
            } else {
                sb.append("&$key=${SchemeUtils.decodeParamValue(key, it.value)}")
            }
        }
        return sb.toString()
    }
}
