/*
 * Payload describing a file to upload, with its type and path.
 */
package com.sl.whale.component.publisher.params.payload

data class FileUploadParams(
    val fileType: String,
    val filePath: String,
    private val useFileName: Boolean
) : BaseParams() {
}
