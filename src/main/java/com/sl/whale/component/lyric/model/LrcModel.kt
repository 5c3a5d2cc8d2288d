/*
 * Holds a lyric document for Gson and Java serialization. Only duration, start, end and sentences
 * carry @Expose, and start and end default to -1.
 */
package com.sl.whale.component.lyric.model

import com.google.gson.annotations.Expose
import java.io.Serializable

class LrcModel : Serializable {
    @Expose
    var duration:Int=0
    @Expose
    var start: Int = -1
    @Expose
    var end: Int = -1
    @Expose
    var sentences: List<LrcSentence> = listOf()

    var id = ""
    var artist = ""
    var title = ""
    var songName = ""
    var album = ""

}
