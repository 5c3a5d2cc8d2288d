package com.sl.whale.module.produce.jingbandv5.load.task

/**
 * Unpacks a downloaded resource zip of the band (song, instrument, pads); the same task as
 * RecordUnzipTask.
 */
typealias ResourceUnzipTask = RecordUnzipTask
