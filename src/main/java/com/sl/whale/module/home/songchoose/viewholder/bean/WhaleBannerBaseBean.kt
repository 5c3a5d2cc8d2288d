/*
 * Serializable base for banner beans; each holds one optional banner response, and subclasses
 * decide whether that data is usable.
 */
package com.sl.whale.module.home.songchoose.viewholder.bean

import com.sl.whale.module.home.songchoose.model.resp.WhaleBannerInfoItemResp

import java.io.Serializable

abstract class WhaleBannerBaseBean : Serializable {
	var data: WhaleBannerInfoItemResp? = null
	abstract fun isLegalData(): Boolean
}
