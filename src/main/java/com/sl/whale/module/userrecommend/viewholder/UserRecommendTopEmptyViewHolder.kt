/*
 * Shows a tip in the empty state of the user-recommend list. The tip text depends on whether the
 * current user from UserManager follows anyone.
 */
package com.sl.whale.module.userrecommend.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendTopEmptyModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = UserRecommendTopEmptyModel::class)
class UserRecommendTopEmptyViewHolder : ILegoViewHolder {
    private var tipTv: TextView? = null

    override fun initView(parent: ViewGroup?): View {
        val v = LayoutInflater.from(parent?.context).inflate(
            R.layout.whale_user_recommend_empty_item,
            parent, false
        )
        tipTv = v.findViewById(R.id.userRecommendEmptyTip)
        return v
    }

    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        // Other model types leave the tip text as it was.
        if (data is UserRecommendTopEmptyModel) {
            // A count above zero picks the tip for followed users who have no content. Zero or
            // less picks the tip saying no users are followed.
            val isFollowing = UserManager.instance.userInfo.realFollowCount > 0
            val desc: Int =
                if (isFollowing) R.string.whale_none_user_followed_tip_no_content else R.string.whale_none_user_followed_tip_no_follow_user

            tipTv?.setText(desc)
        }

    }


}
