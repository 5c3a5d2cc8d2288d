/*
 * Reports that a product card was shown. It builds tracking parameters from the card and the
 * fragment's track map and sends them as an impression event; the position argument is not used.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean

internal class ProductImpressHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupProductCardBaseBean, Int) -> Unit {

    override fun invoke(bean: WhaleGroupProductCardBaseBean, position: Int) {
        val map = TrackParamsBuilder.buildProductParams(bean, binder.fragment.getTrackMap())
        binder.fragment.trackImpress("作品卡片曝光", map)
    }
}
