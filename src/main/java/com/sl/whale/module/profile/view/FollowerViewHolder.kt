/*
 * Shows one followed user as a row with an avatar, a name, and either a follow button or a
 * "followed" or "mutual" label. It reuses the fans item layout. initView inflates the row and
 * wires its clicks, bindData loads a UserFollowerResp, and while the row is attached a
 * FollowStateEvent for the same user redraws the follow state. The click handlers and the event
 * handler share mUserId and mFollowFlag, and these hold the last bound item as updated by matching
 * events. Because the views are lateinit, bindData must not run before initView.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.listener.FollowViewHolderClickListener
import com.sl.whale.module.profile.model.resp.UserFollowerResp
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import com.selvanix.music.util.ContextUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LegoViewHolder(bean = UserFollowerResp::class)
class FollowerViewHolder : ILifecycleLegoViewHolder {

    private lateinit var mFollowEachOther: TextView
    private lateinit var mFollowButton: TextView
    private lateinit var mName: TextView
    private lateinit var mAvatar: WhaleUserAvatarLayout

    /**
     * Until the first bind this is 0, which the row click takes to mean there is no user to open.
     */
    private var mUserId: Long = 0L
    private var mViewHolderClickListener: FollowViewHolderClickListener? = null
    //关注状态 0 未关注 1 已关注 2 被关注 3 互相关注
    private var mFollowFlag : Int = -1

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        // Only attached rows are registered, so a row off screen ignores follow changes until it
        // is bound again.
        EventCenter2.getInstance().register(this)
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is UserFollowerResp) {
            mAvatar.bindUserInfo(data.head_file, data.identityRole)
            mName.text = data.name
            // The row's identity is followed_user_id, which is matched against event ids and
            // passed to both click actions.
            mUserId = data.followed_user_id
            changeFollowStatus(data.friend_flag)
        }
    }

    /**
     * The follow button appears for flags 0 and 2, and the label appears for 1 and 3 with its
     * matching text. Both views go INVISIBLE for anything else, such as -1, so the row keeps the
     * same size.
     */
    private fun changeFollowStatus(flag : Int) {
        mFollowFlag = flag
        when(flag) {
            0 -> {
                mFollowEachOther.visibility = View.INVISIBLE
                mFollowButton.visibility = View.VISIBLE
            }
            1 -> {
                mFollowEachOther.text = ContextUtil.getContext().getText(R.string.whale_followed)
                mFollowEachOther.visibility = View.VISIBLE
                mFollowButton.visibility = View.INVISIBLE
            }
            2 -> {
                mFollowEachOther.visibility = View.INVISIBLE
                mFollowButton.visibility = View.VISIBLE
            }
            3 -> {
                mFollowEachOther.text = ContextUtil.getContext().getText(R.string.whale_follow_each_other)
                mFollowEachOther.visibility = View.VISIBLE
                mFollowButton.visibility = View.INVISIBLE
            }
            else -> {
                mFollowEachOther.visibility = View.INVISIBLE
                mFollowButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Works out the new flag from the current one while keeping the "follows me" part. For
     * example, 0 plus a follow gives 1, 2 plus a follow gives 3, and 3 plus an unfollow gives 2.
     * If the flag was never valid, the result stays -1.
     */
    private fun getCurrentFollowFlag(follow : Boolean) : Int{
        return when(mFollowFlag) {
            0 -> {
                if (follow) {
                    1
                } else {
                    0
                }
            }
            1 -> {
                if (follow) {
                    1
                } else {
                    0
                }
            }
            2 -> {
                if (follow) {
                    3
                } else {
                    2
                }
            }
            3 -> {
                if (follow) {
                    3
                } else {
                    2
                }
            }
            else -> {
                -1
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val inflate = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_fans_item, parent, false)
        mAvatar = inflate.findViewById(R.id.whale_user_avatar)
        mFollowEachOther = inflate.findViewById(R.id.whale_follow_each_other)
        mFollowButton = inflate.findViewById(R.id.whale_follow_button)
        mName = inflate.findViewById(R.id.whale_user_name)

        // Clicking tells the listener the id as text, then sends the follow request. The visible
        // state changes only once a FollowStateEvent for this id comes back.
        mFollowButton.setOnClickListener {
            mViewHolderClickListener?.onClick(mUserId.toString())
            WhaleAttentionHelper.instance.follow(mUserId)
        }
        inflate.setOnClickListener {
            if (mUserId != 0L) {
                Navigator.from("expectopatronum://userDetailPage")
                        .withParam("targetId", mUserId).navigate()
            }
        }
        return inflate
    }

    fun setFollowViewHolderClickListener(listener: FollowViewHolderClickListener) {
        mViewHolderClickListener = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        // The id check makes sure only the row for the affected user redraws.
        if (event.id == mUserId) {
            changeFollowStatus(getCurrentFollowFlag(event.isFollow))
        }
    }
}
