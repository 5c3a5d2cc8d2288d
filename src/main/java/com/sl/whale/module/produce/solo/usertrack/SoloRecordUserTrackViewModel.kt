/*
 * Forwards every tracking call to one SoloRecordTracker. Screens that get this view model from the
 * same owner share that tracker, together with the params and project bound to it.
 */
package com.sl.whale.module.produce.solo.usertrack

import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

/**
 * The solo record screens' tracking, shared through ViewModelProviders: each event carries the
 * common params of the bound song and project ([SoloRecordTracker]).
 */
class SoloRecordUserTrackViewModel : KtxContext() {

    private val tracker = SoloRecordTracker()

    fun bindParams(params: Params) = tracker.bindParams(params)

    fun bindProject(project: KtvProject) = tracker.bindProject(project)

    fun logEvent(eventName: String) = tracker.logEvent(eventName)

    /**
     * This overload does the same as logEventWithParams; both reach the tracker's params variant.
     */
    fun logEvent(eventName: String, map: Map<String, Any>) = tracker.logEventWithParams(eventName, map)

    fun logEventWithParams(eventName: String, map: Map<String, Any>) = tracker.logEventWithParams(eventName, map)

    /**
     * With only a page name, this logs a page exposure, not a page event.
     */
    fun logPageEvent(pageName: String) = tracker.logPageExposure(pageName)

    /**
     * A null event name is sent as an empty string.
     */
    fun logPageEvent(pageName: String, eventName: String?) = tracker.logPageEvent(pageName, eventName ?: "")

    fun logPageEventWithParams(pageName: String, eventName: String, map: Map<String, Any?>) {
        val params = HashMap<String, Any>()
        // Null values are dropped because the tracker takes a map of non-null values.
        map.forEach { (k, v) -> if (v != null) params[k] = v }
        tracker.logPageEventWithParams(pageName, eventName, params)
    }

    fun logSubPageExposure(subPageName: String) = tracker.logSubPageExposure(subPageName)

    fun logPageExposure(pageName: String) = tracker.logPageExposure(pageName)

    fun logOriginalSingingDuration() = tracker.logOriginalSingingDuration()

    fun onSingingStateChanged(state: SoloRecordUserTrack.OriginalSingingState) =
        tracker.onSingingStateChanged(state)
}
