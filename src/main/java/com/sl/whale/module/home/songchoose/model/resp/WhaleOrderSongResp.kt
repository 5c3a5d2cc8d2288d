/*
 * Song-list payload inside BaseResp; data stays null when the JSON has no data key.
 */
package com.sl.whale.module.home.songchoose.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleOrderSongResp: Serializable {
    @SerializedName("data")
    var data : ArrayList<WhaleSongResp>? = null
}
