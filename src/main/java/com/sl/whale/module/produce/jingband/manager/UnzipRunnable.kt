/*
 * Runnable that unzips destZip into resourceFileFolder when run, so extraction can be handed to
 * another thread or executor.
 */
package com.sl.whale.module.produce.jingband.manager

import com.sl.whale.common.util.ZipUtils
import java.io.File

internal class UnzipRunnable(
        private val destZip: File,
        private val resourceFileFolder: File) : Runnable {
    override fun run() {
        ZipUtils.unzip(destZip.absolutePath, resourceFileFolder.absolutePath)
    }
}
