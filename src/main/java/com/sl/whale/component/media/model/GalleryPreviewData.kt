/*
 * Immutable value pairing a gallery media type with an integer position.
 */
package com.sl.whale.component.media.model

import com.sl.whale.component.media.constants.GalleryMediaType

data class GalleryPreviewData(
    val mediaType: GalleryMediaType,
    val position: Int
)
