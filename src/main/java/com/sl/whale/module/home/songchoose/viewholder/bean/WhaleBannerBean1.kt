/*
 * Banner bean shown by the type-1 view holder; its data counts as legal only with exactly three
 * banner entries, and null counts as zero.
 */
package com.sl.whale.module.home.songchoose.viewholder.bean

import com.sl.whale.module.home.songchoose.viewholder.WhaleBannerViewHolderByType1
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleBannerViewHolderByType1::class)
class WhaleBannerBean1: WhaleBannerBaseBean() {
	override fun isLegalData(): Boolean {
		return (data?.bannerData?.size ?: 0) == 3
	}
}
