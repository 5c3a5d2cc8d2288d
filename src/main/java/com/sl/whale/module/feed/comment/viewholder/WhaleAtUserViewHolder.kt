/*
 * Binds one user row in a list built on the Lego view holder system. initView inflates the row
 * layout and caches its child views, and bindData then fills them from a WhaleAtUserModel.
 * initView must run before bindData, because the lateinit view fields are only assigned there. A
 * tap on the row goes to the listener set through setCommonClickListener, along with the bound
 * model.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil

@LegoViewHolder(bean = WhaleAtUserModel::class)
class WhaleAtUserViewHolder : ILegoViewHolder {

    private lateinit var mAvatar: RemoteImageView
    private lateinit var mName: TextView
    private lateinit var mId: TextView
    private lateinit var mFollowEachOther: TextView
    private lateinit var mView: View
    /**
     * Nullable, so a row with no listener still binds and its taps are ignored.
     */
    private var mListener: CommonOnClickListener? = null

    fun setCommonClickListener(listener: CommonOnClickListener) {
        mListener = listener
    }


    /**
     * Data of any other type is skipped without touching the views, so the row keeps whatever it
     * last showed.
     */
    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is WhaleAtUserModel) {

            ImageLoaderFacade.display(mAvatar, data.head_file, ImageOptions.Builder.forDpSize(48, 48).build())
            mName.text = data.name
            changeFollowStatus(data.friend_flag)
            mId.text = "ID:${data.uniq_id}"

            // The listener is read when the tap happens, not at bind time, so a listener set after
            // bindData still receives clicks.
            mView.setOnClickListener({
                mListener?.onClick(it, data as Any)
            })
        }


    }


    /**
     * Only flags 1 and 3 show the label, each with its own text. Flags 0 and 2 and any other value
     * hide it with INVISIBLE, which keeps its space in the layout.
     */
    private fun changeFollowStatus(flag: Int) {
        when (flag) {
            0 -> {
                mFollowEachOther.visibility = View.INVISIBLE
            }

            1 -> {
                mFollowEachOther.text = ContextUtil.getContext().getText(R.string.whale_followed)
                mFollowEachOther.visibility = View.VISIBLE
            }

            2 -> {
                mFollowEachOther.visibility = View.INVISIBLE
            }

            3 -> {
                mFollowEachOther.text = ContextUtil.getContext().getText(R.string.whale_follow_each_other)
                mFollowEachOther.visibility = View.VISIBLE
            }

            else -> {
                mFollowEachOther.visibility = View.INVISIBLE
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_atuser_item, parent, false)

        mView = view
        mAvatar = view.findViewById(R.id.whale_user_avatar)
        mFollowEachOther = view.findViewById(R.id.whale_follow_each_other)
        mName = view.findViewById(R.id.whale_user_name)
        mId = view.findViewById(R.id.id)
        return view
    }


}
