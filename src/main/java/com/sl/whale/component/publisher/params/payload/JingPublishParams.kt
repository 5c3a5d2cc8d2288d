/*
 * Payload carrying the path of a board file for publishing.
 */
package com.sl.whale.component.publisher.params.payload

data class JingPublishParams(val bandBoardFilePath: String) : BaseParams() {
}
