/*
 * Adds the feed-play fields to the app_version, os and report_timestamp it inherits from
 * BaseHighwayParam. Every field is nullable, and fastjson's JSON.toJSONString, which HighwaySender
 * uses, leaves null fields out by default, so fields never set are not sent.
 */
package com.sl.whale.module.highway.feed

import com.sl.whale.module.highway.base.BaseHighwayParam

/**
 * The fields of one feed-play report; counters stay null until an operation counts them.
 */
class FeedHighwayParam : BaseHighwayParam() {
    var video_id: String? = null
    var song_id: String? = null
    var trace_id: String? = null
    var bucket: String? = null
    var duration: Float? = null
    var page: String? = null
    var refer: String? = null
    /**
     * Takes a FeedOperationType value, e.g. 3 for AddComment.
     */
    var op_type: Int? = null
    var comment_count: Int? = null
    var comment_del_count: Int? = null
    var thumbup_count: Int? = null
    var thumbup_del_count: Int? = null
    var click_homepage_count: Int? = null
    var follow_count: Int? = null
    var sing_single: Int? = null
    var sing_chorus: Int? = null
    var sing_easy: Int? = null
    var sing_easy_publish: Int? = null
    var sing_play: Int? = null
    var start_play_timestamp: Long? = null
    var play_duration: Float? = null
    var dt: Float? = null
}
