/*
 * Holds the songs of one topic page in a list that starts empty.
 */
package com.sl.whale.module.home.discover.repository.resp

import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp

import java.io.Serializable

class WhaleTopicOrderSongResp : Serializable {

    var data: ArrayList<WhaleSongResp> = ArrayList()
}
