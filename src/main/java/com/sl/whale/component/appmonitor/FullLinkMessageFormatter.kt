package com.sl.whale.component.appmonitor

/**
 * Formats the properties of a full-link alarm as JSON with the base device/user info.
 */
object FullLinkMessageFormatter {
    @JvmStatic
    fun format(properties: Map<String, Any?>): String = BaseMonitor.format(properties)
}
