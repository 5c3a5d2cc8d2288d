/*
 * Sends a like for a product card in the current group, then records the click. The group id comes
 * from the group view model's current group info. The card's extension is serialized to JSON and
 * passed along with its shopName and msgId.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.alibaba.fastjson.JSON
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean

internal class ProductLikeHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupProductCardBaseBean) -> Unit {

    override fun invoke(bean: WhaleGroupProductCardBaseBean) {
        val groupInfoVo: WhaleGroupInfoVO? = binder.fragment.groupViewModel.currentGroupInfo()
        // With no current group info, an empty group id is sent rather than skipping the request.
        val groupId = groupInfoVo?.groupId ?: ""

        // The elvis operator guarantees likeProduct always receives a non-null string.
        var extensionStr: String = JSON.toJSONString(bean.extension) ?: ""
        binder.fragment.chatViewModel.likeProduct(1, groupId, bean.shopName, bean.msgId, extensionStr)

        val map = TrackParamsBuilder.buildProductParams(bean, binder.fragment.getTrackMap())
        binder.fragment.trackClick("点击作品喜欢", map)
    }
}
