/*
 * Starts playback of a product card through the fragment's media control view model, then records
 * a play click with product tracking parameters.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean

internal class ProductPlayHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupProductCardBaseBean) -> Unit {

    override fun invoke(bean: WhaleGroupProductCardBaseBean) {
        // The cast throws ClassCastException for a bean that does not implement
        // ChatCardPlayableInterface. Since play comes first, such a failure also skips the
        // tracking below.
        binder.fragment.mWhaleMediaControlViewModel.play(bean as ChatCardPlayableInterface)

        val map = TrackParamsBuilder.buildProductParams(bean, binder.fragment.getTrackMap())
        binder.fragment.trackClick("点击作品播放", map)
    }
}
