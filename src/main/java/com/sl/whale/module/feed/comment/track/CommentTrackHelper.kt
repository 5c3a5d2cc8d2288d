/*
 * Forwards tracking calls to UtTrackHelper: trackEvent commits a plain track, trackCustomEvent a
 * click track, both passing page, event and map straight through.
 */
package com.sl.whale.module.feed.comment.track

import com.sl.whale.component.usertrack.UtTrackHelper

class CommentTrackHelper {

    fun trackEvent(pageName: String, eventName: String, map:Map<String,*>?){
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun trackCustomEvent(pageName: String, eventName: String, map:Map<String,*>?){
        UtTrackHelper.commitClickTrack(pageName, eventName, map)
    }
}
