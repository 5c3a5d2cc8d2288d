package com.selvanix.music.component.dialog.bottomsheet

import com.selvanix.music.uikit.LegoBean

/**
 * One row of a bottom sheet menu: its title, an optional icon (0 for none), and its state.
 */
@LegoBean(vhClass = BottomSheetItemViewHolder::class)
class BottomSheetItemModel(
    var title: String? = null,
    var iconRes: Int = 0,
    var selected: Boolean = false,
    var enabled: Boolean = true
)
