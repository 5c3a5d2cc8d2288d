/*
 * Wraps a list of banner responses in a serializable model whose LegoBean annotation binds it to
 * WhaleBannerViewHolder; the list is required at construction.
 */
package com.sl.whale.module.home.discover.model

import com.sl.whale.module.home.discover.repository.resp.BannerResp
import com.sl.whale.module.home.discover.viewholder.WhaleBannerViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleBannerViewHolder::class)
class WhaleBannerModel : Serializable {

    var bannerList: ArrayList<BannerResp>

    constructor(bannerList: ArrayList<BannerResp>) {
        this.bannerList = bannerList
    }
}
