/*
 * Shared contract for gallery items that can be passed as Parcelable or Serializable, with a
 * mutable id and selection state.
 */
package com.sl.whale.component.media.model

import android.os.Parcelable
import com.sl.whale.component.media.constants.GalleryMediaType
import java.io.Serializable

interface BaseGalleryMedia : Parcelable, Serializable {

    var id: String

    val path: String

    val mediaType: GalleryMediaType

    val durationText: String

    var isSelected: Boolean
}
