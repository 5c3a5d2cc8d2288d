/*
 * Display sizes in pixels, converted from 80, 120 and 200 dp once at enum initialization.
 */
package com.sl.whale.component.media.constants

import com.sl.whale.common.util.extension.dpToPx

enum class ImageDisplayType(val size: Int) {
    Small(80.dpToPx()), Middle(120.dpToPx()), Big(200.dpToPx())
}
