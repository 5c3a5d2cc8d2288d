/*
 * Payload carrying the path of a lyric file to upload.
 */
package com.sl.whale.component.publisher.params.payload

data class JingBandLyricUploadParams(val jingBandLyricPath: String) : BaseParams() {
}
