/*
 * A clickable text span that draws its text in linkColor with no underline and, when tapped, hands
 * linkUrl to the listener, adding an http scheme if the text lacks one.
 */
package com.selvanix.linkify

import android.content.Context
import android.support.annotation.ColorInt
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener

/**
 * 点击链接时会触发{@link IWhaleGroupTextClickListener#onUrlClick(String)}回调
 * 所有关于点击事件的处理需要在{@link IWhaleGroupTextClickListener}中实现
 */
class LinkSpan(private val context: Context, private var listener: IWhaleGroupTextClickListener?) : ClickableSpan() {

    /**
     * 链接，可能不含有协议头。
     */

    var linkUrl: String? = null
    /**
     * 协议头默认为http
     */
    private val defaultScheme = "http"

    /**
     * 链接颜色
     */
    @ColorInt
    var linkColor = -65536

    /**
     * The base call applies the paint's default link styling first, and the two lines after it
     * then replace that color and turn off the underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        if (!TextUtils.isEmpty(linkUrl)) {
            linkUrl?.let { url ->

                val url = if (url.startsWith(defaultScheme)) {
                    url
                } else {
                    // 有些url不带协议头，需要手动添加
                     "$defaultScheme://$url"

                }

                listener?.onUrlClick(url)
            }
        }
    }

}
