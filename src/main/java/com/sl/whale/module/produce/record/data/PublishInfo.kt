/*
 * Holds the publish settings chosen for a recorded work in one Serializable data class, with every
 * field mutable.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.module.feed.comment.model.TextExtra
import java.io.Serializable

data class PublishInfo(
        var userVideoName: String?,
        var publishDesc: String?,
        var isPrivate: Boolean,
        var isOpenDuet: Boolean,
        var topic: String?,
        var atUserExtra: List<TextExtra>?
): Serializable
