/*
 * Mutable holder of a selection limit, current count, stuck-point flag and media type.
 */
package com.sl.whale.component.media.model

import com.sl.whale.component.media.constants.GalleryMediaType

data class GallerySelectedInfo(
    var maxCount: Int,
    var selectCount: Int,
    var isStuckPointMode: Boolean,
    var selectMediaType: GalleryMediaType
)
