/*
 * Copies plain text into a spannable and attaches a new LinkSpan to each web address the regex
 * finds. Every span gets this helper's color and listener, and the span's range is the matched
 * text.
 */
package com.selvanix.linkify

import android.content.Context
import android.support.annotation.ColorInt
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener
import java.util.regex.Pattern

/**
 *
 *
 * @param linkColor 链接颜色
 * @param listener  点击链接时会触发{@link IWhaleGroupTextClickListener#onUrlClick(String)}回调
 * 所有关于点击事件的处理需要在{@link IWhaleGroupTextClickListener}中实现
 *
 */
class LinkifyHelper(
        @ColorInt private var linkColor: Int = ResourceUtils.getColor2(R.color.whale_brand_color),
        var listener: IWhaleGroupTextClickListener? = null) {

    private val urlRegex = "(?:(?:https?):\\/\\/|www\\.|ftp\\.)(?:\\([-A-Za-z0-9+&@#/%=~_|$?!:,.]*\\)|[-A-Za-z0-9+&@#/%=~_|$?!:,.])*(?:\\([-A-Za-z0-9+&@#/%=~_|$?!:,.]*\\)|[A-Za-z0-9+&@#/%=~_|$])"
    private val urlPattern = Pattern.compile(urlRegex)
    fun linkify(content: String,context: Context): Spannable {
        val spannableStr = SpannableStringBuilder()
        spannableStr.append(content)
        val urlMatch = urlPattern.matcher(content)

        while(urlMatch.find()) {
            val url = urlMatch.group()
            val linkClick = LinkSpan(context,listener)
            linkClick.linkColor = linkColor
            linkClick.linkUrl = url

            val start = urlMatch.start()
            // The end equals urlMatch.end(), and the exclusive-exclusive flag keeps text inserted
            // at either edge outside the span.
            spannableStr.setSpan(linkClick, start, urlMatch.start() + url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableStr

    }
}
