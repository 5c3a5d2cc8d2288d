package com.sl.whale.rank.model

/** A row of the special-field rank list, with its place in its card ([PositionItemType]). */
open class RankModelBase {
    var positionType: Int = PositionItemType.NORMAL_ITEM
}
