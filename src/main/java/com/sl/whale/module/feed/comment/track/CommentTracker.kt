/*
 * Forwards a page, event and optional map to UtTrackHelper as a click track.
 */
package com.sl.whale.module.feed.comment.track

import com.sl.whale.component.usertrack.UtTrackHelper

class CommentTracker{

    fun trackEvent(pageName: String, eventName: String, map:Map<String,*>?){
        UtTrackHelper.commitClickTrack(pageName, eventName, map)
    }

}
