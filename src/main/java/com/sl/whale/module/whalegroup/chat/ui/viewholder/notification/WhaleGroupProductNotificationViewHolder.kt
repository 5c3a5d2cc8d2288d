/*
 * Renders a notification row about a work. The base class asks inflateContentNotification for the
 * inner view, and internalBindData fills the message, title, price and image on each bind. The tap
 * handler is attached once at inflation and reads dataBean when the tap happens, so a reused
 * holder reports the bean it currently shows. Taps reach a host only through setMOnClickListener.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupProductNotificationBean
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder

/**
 * A notification about a work (product) of the group: the message, the work's image, title and
 * price. A tap on the card goes to [OnViewHolderClick.clickProduct].
 */
@LegoViewHolder(bean = WhaleGroupProductNotificationBean::class)
class WhaleGroupProductNotificationViewHolder : WhaleGroupBaseNotificationViewHolder<WhaleGroupProductNotificationBean>() {

    interface OnViewHolderClick {
        fun clickProduct(data: WhaleGroupProductNotificationBean)
    }

    private var mText: TextView? = null
    private var mTitle: TextView? = null
    private var mPrice: TextView? = null
    private var mImage: RemoteImageView? = null
    /**
     * Null until setMOnClickListener is called; until then, taps do nothing.
     */
    private var mOnClickListener: OnViewHolderClick? = null

    fun setMOnClickListener(listener: OnViewHolderClick) {
        mOnClickListener = listener
    }

    override fun inflateContentNotification(parent: FrameLayout?): View? {
        // The view is inflated against parent for its layout params but is not attached, since
        // attachToRoot is false.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_chat_product_notification_item, parent, false)
        mText = view.findViewById(R.id.whale_group_product_notification_text)
        mTitle = view.findViewById(R.id.whale_group_product_notification_title)
        mPrice = view.findViewById(R.id.whale_group_product_notification_price)
        mImage = view.findViewById(R.id.whale_group_product_notification_image)
        view.setOnClickListener { dataBean?.let { mOnClickListener?.clickProduct(it) } }
        return view
    }

    override fun internalBindData(data: WhaleGroupProductNotificationBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        mText?.text = data.getDisplayMsg()
        mTitle?.text = data.productTitle
        mPrice?.text = data.productPrice
        // An empty image url skips the load call.
        if (data.productImage.isNotEmpty()) {
            ImageLoaderFacade.display(mImage, data.productImage)
        }
    }
}
