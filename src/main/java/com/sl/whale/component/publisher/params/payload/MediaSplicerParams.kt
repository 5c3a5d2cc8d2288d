/*
 * Payload for splicing chosen gallery media into a clip of totalPlayTime from startOffsetTime.
 */
package com.sl.whale.component.publisher.params.payload

import com.sl.whale.component.media.model.BaseGalleryMedia

data class MediaSplicerParams(
    val gallerySelectMediaList: ArrayList<BaseGalleryMedia>,
    val totalPlayTime: Long,
    val onlyOneVideoSelected: Boolean,
    val startOffsetTime: Long,
    val isRhythmMVMode: Boolean,
    val rhythmMVFilePath: String
) : BaseParams() {
}
