package com.sl.whale.module.common.share.track

import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.common.share.report.ShareReporter

/**
 * The share panel's tracking calls, each sent through ShareReporter with the work's common
 * parameters (video, author, song, refer, topic).
 */
class ShareTracker(shareInfo: ShareCommonInfo, pageName: String) {

    private val reporter = ShareReporter(shareInfo, pageName)

    fun trackExposure(eventName: String) = reporter.reportEvent(eventName)

    fun trackClick(eventName: String) = reporter.reportEventRaw(eventName)

    /** Extras with a null value are left out. */
    fun trackEvent(eventName: String, extras: Map<String, Any?>) {
        val map = HashMap<String, Any>()
        extras.forEach { (k, v) -> if (v != null) map[k] = v }
        reporter.reportEventWithExtras(eventName, map)
    }

    fun trackShareChannel(channelName: String) = reporter.reportShare(channelName)

    /** open: whether barrages go on screen after this click. */
    fun trackBarrage(open: Boolean) = reporter.reportOnShelfSwitch(open)

    fun trackReport(content: String) = reporter.reportComplaint(content)

    fun trackRemoveTopic() = reporter.reportRemoveWork()

    /** isTop: the work is on top of the topic now, so this click takes it down. */
    fun trackTopicTop(isTop: Boolean?) = reporter.reportTopToggle(isTop == true)

    /** isTop: this click puts the video on top. */
    fun trackVideoTop(isTop: Boolean) = reporter.reportStick(isTop)
}
