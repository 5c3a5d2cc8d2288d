/*
 * Serializable record for one image: its thumbnail URL, its original URL, and which one to use.
 */
package com.sl.whale.module.pic

import java.io.Serializable

/**
 * description: 预览图
 */
class PicData : Serializable {
    var thumb: String = ""
    var origin: String = ""
    var useOrigin: Boolean = false
}
