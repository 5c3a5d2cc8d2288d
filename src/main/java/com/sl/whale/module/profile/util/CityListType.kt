/*
 * Gson type token that lets fromJson build an ArrayList of CityInfo.
 */
package com.sl.whale.module.profile.util

import com.google.gson.reflect.TypeToken
import com.sl.whale.module.profile.model.CityInfo

internal class CityListType : TypeToken<ArrayList<CityInfo>>()
