/*
 * Serializable label with nullable type and content strings, both empty by default.
 */
package com.sl.whale.module.feed.list.model

import java.io.Serializable

class RecommendLabel : Serializable {
    var type: String? = ""
    var content: String? = ""

    companion object {
        const val TYPE_OFFICIAL = "0"
    }
}
