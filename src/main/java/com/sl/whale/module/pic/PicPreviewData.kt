/*
 * Serializable model passed to PicPreviewActivity: the pages, the starting page index, and a type
 * field.
 */
package com.sl.whale.module.pic

import java.io.Serializable

/**
 * description: 图片预览Model
 */
class PicPreviewData : Serializable {
    var picList: List<PicData>? = null
    var currentPage: Int = 0
    var type = PicPreviewActivity.getDefaultType()
}
