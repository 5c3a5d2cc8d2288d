/*
 * Callback contract for click, long-click and impression events carrying an item's data.
 */
package com.sl.whale.module.common.view.widget

import android.view.View

interface WhaleLegoViewHolderListener {
    fun onClick(v: View, data: Any)
    fun onImpress(data: Any)
    fun onLongClick(v: View, data: Any)
}
