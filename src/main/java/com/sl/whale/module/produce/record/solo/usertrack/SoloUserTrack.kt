/*
 * Sends analytics events for the solo singing page under a fixed page name and measures how long
 * original-vocal playback ran. updateSingingState adds each START-to-PAUSE or START-to-END span to
 * rightsDuration, and trackOriginalListenDuration then reports that total. Event properties live
 * in one shared map that is only ever added to, so keys from earlier calls go out with later
 * events.
 */
package com.sl.whale.module.produce.record.solo.usertrack

import com.sl.whale.component.usertrack.UtTrackHelper

class SoloUserTrack {

    private val pageName: String = "独唱页"
    private var startTimeMillis: Long = 0
    private var rightsDuration: Long = 0    //时间累计

    private val properties = HashMap<String, Any?>()

    fun trackEvent(eventName: String, map: Map<String, Any?>?) {
        map?.let {
            properties.putAll(map)
        }
        UtTrackHelper.commitTrack(pageName, eventName, properties)
    }

    fun trackPageExposure(name: String? = null, map: Map<String, Any?>? = null) {
        // Exposure events send the given map directly instead of the shared properties.
        UtTrackHelper.commitClickTrack(pageName, name ?: "页面曝光", map)
    }

    //时长相关的内容
    fun trackOriginalListenDuration(map: Map<String, Any?>?) {
        map?.let {
            properties.putAll(map)
            // rights_duration is added only when a map is passed; otherwise properties is sent
            // unchanged.
            properties.put("rights_duration", rightsDuration)
        }
        UtTrackHelper.commitTrack(pageName, "原唱试听时长", properties)
    }

    fun updateSingingState(state: OriginalSingingState) {
        when (state) {
            OriginalSingingState.START -> {
                startTimeMillis = System.currentTimeMillis()
            }
            OriginalSingingState.END -> {
                // With no running START, startTimeMillis is 0 and nothing is added. For example,
                // START at 10,000 ms and END at 13,500 ms adds 3,500.
                val stopTimeMillis = if (startTimeMillis == 0L) startTimeMillis else System.currentTimeMillis() - startTimeMillis
                rightsDuration += stopTimeMillis
                startTimeMillis = 0
            }
            OriginalSingingState.PAUSE -> {
                val stopTimeMillis = if (startTimeMillis == 0L) startTimeMillis else System.currentTimeMillis() - startTimeMillis
                rightsDuration += stopTimeMillis
            }
            else -> {
            }
        }
    }

    enum class OriginalSingingState {
        START,
        PAUSE,
        END,
        NONE
    }
}
