/*
 * Runs the bound item's clickAction on a row tap; data must be a non-null WhaleMessageSettingVO or
 * the cast throws.
 */
package com.sl.whale.module.message.ui

import android.view.View

import com.sl.whale.module.message.model.WhaleMessageSettingVO

internal class RootClickListener(private val data: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        (data as WhaleMessageSettingVO).clickAction?.run()
    }
}
