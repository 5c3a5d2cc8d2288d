/*
 * Handles a tap on a shared comment card. It opens the url of the card's shared product through
 * Navigator, then records a click. The click parameters are built by buildShareCommentParams from
 * the card and the fragment's track map.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupSharedProductModel
import com.selvanix.music.navigator.Navigator

/**
 * 点击回流评论卡片
 */
internal class ShareCardClickHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupShareBaseBean) -> Unit {

    override fun invoke(bean: WhaleGroupShareBaseBean) {
        val productModel: WhaleGroupSharedProductModel? = bean.sharedProduct

        // When the card has no sharedProduct, Navigator receives a null url; the tracking below
        // still runs.
        Navigator
                .of(productModel?.url)
                .open()

        val map = TrackParamsBuilder.buildShareCommentParams(bean, binder.fragment.getTrackMap())
        binder.fragment.trackClick("点击回流评论卡片", map)
    }
}
