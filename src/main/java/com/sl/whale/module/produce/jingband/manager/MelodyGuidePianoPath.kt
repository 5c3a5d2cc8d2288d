/*
 * Builds the absolute path of the guide-track piano SFZ file inside the registered resource
 * directory.
 */
package com.sl.whale.module.produce.jingband.manager

import com.sl.whale.manager.file.ResourceFileManager

object MelodyGuidePianoPath {
    /**
     * 引导音轨钢琴的sfz路径
     */
    fun getPianoSfzPath(): String {
        val resourceFileFolder = ResourceFileManager.registerDirectory().getDirectoryFile()
        // Joined with "/" and not checked for existence.
        return resourceFileFolder.absolutePath + "/Melody_Guide_Piano/Melody_Guide_Piano.sfz"
    }
}
