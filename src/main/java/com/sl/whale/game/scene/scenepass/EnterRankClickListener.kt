/*
 * One shared click listener that opens a fixed route through Navigator whenever a view it is
 * attached to is clicked.
 */
package com.sl.whale.game.scene.scenepass

import android.view.View
import com.selvanix.music.navigator.Navigator

internal class EnterRankClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        Navigator.from("expectopatronum://sf_rank").build().open()
    }

    companion object {
        val instance = EnterRankClickListener()
    }
}
