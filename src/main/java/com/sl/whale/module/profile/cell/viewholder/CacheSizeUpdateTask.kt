/*
 * Writes the size, suffixed with M, into the holder's subtitle on the main thread.
 */
package com.sl.whale.module.profile.cell.viewholder

internal class CacheSizeUpdateTask(private val callback: CacheSizeCallback, private val fileSize: Double) : Runnable {
    override fun run() {
        val data = callback.holder.data
        // The holder may be rebound to another item before the size arrives, so id 9 is checked
        // again here.
        if (data != null && data.id == 9) {
            callback.holder.mSubTitle.text = fileSize.toString() + "M"
        }
    }
}
