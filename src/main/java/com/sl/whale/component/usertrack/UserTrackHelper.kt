/*
 * Thin static wrappers over UtTrackHelper: clicks go to commitClickTrack, exposures to
 * commitTrack, with page, key and args passed unchanged.
 */
package com.sl.whale.component.usertrack

/**
 * 按页面名发点击/曝光事件（经 [UtTrackHelper]）。
 */
object UserTrackHelper {

    @JvmStatic
    fun trackClick(page: String, key: String, args: Map<String, *>?) {
        UtTrackHelper.commitClickTrack(page, key, args)
    }

    @JvmStatic
    fun trackExpose(page: String, key: String, args: Map<String, *>?) {
        UtTrackHelper.commitTrack(page, key, args)
    }
}
