package com.sl.whale.module.produce.jingband.usertrack

import android.os.Build

/**
 * Formats the fields of a band statistics event (download and load costs): every value as text,
 * plus the device fields the cost is judged by.
 */
class JingBandStatsFormatter {

    fun withExtras(params: Map<String, Any?>): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        params.forEach { (key, value) ->
            result[key] = value?.toString() ?: ""
        }
        result["device_model"] = Build.MODEL ?: ""
        result["os_version"] = Build.VERSION.SDK_INT.toString()
        return result
    }
}
