/*
 * buildSpan returns the same SpannableString it is given, without adding spans, whatever the
 * entity's type.
 */
package com.selvanix.music.component.ugc.core.text.a

import android.text.SpannableString
import com.selvanix.music.component.ugc.core.text.entity.TextEntityRange

class TextEntitySpanBuilder {

    companion object {

        fun buildSpan(text: String, spanString: SpannableString, textEntityRange: TextEntityRange): SpannableString {
            val type = textEntityRange.type
            return spanString
        }
    }
}
