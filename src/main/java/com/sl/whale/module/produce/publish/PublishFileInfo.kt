package com.sl.whale.module.produce.publish

import java.io.Serializable

/**
 * One uploaded file of a work, sent as JSON with the publish call: its md5, size and, for an
 * image, its width and height.
 */
class PublishFileInfo : Serializable {
    var md5: String? = null
    var fileSize: Long = 0
    var width: Int = 0
    var height: Int = 0
}
