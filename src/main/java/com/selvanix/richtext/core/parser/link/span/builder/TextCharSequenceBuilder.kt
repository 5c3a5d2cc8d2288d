package com.selvanix.richtext.core.parser.link.span.builder

import android.content.Context
import com.selvanix.linkify.LinkifyHelper
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener

/**
 * Builds a text whose web links are clickable and reported to the text click listener.
 */
class TextCharSequenceBuilder {
    private var listener: IWhaleGroupTextClickListener? = null

    fun setTextClickListener(listener: IWhaleGroupTextClickListener?): TextCharSequenceBuilder {
        this.listener = listener
        return this
    }

    fun build(text: String, context: Context): CharSequence {
        return LinkifyHelper(listener = listener).linkify(text, context)
    }
}
