/*
 * Wraps the song tab list read from songTabDTOList, which stays null when the key is absent.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class ClientSongTabConfigResp : Serializable {

    @SerializedName("songTabDTOList")
    var tabConfig: ArrayList<SongTabConfigResp>? = null
}
