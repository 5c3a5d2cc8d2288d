/*
 * Room type converters that turn a list of JingEasyGenreModel into a JSON string column and back,
 * using GsonHelper for parsing and encoding.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.TypeConverter
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel

class JingBandEasyConverters {

    @TypeConverter
    fun stringToObject(value: String?): List<JingEasyGenreModel> {
        // A null or empty value skips parsing, and any exception thrown while parsing is
        // swallowed, so the caller gets an empty list either way.
        return if (TextUtils.isEmpty(value)) {
            ArrayList()
        } else {
            val listType = object : TypeToken<List<JingEasyGenreModel>>() {}.type
            var phones: List<JingEasyGenreModel> = ArrayList()
            try {
                phones = GsonHelper.fromJsonList(value!!, listType)
            } catch (e: Exception) {
            }

            phones
        }
    }

    @TypeConverter
    fun objectToString(list: List<JingEasyGenreModel>?): String {
        var json = ""
        // An encoding failure also leaves the empty string, so a bad list is stored the same way
        // as an empty one.
        if (null != list && list.isNotEmpty()) {
            try {
                json = GsonHelper.toJson2(list)
            } catch (e: Exception) {
            }
        }
        return json
    }

}
