package com.sl.whale.module.produce.record.status

/**
 * States of the download of a song's recording resources (accompaniment, lyric, MIDI, background):
 * begun, finished, failed. The record screens observe them through LiveData.
 */
object RecordDownloadStatus {

    class DownloadState(val code: Int, val name: String) {
        override fun toString(): String = "DownloadState($name)"
    }

    @JvmField
    val downloadBegin = DownloadState(1, "downloadBegin")

    @JvmField
    val downloadFinish = DownloadState(3, "downloadFinish")

    @JvmField
    val downloadFail = DownloadState(4, "downloadFail")
}
