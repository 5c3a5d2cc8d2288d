/*
 * Immutable value pair of a scheme URL and common share info.
 */
package com.sl.whale.module.feed.list.model

import com.sl.whale.module.common.share.model.ShareCommonInfo

data class ProductShareData(val schemeUrl: String, val shareInfo: ShareCommonInfo) {
}
