/*
 * Link span drawn in linkColor with no underline; a click opens url through Navigator.
 */
package com.sl.whale.module.whalegroup.chat.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.selvanix.music.navigator.Navigator

class SchemeClickSpan(
    private val context: Context,
    private var url: String?,
    @ColorInt private var linkColor: Int
) :
    ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // url is passed exactly as stored, even when it is null.
        Navigator.fromUrl(url).navigate()
    }
}
