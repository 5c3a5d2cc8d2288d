/*
 * Turns a hint card into clickable text in two passes over its placeholders. The first pass
 * replaces each placeholder symbol in the text and records where the replacement now sits by
 * writing replaceSt and replaceEd onto the item. The second pass builds the SpannableString and
 * puts a SchemeClickSpan on each recorded range.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.sl.whale.module.whalegroup.chat.widget.SchemeClickSpan

object WhaleGroupHintSpanBuilder {

    fun buildSpannableHint(context: Context, hint: WhaleGroupHintCardBean, type: Int): SpannableString {
        var s = hint.text
        hint.placeHolders.forEach {
            if (it.replaceSymbol.isEmpty()) {
                return@forEach
            }
            // The first index is found before replacing, and the text before it is unchanged. For
            // "Hi {a}!" with {a} replaced by Bob, s2 is 3, s becomes "Hi Bob!", and the span
            // covers 3 to 6.
            val s2 = s.indexOf(it.replaceSymbol)
            if (s2 < 0) {
                return@forEach
            }
            //先更新字符串
            s = s.replace(it.replaceSymbol, it.replaceText)
            //更新好了再记录更新后的replaceSt,replaceEd
            val ed2 = s2 + it.replaceText.length
            it.replaceSt = s2
            it.replaceEd = ed2
        }
        val ss = SpannableString(s)
        hint.placeHolders.forEach {
            // Items whose symbol was empty or not found keep -1 and get no span.
            if (it.replaceSt == -1 || it.replaceEd == -1) {
                return@forEach
            }
            ss.setSpan(
                SchemeClickSpan(context, it.schemeUrl, type),
                it.replaceSt,
                it.replaceEd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ss
    }
}
