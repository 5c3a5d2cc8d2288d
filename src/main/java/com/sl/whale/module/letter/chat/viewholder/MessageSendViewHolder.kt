/*
 * Shows an outgoing chat message and adds a failure icon and an error text to the base message
 * holder. initView finds both views after the base builds the item, and bindData then sets their
 * visibility from sendError and errMsg.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.letter.model.MessageSendVO
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = MessageSendVO::class)
class MessageSendViewHolder : BaseMessageViewHolder() {

    private var mErrImg: ImageView? = null
    private var mErrMsg: TextView? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        // For any other data type, the error views stay as the previous bind left them.
        if (data is MessageSendVO) {
            if (data.sendError) {
                mErrImg?.visibility = View.VISIBLE
                // For example, if sendError is true and errMsg is empty, the icon shows but the
                // text is GONE; if errMsg is nonempty, both show.
                if (!TextUtils.isEmpty(data.errMsg)) {
                    mErrMsg?.visibility = View.VISIBLE
                    mErrMsg?.text = data.errMsg
                } else {
                    mErrMsg?.visibility = View.GONE
                }
            } else {
                // Both are hidden when there is no error, so a recycled holder does not show an
                // earlier failure.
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
        return R.layout.whale_chat_item_send
    }

    /**
     * bindData relies on this lookup having run; before it runs, the safe calls skip the error
     * views.
     */
    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent).also {
            mErrImg = it.findViewById<ImageView>(R.id.whale_chat_send_err)
            mErrMsg = it.findViewById<TextView>(R.id.whale_chat_send_err_msg)
        }
        return view
    }

}
