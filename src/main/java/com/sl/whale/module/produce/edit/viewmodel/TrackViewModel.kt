/*
 * Forwards edit-screen tracking calls to an EditTracker and adds common parameters built from the
 * current project. setProject must be called first, because every call reads mProject through
 * getCommonParams.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.util.Pair
import com.sl.whale.module.common.view.widget.apppopview.track.ProjectTrackParams
import com.sl.whale.module.produce.edit.track.EditTracker
import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.music.ktx.core.KtxContext

class TrackViewModel : KtxContext() {

    /**
     * lateinit: reading it before setProject throws UninitializedPropertyAccessException.
     */
    lateinit var mProject: KtvProject
    private val tracker = EditTracker()


    /** 设置项目 */
    fun setProject(project: KtvProject) {
        mProject = project
    }

    /** 获取公共参数 */
    fun getCommonParams(): HashMap<String, String> {
        // Built again on every tracking call from the current mProject.
        return ProjectTrackParams.instance.buildProjectParams(mProject)
    }

    /** 追踪事件 - 使用公共参数 */
    fun trackEvent(event: String) {
        tracker.trackEvent(event, getCommonParams())
    }

    /** 追踪事件 - 使用页面名和公共参数 */
    fun trackPageEvent(page: String, event: String) {
        tracker.trackPageEvent(page, event, getCommonParams())
    }

    /** 追踪事件 - 使用额外参数和公共参数 */
    fun trackEventWithParams(event: String, params: Map<String, Any>) {
        // Extra params are added after the common ones, so on a shared key the caller's value
        // wins.
        val allParams = HashMap<String, Any>()
        allParams.putAll(getCommonParams())
        allParams.putAll(params)
        tracker.trackEvent(event, allParams)
    }

    /** 追踪事件 - 使用页面名、额外参数和公共参数 */
    fun trackPageEventWithParams(page: String, event: String, params: Map<String, Any>) {
        val allParams = HashMap<String, Any>()
        allParams.putAll(getCommonParams())
        allParams.putAll(params)
        tracker.trackPageEvent(page, event, allParams)
    }

    /** 曝光事件 - 使用公共参数 */
    fun trackExposure(event: String) {
        tracker.trackExposure(event, getCommonParams())
    }

    /** 曝光事件 - 使用额外参数和公共参数 */
    fun trackExposureWithParams(event: String, params: Map<String, Any>) {
        val allParams = HashMap<String, Any>()
        allParams.putAll(getCommonParams())
        allParams.putAll(params)
        // Unlike trackExposure, this calls the tracker's WithParams variant with the merged map.
        tracker.trackExposureWithParams(event, allParams)
    }

    /** 追踪页面路径 */
    fun trackPageNode(node: Pair<String, String>) {
        // node is an android.util.Pair, not a kotlin.Pair.
        tracker.trackPageNode(node, getCommonParams())
    }
}
