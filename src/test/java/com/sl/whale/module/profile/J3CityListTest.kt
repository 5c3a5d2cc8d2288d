package com.sl.whale.module.profile

import android.app.Application
import com.sl.whale.module.profile.util.CityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J3 (edit profile): the city picker reads the bundled city list — provinces are the top-level
 * entries, each with its own cities — and the profile stores a city by id and shows it by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class J3CityListTest {

    @Test
    fun thePickerListsProvincesAndTheirCitiesAndNamesMapToIds() {
        CityManager.loadCityData(RuntimeEnvironment.getApplication())

        val provinces = CityManager.getProvinceNames()
        assertTrue("no provinces read from city.json", provinces.isNotEmpty())
        val guangdong = provinces.indexOf("广东")
        assertTrue("广东 is not a province: $provinces", guangdong >= 0)
        assertEquals(listOf("广州", "深圳", "珠海"), CityManager.getCityNames(guangdong))
        assertEquals("深圳", CityManager.getCityName(guangdong, 1))

        // what the edit screen saves and shows back
        val id = CityManager.getCityIdByName("深圳")
        assertEquals("440300", id)
        assertEquals("深圳", CityManager.getCityNameById(id))
        assertEquals("440000", CityManager.getCityById(id).parentId)
        assertEquals("0", CityManager.getCityIdByName("不存在的城市"))
        assertEquals("城市未知", CityManager.getCityNameById("999999"))
    }
}
