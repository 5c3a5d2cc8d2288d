/*
 * Renders a plain text notification row. inflateContentNotification builds the inner view with one
 * text view, and internalBindData sets the display message, then reports an impression with the
 * text view, position and bean. Impressions go out on every bind, so a row bound again after
 * scrolling is reported again.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupTextNotificationBean
import com.selvanix.music.component.viewbinder.OnItemImpressionListener
import com.selvanix.music.uikit.LegoViewHolder

/**
 * A plain text notification of the group (someone joined, a task was completed): the message with
 * its highlighted names. Each bind is reported to the impression listener.
 */
@LegoViewHolder(bean = WhaleGroupTextNotificationBean::class)
class WhaleGroupTextNotificationViewHolder : WhaleGroupBaseNotificationViewHolder<WhaleGroupTextNotificationBean>() {

    private var mText: TextView? = null
    /**
     * Null until the setter runs; until then, binds report no impression.
     */
    private var mOnItemImpressionListener: OnItemImpressionListener<WhaleGroupTextNotificationBean>? = null

    fun setMOnItemImpressionListener(listener: OnItemImpressionListener<WhaleGroupTextNotificationBean>) {
        mOnItemImpressionListener = listener
    }

    override fun inflateContentNotification(parent: FrameLayout?): View? {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_chat_text_notification_item, parent, false)
        mText = view.findViewById(R.id.whale_group_text_notification_text)
        return view
    }

    override fun internalBindData(data: WhaleGroupTextNotificationBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        mText?.text = data.getDisplayMsg()
        // This runs after the text is set, so the listener sees the view with its current message.
        mOnItemImpressionListener?.onItemImpress(mText, position, data)
    }
}
