/*
 * Copies bundled assets into app storage. A demo mp4 and jpg go to paths from ResourceFileManager.
 * The dc and fd files then go into a folder for the ASR model directory type under
 * WhaleFileManager's cache dictionary.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.common.util.SDCardUtil
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleDirectoryType
import com.sl.whale.manager.file.WhaleFileType
import java.io.File

class ResourcesTask : Task("InitResources") {

    public override fun a() {
        val mp4Path = ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_MP4)
        val jpgPath = ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_JPG)
        SDCardUtil.instance.copyAssetFile("bkg/demo.mp4", mp4Path)
        SDCardUtil.instance.copyAssetFile("bkg/demo.jpg", jpgPath)

        // The abbreviation serves both as the asset source folder and as the target subfolder
        // name.
        val resourceRoute = WhaleDirectoryType.DIRECTORY_TYPE_ASR_MODEL.abbreviation
        val assetDirectory = File(WhaleFileManager.getCacheDictionaryLazy().absolutePath + "/" + resourceRoute + "/")
        // The target folder is created before copying; mkdirs also creates any missing parent
        // directories.
        if (!assetDirectory.exists()) {
            assetDirectory.mkdirs()
        }
        //这俩参数文件要预置在应用目录
        SDCardUtil.instance.copyAssetFile("$resourceRoute/dc", assetDirectory.absolutePath + "/dc")
        SDCardUtil.instance.copyAssetFile("$resourceRoute/fd", assetDirectory.absolutePath + "/fd")


    }
}
