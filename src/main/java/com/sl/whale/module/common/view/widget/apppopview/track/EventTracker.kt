/*
 * Sends click or plain tracking events through UtTrackHelper, each carrying parameters built from
 * the current project. The WithParams variants copy the common parameters first and the caller's
 * map second, so caller keys replace common keys that have the same name. When there is no current
 * project, the common parameters are an empty map. getPublishParams builds publish fields that
 * callers can pass in as the extra map.
 */
package com.sl.whale.module.common.view.widget.apppopview.track

import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.WhaleSharePreference

object EventTracker {

    /**
     * Click variant; reportDelayedEvent differs only by using commitTrack instead of
     * commitClickTrack.
     */
    fun reportEvent(pageName: String, eventName: String) {
        UtTrackHelper.commitClickTrack(pageName, eventName, getCommonParams())
    }

    fun reportEventWithParams(pageName: String, eventName: String, map: Map<String, Any>) {
        val params = HashMap<String, Any>()
        params.putAll(getCommonParams())
        params.putAll(map)
        UtTrackHelper.commitClickTrack(pageName, eventName, params)
    }

    fun reportDelayedEvent(pageName: String, eventName: String) {
        UtTrackHelper.commitTrack(pageName, eventName, getCommonParams())
    }

    fun reportDelayedEventWithParams(pageName: String, eventName: String, map: Map<String, Any>) {
        val params = HashMap<String, Any>()
        params.putAll(getCommonParams())
        params.putAll(map)
        UtTrackHelper.commitTrack(pageName, eventName, params)
    }

    fun getCommonParams(): HashMap<String, String> {
        val projectInfo = ProjectPublisher.getProject()
        val hashMap = HashMap<String, String>()
        projectInfo?.let {
            val projectParams = ProjectTrackParams.buildProjectParams(it)
            hashMap.putAll(projectParams)
        }
        return hashMap
    }

    /**
     * upload_time is in whole seconds with truncation, so 2999 ms becomes 2. The drift-bottle
     * preference defaults to true (1), and with no project is_public is 1.
     */
    fun getPublishParams(totalTimeMs: Int): HashMap<String, Any> {
        val isPrivate = ProjectPublisher.getProject()?.publishInfo?.isPrivate ?: false
        val isDriftBottle = WhaleSharePreference.instance().getBooleanForWhale("select_send_drift_bottle", true)
        val map = HashMap<String, Any>()
        map["is_drift_bottle"] = if (isDriftBottle) 1 else 0
        map["is_public"] = if (isPrivate) 0 else 1
        map["upload_time"] = totalTimeMs / 1000
        return map
    }
}
