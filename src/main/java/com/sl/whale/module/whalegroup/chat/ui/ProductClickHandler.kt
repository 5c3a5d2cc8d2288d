/*
 * Opens a product card's target and records a click. The bean's albumName is handed to Navigator
 * as the address to open; product tracking parameters are then built from the bean and the
 * fragment's track map and sent as a click event.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean
import com.selvanix.music.navigator.Navigator

internal class ProductClickHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupProductCardBaseBean) -> Unit {

    override fun invoke(bean: WhaleGroupProductCardBaseBean) {
        Navigator
                .of(bean.albumName)
                .open()

        val map = TrackParamsBuilder.buildProductParams(bean, binder.fragment.getTrackMap())
        binder.fragment.trackClick("点击作品卡片", map)
    }
}
