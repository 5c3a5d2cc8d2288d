/*
 * Stores a list of JingBandGenreModel in one text column for Room and reads it back, with
 * GsonHelper doing the JSON work in both directions.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.TypeConverter
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel

class JingBandConverters {

    @TypeConverter
    fun stringToObject(value: String?): List<JingBandGenreModel> {
        // A null or empty column reads as an empty list, and a parse failure is caught below and
        // leaves the same empty default.
        return if (TextUtils.isEmpty(value)) {
            ArrayList()
        } else {
            val listType = object : TypeToken<List<JingBandGenreModel>>() {}.type
            var phones: List<JingBandGenreModel> = ArrayList()
            try {
                phones = GsonHelper.fromJsonList(value!!, listType)
            } catch (e: Exception) {
            }

            phones
        }
    }

    @TypeConverter
    fun objectToString(list: List<JingBandGenreModel>?): String {
        var json = ""
        // Null and empty lists are both written as an empty string, so either one reads back as an
        // empty list and null is not kept.
        if (null != list && list.isNotEmpty()) {
            try {
                json = GsonHelper.toJson2(list)
            } catch (e: Exception) {
            }
        }
        return json
    }

}
