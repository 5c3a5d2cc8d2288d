/*
 * Provides one shared listener whose onCreate callback does nothing, for adapters that need a
 * listener.
 */
package com.sl.whale.module.home.discover.viewholder

import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

internal object LegoViewHolderNoOpListener : OnLegoViewHolderListener {

    override fun onCreate(holder: ILegoViewHolder) {
    }

}
