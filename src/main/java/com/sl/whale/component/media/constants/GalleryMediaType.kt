/*
 * Kinds of gallery media entry; ordinal order is Unknown, Video, Image.
 */
package com.sl.whale.component.media.constants

enum class GalleryMediaType {
    Unknown, Video, Image
}
