/*
 * String tags for where a recording was started; each value equals its constant's name.
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class RecordFrom {
    companion object {
        const val WebView = "WebView"
        const val SongTable = "SongTable"
        const val EditPublish = "EditPublish"
        const val Feed = "Feed"
        const val Search = "Search"
    }
}
