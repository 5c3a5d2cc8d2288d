/*
 * Returns a file's size in bytes, or 0 when the path does not exist.
 */
package com.sl.whale.common.util.extension

import java.io.File

fun getFileSize(filePath: String): Long {
    val file = File(filePath)
    return if (file.exists()) {
        file.length()
    } else
        0
}
