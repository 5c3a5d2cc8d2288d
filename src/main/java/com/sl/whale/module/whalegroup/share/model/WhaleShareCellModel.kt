/*
 * Data for one share-option cell: a drawable icon, a label and a share-type code, with -1 and an
 * empty title as unset defaults.
 */
package com.sl.whale.module.whalegroup.share.model

import android.support.annotation.DrawableRes
import com.sl.whale.module.whalegroup.share.ui.WhaleShareViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleShareViewHolder::class)
class WhaleShareCellModel {

    @DrawableRes
    var iconRes: Int = -1
    var title: String = ""
    var shareType: Int = -1
}
