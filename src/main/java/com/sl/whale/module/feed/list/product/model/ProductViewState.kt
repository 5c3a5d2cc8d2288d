/*
 * Holds, as mutable fields, an obtain type and the StateLayout state to show for it.
 */
package com.sl.whale.module.feed.list.product.model

import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * 获取作品时的摇一摇状态
 */
data class ProductViewState(
        var obtainType: Int,
        var state: StateLayout.State
) {
    override fun toString(): String {
        return "ShakeLoadingStatus(obtainType=$obtainType, state=$state)"
    }
}
