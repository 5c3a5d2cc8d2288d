/*
 * Gson deserializer for ChorusInfo. It delegates to a plain Gson instance and falls back to an
 * empty ChorusInfo whenever parsing throws.
 */
package com.sl.whale.module.produce.record.data

import android.support.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Keep protects the class from removal or renaming by code shrinking.
 */
@Keep
class NullChorusInfoAdapter : JsonDeserializer<ChorusInfo> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ChorusInfo {
        // Returned when an exception is caught.
        val chorusInfo = ChorusInfo()
        try {
            val data = json.toString()
            if (data.isNotEmpty()) {
                val gson = Gson()
                return gson.fromJson(json, ChorusInfo::class.java)
            }
        } catch (e: Exception) {
        }
        return chorusInfo
    }
}
