/*
 * Holds no data; the LegoBean annotation only ties each instance to
 * WhaleHomeDrawerBindPhoneViewHolder for rendering.
 */
package com.sl.whale.module.home.sidedrawer.ui.viewholder.bean

import com.sl.whale.module.home.sidedrawer.ui.viewholder.WhaleHomeDrawerBindPhoneViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleHomeDrawerBindPhoneViewHolder::class)
class WhaleHomeDrawerBindPhoneItemBean
