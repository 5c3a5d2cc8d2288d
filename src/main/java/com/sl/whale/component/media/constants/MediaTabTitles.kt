package com.sl.whale.component.media.constants

/**
 * The gallery picker's tab titles: images first, then videos, in the order of its pages.
 */
object MediaTabTitles {
    fun getTabTitles(): Array<String> = MediaTypeNames.getTypeNames()
}
