/*
 * Holds one city record read by Gson from the cityID, cityName and parentID keys, with an integer
 * view of the parent id.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName

class CityInfo {

    /**
     * 城市id
     */
	@SerializedName("cityID")
    var cityId: String = ""

    /**
     * 城市名称
     */
	@SerializedName("cityName")
    var cityName: String = ""

    /**
     * 上级 id
     */
	@SerializedName("parentID")
    var parentId: String = ""

    /**
     * Parses parentId on each read with String.toInt(), so "110000" gives 110000, while the empty
     * default or non-digit text throws NumberFormatException.
     */
    val parentIdInt: Int
        get() = parentId.toInt()

    override fun toString(): String {
        return "cityID=$cityId, cityName=$cityName, parentID=$parentId"
    }
}
