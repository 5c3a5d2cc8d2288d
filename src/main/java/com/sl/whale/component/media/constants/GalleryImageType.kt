/*
 * Image format categories, with OTHER covering any format not listed.
 */
package com.sl.whale.component.media.constants

enum class GalleryImageType {
    PNG, JPG, GIF, BMP, OTHER
}
