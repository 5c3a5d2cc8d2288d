/*
 * Room type converters that turn a list of JingGenreResource into a JSON string column and back,
 * with GsonHelper parsing and encoding.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.TypeConverter
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.produce.jingband.model.JingGenreResource

class JingGenreConverters {

    @TypeConverter
    fun stringToObject(value: String?): List<JingGenreResource> {
        // A null or empty column reads as an empty list, and any exception from parsing is
        // swallowed and returns that same empty list.
        return if (TextUtils.isEmpty(value)) {
            ArrayList()
        } else {
            val listType = object : TypeToken<List<JingGenreResource>>() {}.type
            var phones: List<JingGenreResource> = ArrayList()
            try {
                phones = GsonHelper.fromJsonList(value!!, listType)
            } catch (e: Exception) {
            }

            phones
        }
    }

    @TypeConverter
    fun objectToString(list: List<JingGenreResource>?): String {
        var json = ""
        // An empty or null list, or a failed encode, is stored as an empty string, which reads
        // back as an empty list.
        if (null != list && list.isNotEmpty()) {
            try {
                json = GsonHelper.toJson2(list)
            } catch (e: Exception) {
            }
        }
        return json
    }

}
