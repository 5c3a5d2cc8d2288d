/*
 * Fills a caller-supplied map with tracking properties for a video page, taken from a work
 * response and the current user. The same map instance is written to and returned. When bean is
 * null, the map comes back untouched.
 */
package com.sl.whale.module.screenrecorder.util

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.UserManager

object VideoPageProperties {
    fun buildPageProperties(
        bean: UserWorkResp?,
        pageProperties: MutableMap<String, String>,
        refer: String
    ): Map<String, String> {
        // Keys already in the map are overwritten; any other entries are kept.
        if(bean!=null){
            pageProperties["song_id"] =
                bean.song_id.toString()
            pageProperties["video_id"] = bean.id.toString()
            pageProperties["author_id"] = bean.user_id.toString()

            pageProperties["refer"] = refer
            pageProperties["trace_id"] = bean.trace_id
            pageProperties["bucket"] = bean.bucket

            pageProperties["is_concerned"] = bean.isConcerned.toString()
            pageProperties["is_thumbup"] = bean.isThumbup.toString()
            // The current user's id is compared with the author id as strings, giving "true" or
            // "false".
            pageProperties["is_self"] =
                (UserManager.getUser().getUserId() == bean.user_id.toString()).toString()
        }
        return pageProperties
    }
}
