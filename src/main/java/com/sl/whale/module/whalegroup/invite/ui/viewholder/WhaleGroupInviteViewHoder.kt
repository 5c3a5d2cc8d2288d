/*
 * Renders one row of the invite list for a WhaleGroupInviteUserModel: avatar, nickname, a gender
 * icon and an invite button whose text and colours show membership. The Lego annotation ties the
 * holder to that bean type. initView inflates the row, finds its views and attaches the click
 * handlers once, and bindData later fills the views and stores the current item in mData. Both
 * handlers read mData at tap time, so a reused row acts on the item it was last bound to: the row
 * opens that user's detail page and the button hands the item to its onInviteClick callback.
 */
package com.sl.whale.module.whalegroup.invite.ui.viewholder

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteUserModel
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGroupInviteUserModel::class)
class WhaleGroupInviteViewHoder : ILegoViewHolder {
    private var mAvatar: WhaleUserAvatarLayout? = null
    private var mName: TextView? = null
    private var mInviteAction: AMUITextView? = null
    private var mSex: IconView? = null
    private var mData: WhaleGroupInviteUserModel? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type is ignored, and the row keeps showing its previous item.
        if (data !is WhaleGroupInviteUserModel) return
        mData = data
        mAvatar?.bindUserInfo(data.avatar, data.userType)
        mName?.text = data.nickName
        bindSex(data.gender)
        // Each branch sets the text, text colour and background, so a reused row never keeps an
        // earlier item's look. Members get a grey button with the already-in-group text, and
        // non-members get the invite text, grey once invited and white on the brand colour
        // otherwise.
        mData?.let {
            if (it.isInGroup) {
                mInviteAction?.setTextColor(Color.parseColor("#404040"))
                mInviteAction?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                mInviteAction?.text = ResourceUtils.getString2(R.string.whale_group_member_has_exist_tip)
            } else {
                mInviteAction?.text = ResourceUtils.getString2(R.string.whale_group_member_invite_tip)
                if (it.isInvited) {
                    mInviteAction?.setTextColor(Color.parseColor("#404040"))
                    mInviteAction?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                } else {
                    mInviteAction?.setTextColor(Color.WHITE)
                    mInviteAction?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_brand_color))
                }
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        // Inflates against the parent without attaching, so the row takes its layout params from
        // the list.
        val root = LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_viewholder_invite_user_layout, parent, false)
        initViews(root)
        return root
    }

    private fun initViews(itemView: View?) {
        mAvatar = itemView?.findViewById(R.id.avatar)
        mName = itemView?.findViewById(R.id.name)
        mInviteAction = itemView?.findViewById(R.id.invite)
        mSex = itemView?.findViewById(R.id.sex)
        itemView?.clickWithTrigger {
            mData?.let {
                Navigator.from("expectopatronum://userDetailPage").param("targetId", it.userId).navigate()
            }
        }
        mInviteAction?.clickWithTrigger {
            mData?.let {
                 // The button only forwards the item to the callback it carries, and nothing
                 // happens when that callback is null.
                 it.onInviteClick?.invoke(it)
            }
        }

    }

    private fun bindSex(sex: Int) {
        // Gender 0 hides the icon and 1 and 2 show their own drawables, while any other value
        // leaves the icon as the last bind set it.
        when(sex) {
            0 -> mSex?.visibility = View.GONE
            1 -> {
                mSex?.visibility = View.VISIBLE
                mSex?.setDrawableResource(R.drawable.icon_whale_nan24)
            }
            2 -> {
                mSex?.visibility = View.VISIBLE
                mSex?.setDrawableResource(R.drawable.icon_whale_nv24)
            }
        }
    }
}
