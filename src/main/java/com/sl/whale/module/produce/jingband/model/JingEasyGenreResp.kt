/*
 * Gson response body holding the genre list and guide resources, either of which stays null when
 * its key is absent.
 */
package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class JingEasyGenreResp : Serializable {
    @SerializedName("genreList")
    var genreList: List<JingEasyGenreModel>? = null

    @SerializedName("guideResource")
    var guideResource: List<JingGuideResourceModel>? = null
}
