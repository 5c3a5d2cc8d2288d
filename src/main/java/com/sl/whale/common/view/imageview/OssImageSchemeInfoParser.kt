/*
 * Converts a non-empty image URL that contains the image domain into an OssUrlInfo whose dirPath
 * is the URL with its x-oss-process=image segment removed and whose fileName is empty. canHandle
 * accepts any non-empty URL, but parseUrlToOssSchemeInfo still returns null for URLs without the
 * domain.
 */
package com.sl.whale.common.view.imageview

import android.text.TextUtils

import com.selvanix.music.image.OssSchemeInfoParseHandler
import com.selvanix.music.image.OssUrlInfo

/**
 * oss图片链接解析
 */
class OssImageSchemeInfoParser : OssSchemeInfoParseHandler {
    override fun canHandle(url: String?): Boolean = !TextUtils.isEmpty(url)

    companion object {
        private const val IP_IMAGE_DOMAIN = "cdn.example"
    }

    override fun parseUrlToOssSchemeInfo(url: String?): OssUrlInfo? = if (TextUtils.isEmpty(url)) {
        null
    } else {
        buildOssSchemeInfo(url!!)
    }

    private fun buildOssSchemeInfo(url: String): OssUrlInfo? {
        val schemeInfo = OssUrlInfo(1).apply {
            // dirPath存储url中x-oss-process=image前的部分加(&后面部分)
            if (url.indexOf(IP_IMAGE_DOMAIN) != -1) {
                var realUrl = url
                // url包含以下two-type oss字符串，需要裁剪掉
                // 类型一:...guid.JPG?x-oss-process=image/format,webp/resize,w_640,limit_0
                // 类型二:...flv?x-oss-process=image/resize,w_750/auto-orient,1/format,jpg&vframe/jpg/offset/5
                val ossIndex = url.indexOf("x-oss-process=image")
                if (ossIndex != -1) {
                    val ossTail = url.substring(ossIndex)
                    val andIndex = ossTail.indexOf("&")
                    // Keeps the "?" before the segment and re-appends everything from the first
                    // "&" after it, e.g. "a.jpg?x-oss-process=image/resize,w_750&vframe/jpg"
                    // becomes "a.jpg?&vframe/jpg"; with no "&" it becomes "a.jpg?".
                    realUrl = url.substring(0, ossIndex)
                    if (andIndex != -1) {
                        // url包含数字水印，需保留&及后面内容
                        realUrl += ossTail.substring(andIndex)
                    }
                }

                dirPath = realUrl
                fileName = ""
            } else {
                // apply is inline, so this return leaves buildOssSchemeInfo itself with null
                // rather than just the lambda.
                return null
            }
        }
        return schemeInfo
    }
}
