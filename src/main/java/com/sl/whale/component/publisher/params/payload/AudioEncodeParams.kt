/*
 * Payload giving source and target paths plus sample rate and channel count for audio encoding.
 */
package com.sl.whale.component.publisher.params.payload

data class AudioEncodeParams(
    val srcPath: String,
    val dstPath: String,
    val sampleRate: Int,
    val channels: Int
) : BaseParams() {
}
