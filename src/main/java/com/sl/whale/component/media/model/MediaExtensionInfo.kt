/*
 * Holds technical details of one media file, keyed by its path. The body properties start at zero,
 * empty or Unknown until a caller fills them in.
 */
package com.sl.whale.component.media.model

import com.sl.whale.component.media.constants.GalleryMediaType
import java.io.Serializable

data class MediaExtensionInfo(
    val path: String
) : Serializable {

    var bitrate: Int = 0
    var duration: Int = 0
    var fileSize: Long = 0
    var fps: Float = 0.0f
    var height: Int = 0
    var rotation: Int = 0
    var width: Int = 0
    var mediaType: GalleryMediaType = GalleryMediaType.Unknown
    var format: String = ""

    /**
     * Only path decides equality and hash. Changing the mutable properties never changes either,
     * so an instance stays findable in hashed collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaExtensionInfo) return false
        return path == other.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }
}
