/*
 * When invoked, writes the given string unchanged into the jingBandBoard slot, replacing any board
 * saved there by JingBandDataStore.
 */
package com.sl.whale.module.produce.jingband.util

import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager

/**
 * 经板编辑保存到本地
 */
class SaveJingBandBoardAction(private val data: String) : () -> Unit{

    override fun invoke() {
        //保存到本地
        WhaleTempFileManager.instance
            .saveFile(
                "jingBandBoard",
                WhaleFileType.FILE_TYPE_JING_BAND,
                data
            )
    }
}
