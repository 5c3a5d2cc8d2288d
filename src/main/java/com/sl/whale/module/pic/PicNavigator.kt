/*
 * Wraps image URLs in PicData entries inside a PicPreviewData, then opens the preview screen
 * through Navigator with that model as a serializable extra under PicPreviewActivity's data key.
 */
package com.sl.whale.module.pic

import com.selvanix.music.navigator.Navigator

object PicNavigator {
    /**
     * 打开图片列表
     */
    fun openPicList(picList: List<String>, currentPage: Int) {
        val pic = PicPreviewData()
        val data: ArrayList<PicData> = arrayListOf()

        for (path: String in picList) {
            data.add(PicData().apply {
                this.origin = path
                // Because thumb stays empty and useOrigin is true, PicPageBinder goes straight to
                // its else branch: it hides the see-origin button, loads origin, and the save
                // button saves origin.
                this.useOrigin = true
            })
        }

        pic.picList = data
        pic.currentPage = currentPage

        Navigator.from("expectopatronum://pic_preview")
                .putSerializable(PicPreviewActivity.getPicDataKey(), pic)
                .go()
    }

    @Suppress("unused")
    fun openSinglePic(thumb: String?, origin: String?) {
        val pic = PicPreviewData()
        val data: ArrayList<PicData> = arrayListOf()
        data.add(PicData().apply {
            // Null arguments become empty strings. If thumb is non-empty and origin is not in disk
            // cache, the thumb is shown first and the see-origin button appears.
            this.thumb = thumb ?: ""
            this.origin = origin ?: ""
        })
        pic.picList = data
        pic.currentPage = 0

        Navigator.from("expectopatronum://pic_preview")
                .putSerializable(PicPreviewActivity.getPicDataKey(), pic)
                .go()
    }
}
