/*
 * Payload listing image paths to publish, with file type and media type.
 */
package com.sl.whale.component.publisher.params.payload

data class MultiImageParams(
    val fileType: String,
    val pathList: ArrayList<String>,
    val publishMediaType: Int
) : BaseParams() {
}
