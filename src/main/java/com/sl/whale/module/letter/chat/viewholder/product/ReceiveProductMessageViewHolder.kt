/*
 * Receive-side product card holder, registered for ReceiveProductMessageModel. It gives the base
 * class the receive layout and view ids, and adds an online indicator. The base binding runs
 * first, then the indicator's visibility is set from onlineStatus.
 */
package com.sl.whale.module.letter.chat.viewholder.product

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.module.letter.chat.viewholder.bean.product.ReceiveProductMessageModel
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = ReceiveProductMessageModel::class)
class ReceiveProductMessageViewHolder : BaseProductMessageViewHolder() {

    private var userOnlineIcon: ImageView? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        (data as? ReceiveProductMessageModel)?.let {
            if (it.onlineStatus) {
                userOnlineIcon?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space, so the card does not shift when the user goes
                // offline.
                userOnlineIcon?.visibility = View.INVISIBLE
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)

        // Found in the returned view; null if the receive layout lacks this id, in which case
        // binding skips it.
        userOnlineIcon = view.findViewById(R.id.whale_chat_receive_online_icon)
        return view
    }

    override fun layoutId(): Int {
        return R.layout.whale_chat_receive_product_card_item
    }


    override fun timeId(): Int {
        return R.id.whale_chat_receive_time
    }

    override fun avatarId(): Int {
        return R.id.whale_chat_receive_avatar
    }

    override fun msgId(): Int {
        return R.id.whale_chat_receive_msg
    }

    override fun imgId(): Int {
        return R.id.whale_chat_receive_pic
    }


}
