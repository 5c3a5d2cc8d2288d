/*
 * Room type converters that turn a list of PlayInstPat into a JSON string column and back, with
 * GsonHelper doing the parsing and encoding.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.TypeConverter
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.produce.jingbandv6.model.PlayInstPat

class JingBandPatsConverters {
    @TypeConverter
    fun stringToObject(value: String?): List<PlayInstPat> {
        // A null or empty value returns an empty list, and any parse exception is swallowed and
        // leaves that same empty default.
        return if (TextUtils.isEmpty(value)) {
            ArrayList()
        } else {
            val listType = object : TypeToken<List<PlayInstPat>>() {}.type
            var phones: List<PlayInstPat> = ArrayList()
            try {
                // value is already known to be non-empty here, so the fallback to an empty string
                // never applies.
                phones = GsonHelper.fromJsonList(value ?: "", listType)
            } catch (e: Exception) {
            }

            phones
        }
    }

    @TypeConverter
    fun objectToString(list: List<PlayInstPat>?): String {
        var json = ""
        // A null or empty list writes an empty string, which stringToObject then reads back as an
        // empty list.
        if (null != list && list.isNotEmpty()) {
            try {
                json = GsonHelper.toJson2(list)
            } catch (e: Exception) {
            }
        }
        return json
    }
}
