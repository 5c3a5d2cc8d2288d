package com.sl.whale.module.feed.barrage.downloader.file

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * Writes downloaded barrage bytes into a folder, in a file named after their MD5 (so the same
 * voice saved twice lands in one file), and returns that file's path.
 */
object FileSaver {

    fun saveBytes(saveDir: String, bytes: ByteArray): String {
        val dir = File(saveDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, FileMd5Checker.md5Hex(bytes))
        FileOutputStream(file).use { it.write(bytes) }
        return file.absolutePath
    }
}
