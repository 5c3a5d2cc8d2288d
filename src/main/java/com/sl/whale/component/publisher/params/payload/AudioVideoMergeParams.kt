/*
 * Payload naming the video and audio inputs and the output for muxing them.
 */
package com.sl.whale.component.publisher.params.payload

data class AudioVideoMergeParams(
    var srcVideoPath: String,
    val srcAudioPath: String,
    val dstVideoPath: String,
    val isMultiImg: Boolean = false
) : BaseParams()
