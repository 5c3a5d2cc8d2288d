/*
 * Send-side product card holder, registered for SendProductMessageModel. It gives the base class
 * the send layout and view ids, and adds a failure marker with an optional message. The base
 * binding runs first, then this class sets the error views from sendError and errMsg.
 */
package com.sl.whale.module.letter.chat.viewholder.product

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.letter.chat.viewholder.bean.product.SendProductMessageModel
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = SendProductMessageModel::class)
class SendProductMessageViewHolder : BaseProductMessageViewHolder() {
    private var mErrImg: ImageView? = null
    private var mErrMsg: TextView? = null//错误信息

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        (data as? SendProductMessageModel)?.let {
            // With sendError true and a non-empty errMsg, both views show. With sendError true and
            // an empty errMsg, only the icon shows. With sendError false, both are hidden. Every
            // branch sets visibility explicitly, so a recycled holder does not keep an earlier
            // error.
            if (it.sendError) {
                mErrImg?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(it.errMsg)) {
                    mErrMsg?.visibility = View.VISIBLE
                    mErrMsg?.text = it.errMsg
                } else {
                    mErrMsg?.visibility = View.GONE
                }
            } else {
                mErrImg?.visibility = View.GONE
                mErrMsg?.visibility = View.GONE
            }
        }
    }

    override fun timeId(): Int {
        return R.id.whale_chat_send_time
    }

    override fun avatarId(): Int {
        return R.id.whale_chat_send_avatar
    }

    override fun msgId(): Int {
        return R.id.whale_chat_send_msg
    }

    override fun imgId(): Int {
        return R.id.whale_chat_send_pic
    }

    override fun layoutId(): Int {
        return R.layout.whale_chat_send_product_card_item
    }


    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)
        // Found in the returned view after the base class has located the card views.
        mErrImg = view.findViewById(R.id.whale_chat_send_err)
        mErrMsg = view.findViewById(R.id.whale_chat_send_err_msg)
        return view
    }

}
