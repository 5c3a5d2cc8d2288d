/*
 * Clickable span for one mentioned user in comment text. Tapping it opens the user detail page for
 * the extra's user_id. Drawing it applies the given color string and removes the underline.
 */
package com.sl.whale.common.base

import android.graphics.Color
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sl.whale.module.feed.comment.model.TextExtra
import com.selvanix.music.navigator.Navigator

class MentionSpan(
        private val extra: TextExtra,
        private val content: String,
        private val spannable: SpannableString,
        private val colorString: String
) : ClickableSpan() {

    override fun onClick(widget: View?) {
        Navigator.build("expectopatronum://userDetailPage").param("targetId", extra.user_id).open()
    }

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // colorString must be a valid color.
        ds?.color = Color.parseColor(colorString)
        ds?.isUnderlineText = false
    }
}
