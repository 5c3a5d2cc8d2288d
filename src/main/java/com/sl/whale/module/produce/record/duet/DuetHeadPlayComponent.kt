/*
 * Animates a duet head list by part type: types 0 and 1 play that same index and type 2 plays all
 * heads, while other types, or fewer than two heads, do nothing.
 */
package com.sl.whale.module.produce.record.duet

import com.sl.whale.common.view.funheadview.FunHeadListLayout

class DuetHeadPlayComponent : DuetPartHeadImagePlayer.IPlayComponent {

    override fun play(listLayout: FunHeadListLayout, type: Int) {
        if (listLayout.itemCount() >= 2) {
            when (type) {
                0 -> listLayout.playIndex(0)
                1 -> listLayout.playIndex(1)
                2 -> listLayout.playAll()
            }
        }
    }
}
