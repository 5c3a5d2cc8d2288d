/*
 * Groups complex search results into user, topic, solo and song lists, each read from its
 * same-named key; a missing key leaves that list empty, not null.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class WhaleSearchComplexResp : Serializable {
    @SerializedName("user")
    var user: ArrayList<WhaleSearchUserResp> = arrayListOf()

    @SerializedName("topic")
    var topic: ArrayList<WhaleSearchTopicResp> = arrayListOf()

    @SerializedName("solo")
    var solo: ArrayList<WhaleSearchSoloResp> = arrayListOf()

    @SerializedName("song")
    var song: ArrayList<WhaleSearchSongResp> = arrayListOf()
}
