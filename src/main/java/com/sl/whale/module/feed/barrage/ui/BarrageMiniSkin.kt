/*
 * Pairs a skin id with its bitmap frames. The skin path is resolved through BarrageSkinResolver,
 * while the images path is one fixed asset folder for every skin.
 */
package com.sl.whale.module.feed.barrage.ui

import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver

class BarrageMiniSkin(val skinId: Int) {

    var skinBitmapFrame: BitmapFrame? = null
    var validBottleFrame: BitmapFrame? = null

    fun getSkinPath(): String {
        return BarrageSkinResolver.getImagesPath(false, skinId)
    }

    fun getImagesPath(): String {
        return "anim/whale_barrage_sonic/images"
    }
}
