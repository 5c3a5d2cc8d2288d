/*
 * Serializable custom payload with an int type, string data, a title and a summary, defaulting to
 * 0 and empty strings.
 */
package com.alibaba.xlab.library.xim.entity

import java.io.Serializable

class XIMMessageCustomContent : Serializable {
    var type: Int = 0
    var data: String = ""
    var title: String = ""
    var summary: String = ""

    override fun toString(): String {
        return "XIMMessageCustomContent(type=$type, data='$data', title='$title', summary='$summary')"
    }
}
