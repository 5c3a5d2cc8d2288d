/*
 * Checks the API request recorder. record feeds one request and its response into an
 * ApiRecordMemoryCache under the same time value. The list activity shows the records, and
 * ApiRecordCache is cleared around each test while debug mode is switched on and then off again.
 * The first test lays out the RecyclerView by hand and reads its row texts; the second turns debug
 * off and expects no recent records.
 */
package com.sl.whale.module.demo.api

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.util.DebugUtil
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** S2: the API request recorder lists the requests the app sent (newest first) with their answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class S2Test {

    @Before
    fun setUp() {
        // Cleared first, so records left by other tests can't change the counts.
        ApiRecordCache.clear2()
        DebugUtil.setDebug(true)
    }

    @After
    fun tearDown() {
        ApiRecordCache.clear2()
        // The debug flag is global, so it is turned off again to keep it from reaching other
        // tests.
        DebugUtil.setDebug(false)
    }

    /**
     * The same time is given to the request and to its response. The test expects one row per time
     * value, with that response's code and cost on it: code 200 and cost 120 here.
     */
    private fun record(cache: ApiRecordMemoryCache, time: Long, api: String) {
        val request = MtopRequest().apply { apiName = api; version = "1.0" }
        cache.recordRequest(time, request, MethodEnum.GET, true)
        cache.recordResponse(time, 120, MtopResponse(api, "1.0", "SUCCESS", "调用成功").apply { responseCode = 200 })
    }

    @Test
    fun recordedRequestsAreListedNewestFirst() {
        // The activity is built without this instance, so records written through it are expected
        // to reach the list through the shared state that clear2 resets.
        val cache = ApiRecordMemoryCache()
        record(cache, 1000L, "mtop.whale.song.songservice.gettopicsongs")
        record(cache, 2000L, "mtop.ep.recommendServer.api.v1.recommend.keyword")

        val activity = Robolectric.buildActivity(ApiRequestListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.refresh_recycler)
        // The RecyclerView creates its child views only during layout; without this, getChildAt
        // would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, list.adapter!!.itemCount)
        val first = list.getChildAt(0).findViewById<TextView>(R.id.api_name).text.toString()
        val second = list.getChildAt(1).findViewById<TextView>(R.id.api_name).text.toString()
        // The record with time 2000 was added second and must be listed first, so the list runs
        // newest first.
        assertEquals("mtop.ep.recommendServer.api.v1.recommend.keyword", first)
        assertEquals("mtop.whale.song.songservice.gettopicsongs", second)
        val info = list.getChildAt(0).findViewById<TextView>(R.id.sub_info).text.toString()
        // The response's responseCode of 200 and the cost of 120 are expected to show as
        // "code=200" and "cost=120ms".
        assertTrue(info, info.contains("code=200") && info.contains("cost=120ms"))
    }

    @Test
    fun nothingIsRecordedOutsideDebugMode() {
        // Overrides the debug mode that setUp switched on, so recording happens with debug off.
        DebugUtil.setDebug(false)
        record(ApiRecordMemoryCache(), 3000L, "mtop.whale.production.topicservice.gettopicinfo")
        assertEquals(0, ApiRecordCache.getRecentRecords().size)
    }
}
