/*
 * Holds typed text with its TextExtra spans, each linking a range to a user id.
 */
package com.sl.whale.module.feed.comment.model

import java.util.ArrayList

class InputResult {
    var content: String = ""
    var jsonExtraList: List<TextExtra> = ArrayList()
}
