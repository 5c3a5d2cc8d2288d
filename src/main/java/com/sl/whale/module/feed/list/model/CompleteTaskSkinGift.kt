/*
 * Serializable pair of read-only video and skin ids, empty by default.
 */
package com.sl.whale.module.feed.list.model

import java.io.Serializable

class CompleteTaskSkinGift : Serializable {
    val videoId: String = ""

    val skinId: String = ""
}
