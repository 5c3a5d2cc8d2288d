/*
 * Loads a flat city list from the city.json asset and groups it by parent id. Provinces are the
 * entries under parent 0, and each province's cities sit under that province's id. loadCityData
 * must run before the lookups; until then the lists are empty and the index-based getters throw.
 * The index-based getters go from provinces to the grouped map, while the id and name lookups scan
 * the flat list and fall back to fixed defaults.
 */
package com.sl.whale.module.profile.util

import android.content.Context
import android.util.SparseArray
import com.google.gson.Gson
import com.sl.whale.module.profile.model.CityInfo
import com.selvanix.music.util.DebugUtil
import java.nio.charset.Charset

object CityManager {
    private var cities: ArrayList<CityInfo> = ArrayList()
    private var provinces: ArrayList<CityInfo> = ArrayList()

    private var cityMaps:SparseArray<ArrayList<CityInfo>> = SparseArray()

    fun getProvinceNames(): ArrayList<String> = ArrayList<String>().apply {
        provinces.forEach {
            add(it.cityName)
        }
    }

    fun getCityNames(index: Int): ArrayList<String> {
        // The province cityId is parsed as an Int to match the parentIdInt keys; an id that is not
        // a number throws NumberFormatException.
        val key = provinces[index].cityId.toInt()
        val result = cityMaps.get(key)
        val name = ArrayList<String>()
        result.forEach {
            name.add(it.cityName)
        }
        return name
    }

    fun getCityName(pIndex:Int, cIndex:Int):String {
        return try {
            getCityNames(pIndex)[cIndex]
        } catch (e:Exception) {
            // Indices past the end fall back to the first entry: with 3 cities, a cIndex of 5
            // yields city 0.
            val pi = if (pIndex >= provinces.size) 0 else pIndex
            val result = cityMaps.get(provinces[pi].cityId.toInt())

            val ci = if (cIndex < result.size) cIndex else 0
            return getCityNames(pi)[ci]
        }
    }

    fun loadCityData(context: Context) {
        try {
            val assetManager = context.getAssets()
            val inputStream = assetManager.open("city.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            val jsonString = String(buffer, Charset.defaultCharset())
            cities = Gson().fromJson(jsonString, CityListType().type)
            cities.forEach {
                val key = it.parentIdInt
                // A new list is put into the map before the first add, so later entries with the
                // same parent extend that same list.
                var result = cityMaps[key]
                if (result == null) {
                    result = ArrayList()
                    cityMaps.put(key, result)
                }
                result.add(it)
            }
            provinces = cityMaps.get(0)

        } catch (e: Exception) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace()
            }
            ArrayList<CityInfo>()
        }
    }

    fun getCityNameById(cityId: String): String {
        // Linear scan over the flat list, where the first match wins if ids repeat.
        cities.forEach {
            if (cityId == it.cityId) {
                return it.cityName
            }
        }
        return "城市未知"
    }

    fun getCityIdByName(name: String): String {
        cities.forEach {
            if (name == it.cityName) {
                return it.cityId
            }
        }
        return "0"
    }

    fun getCityById(cityId: String): CityInfo {
        cities.forEach {
            if (it.cityId == cityId) {
                return it
            }
        }
        return CityInfo()
    }
}
