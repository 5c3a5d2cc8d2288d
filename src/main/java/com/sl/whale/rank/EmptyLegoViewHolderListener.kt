/*
 * Provides a shared OnLegoViewHolderListener whose onCreate does nothing, for adapters that need a
 * listener but no per-holder setup.
 */
package com.sl.whale.rank

import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

internal class EmptyLegoViewHolderListener : OnLegoViewHolderListener {
    override fun onCreate(holder: ILegoViewHolder) {

    }

    private object SingleHolder {
        val instance = EmptyLegoViewHolderListener()
    }

    companion object {
        /**
         * The companion's lazy property hands out the one instance created in SingleHolder.
         */
        val instance: EmptyLegoViewHolderListener by lazy { SingleHolder.instance }
    }
}
