/*
 * Renders one MessageVO as a list row for the Lego adapter: initView inflates the row layout and
 * caches its child views, then bindData fills those views for each item. Rows with a jump URL show
 * the check label and navigate when tapped; rows without one hide the label and drop the click
 * handler. initView must run before bindData, or the nullable view fields stay null and binding
 * changes nothing.
 */
package com.sl.whale.message.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.message.model.MessageVO
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtils
import com.selvanix.music.navigator.Navigator

@LegoViewHolder(bean = MessageVO::class)
class MessageViewHolder : ILegoViewHolder {
    /**
     * The whole row is the click target, not only the check label.
     */
    private var mRootView: View? = null
    //用户头像
    private var mMessageUserAvatar: RemoteImageView? = null
    //用户名称
    private var mMessageTitle: TextView? = null
    //描述内容
    private var mMessageDes: TextView? = null
    //时间
    private var mMessageCreateTime: TextView? = null
    //查看
    private var mMessageCheck: TextView? = null
    //头像图片配置
    private var mImageConfig: ImageConfig? = null

    /**
     * Any data that is not a MessageVO is ignored, leaving the views as they were.
     */
    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        if (data is MessageVO) {
            ImageLoader.load(mMessageUserAvatar, data.avatarUrl, mImageConfig)
            mMessageTitle?.text = data.title
            mMessageDes?.text = data.description
            mMessageCreateTime?.text = data.createTime

            // INVISIBLE keeps the label's space so the row layout does not shift, and clearing the
            // listener stops a reused row from opening an earlier item's URL.
            if (TextUtils.isEmpty(data.url)) {
                mMessageCheck?.visibility = View.INVISIBLE
                mRootView?.setOnClickListener(null)
            } else {
                mMessageCheck?.visibility = View.VISIBLE
                mRootView?.setOnClickListener(JumpClickListener(data))
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_message_item, parent, false)

        mMessageUserAvatar = view.findViewById(R.id.whale_msg_cover)
        mMessageTitle = view.findViewById(R.id.whale_msg_title)
        mMessageDes = view.findViewById(R.id.whale_msg_des)
        mMessageCreateTime = view.findViewById(R.id.whale_msg_create_time)
        mMessageCheck = view.findViewById(R.id.whale_msg_check)

        // The avatar is requested at 40dp square, converted to pixels, with the same config for
        // every bind.
        mImageConfig = ImageConfig()
        mImageConfig?.setHeight(DensityUtils.dp2px(40f))
        mImageConfig?.setWidth(DensityUtils.dp2px(40f))

        mRootView = view

        return view
    }

    /**
     * Keeps the bound item and casts it back on click; only bindData creates it, always with a
     * MessageVO.
     */
    internal class JumpClickListener (private val data: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            Navigator.from((data as MessageVO).url).build().navigate()
        }
    }
}
