package com.sl.whale.module.feed.barrage.downloader.file

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Checks a downloaded barrage file against the MD5 the server gave. An empty expected MD5 accepts
 * any existing file; a missing file never passes. Case is ignored.
 */
object FileMd5Checker {

    fun checkMd5(filePath: String, md5: String?): Boolean {
        val file = File(filePath)
        if (!file.exists()) return false
        if (md5.isNullOrEmpty()) return true
        return fileMd5(file).equals(md5, ignoreCase = true)
    }

    fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return hex(digest.digest())
    }

    fun md5Hex(bytes: ByteArray): String = hex(MessageDigest.getInstance("MD5").digest(bytes))

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02x", it) }
}
