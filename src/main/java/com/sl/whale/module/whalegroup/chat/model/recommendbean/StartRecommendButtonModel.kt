/*
 * Immutable serializable button state: enabled flag, label text and visibility.
 */
package com.sl.whale.module.whalegroup.chat.model.recommendbean

import java.io.Serializable

data class StartRecommendButtonModel(val isEnable: Boolean, val text: String, val isShow: Boolean) : Serializable
