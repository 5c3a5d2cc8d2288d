/*
 * Event the manager posts with success set to true once low latency takes effect.
 */
package com.sl.whale.module.produce.jingband.manager

import com.selvanix.music.eventcenter.IEvent
import java.io.Serializable

class HuaweiLowLatencyEvent(var success: Boolean) : IEvent, Serializable
