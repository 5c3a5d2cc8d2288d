/*
 * On each invoke, passes the jingBandBoard slot path, the same path the save methods return, to
 * the given action. It does not check that the file exists.
 */
package com.sl.whale.module.produce.jingband.util

import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager

/**
 * 获取经板编辑本地文件路径
 */
class LoadJingBandBoardAction(private val action: (String) -> Unit) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        return action.invoke(
            WhaleTempFileManager.instance
                .getFilePath(
                    "jingBandBoard",
                    WhaleFileType.FILE_TYPE_JING_BAND
                )
        )
    }
}
