/*
 * One lyric line whose start, stop and fullText carry @Expose, while fakeFlag and the word list do
 * not.
 */
package com.sl.whale.component.lyric.model

import com.google.gson.annotations.Expose
import java.io.Serializable

class LrcSentence : Serializable {
    var fakeFlag = false

    @Expose
    var start = 0

    @Expose
    var stop = 0

    @Expose
    var fullText = ""

    var words: List<LrcWord> = emptyList()
}
