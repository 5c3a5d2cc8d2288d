/*
 * Derives a local file name for a background download from its numeric id plus the extension of
 * the URL's last path segment, using the name of the background's id.
 */
package com.sl.whale.module.produce.publish.pickbg

import com.sl.whale.component.download.WhaleDownloadManager
import com.selvanix.music.util.StringUtil

import java.io.File

class BgDownloadManager constructor(dirFile: File) : WhaleDownloadManager(dirFile) {
    fun buildFileName(bkgId: Long, url: String): String {
        var file = ""
        if (!StringUtil.isEmpty(url)) {
            val slashIndex = url.lastIndexOf('/')
            // The segment is taken only when a '/' sits after index 0 and before the last '?'. So
            // a URL with no query string gets no extension: "a/b/clip.mp4?x=1" with id 42 gives
            // "42.mp4", while "a/b/clip.mp4" gives "42".
            if (slashIndex in 1..url.lastIndexOf('?') - 1) {
                file = url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'))
            }
        }

        val baseName = if (StringUtil.isEmpty(file)) {
            bkgId.toString()
        } else {
            val s = file.lastIndexOf('.')
            if (s < 0) {
                bkgId.toString()
            } else {
                "$bkgId${file.substring(s)}"
            }
        }
        return baseName
    }
}
