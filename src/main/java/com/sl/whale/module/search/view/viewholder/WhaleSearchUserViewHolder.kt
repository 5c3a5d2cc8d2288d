/*
 * Renders one user row in search results and keeps its follow button and fan count in step with
 * follow changes. initView inflates the row, caches its child views and registers the holder on
 * EventCenter2, and onDestroy unregisters it, so the two calls must pair. bindData fills the row
 * from a WhaleSearchUserResp and wires the row click to open the user page and the button click to
 * doAttention. doAttention only asks WhaleAttentionHelper to follow or unfollow and reports
 * tracking. The button text and fan count change when a matching FollowStateEvent reaches
 * onEventMain.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.LegoViewHolderListener
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.sl.whale.module.search.model.resp.WhaleSearchUserResp
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LegoViewHolder(bean = WhaleSearchUserResp::class)
class WhaleSearchUserViewHolder : IDestroyLegoViewHolder, ILifecycleLegoViewHolder {
    /**
     * Holds the last bound response; the button click and the event handler read it rather than
     * the captured argument, and onEventMain changes it in place.
     */
    private var mData : WhaleSearchUserResp? = null
    private lateinit var mView : View
    private lateinit var mAvatar : WhaleUserAvatarLayout
    private lateinit var mTitle : TextView
    private lateinit var mId : TextView
    private lateinit var mDesc : TextView
    private lateinit var mFans : TextView
    private lateinit var mAttentionView : AMUITextView
    private var mWhaleAttentionHelper : WhaleAttentionHelper = WhaleAttentionHelper.getInstanceLazy()
    /**
     * Set from outside; while it is null, row and button clicks report no tracking.
     */
    var mLegoViewHolderListener: LegoViewHolderListener? = null
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {

    }

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {

    }

    override fun onDestroy(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * initView must run first, because the lateinit views are read here; data of any other type
     * leaves the row as it was.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleSearchUserResp) {
            mData = data
            mAvatar.bindUserInfo(data.head_url, data.identityRole)
            mTitle.text = data.name
            mId.text = "ID:" + data.uniq_id
            mDesc.text = data.slogan
            // The id is compared as a string with the current user id; on a match, both the fan
            // count and the follow button are hidden on that row.
            if(UserManager.getInstance().currentUserId == data.id.toString() ){
                mFans.visibility = View.GONE
                mAttentionView.visibility = View.GONE
            }else{
                mFans.text = data.fans_count.toString() + "个粉丝"
                mAttentionView.visibility = View.VISIBLE
            }
            updateAttentionState(data.is_followed)
            mView.setOnClickListener {
                //监控埋点 点击搜索结果
                mLegoViewHolderListener?.onTrack("点击用户", recommendTrackProperties(), data)
                Navigator.from("expectopatronum://userDetailPage").with("targetId", data.id).call()
            }
            mAttentionView.setOnClickListener {
                // Reads mData at click time, so the latest bound user and its current is_followed
                // flag decide between follow and unfollow.
                mData?.apply { doAttention(this) }
            }
        }
    }

    /**
     * Picks the action from is_followed: true unfollows and reports state 取消关注, false follows and
     * reports 已关注; no view is touched here.
     */
    private fun doAttention(data: WhaleSearchUserResp) {
        if(data.is_followed){
            mWhaleAttentionHelper.unfollow(data.id.toLong())
        val map = HashMap<Any, Any>()
        map.putAll(recommendTrackProperties())
        map.put("state", "取消关注")
            mLegoViewHolderListener?.onTrack("点击关注", map, mData)

        }else {
            mWhaleAttentionHelper.follow(data.id.toLong())
            val map = HashMap<Any, Any>()
            map.putAll(recommendTrackProperties())
            map.put("state", "已关注")
            mLegoViewHolderListener?.onTrack("点击关注", map, mData)
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(parent?.context)
        mView = layoutInflater.inflate(R.layout.whale_searchuser_viewholder_layout,parent, false)
        mAvatar = mView.findViewById(R.id.avatar)
        mTitle = mView.findViewById(R.id.name)
        mId = mView.findViewById(R.id.id)
        mDesc = mView.findViewById(R.id.desc)
        mFans = mView.findViewById(R.id.fansCount)
        mAttentionView = mView.findViewById(R.id.attention)
        EventCenter2.getInstance().register(this)
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        val targetId = event.targetId
        mData?.apply {
            // Events for other users are ignored; a match updates the stored flag first, then the
            // button text and the fan count.
            if (targetId == id) {
                mData?.is_followed = event.follow
                updateAttentionState(event.follow)
                updateFansCount(event.follow)
            }
        }
    }


    /**
     * Moves the stored count by one and rewrites the text: a count of 10 becomes 11个粉丝 on a follow
     * and 9个粉丝 on an unfollow.
     */
    private fun updateFansCount(isFollowed: Boolean) {
        if(isFollowed){
            mData?.apply {
                fans_count ++
            }
        }else{
            mData?.apply {
                fans_count --
            }
        }
        mFans.text = mData?.fans_count.toString() + "个粉丝"
    }

    private fun updateAttentionState(isFollowed: Boolean) {
        if (isFollowed) {
            mAttentionView.text = "已关注"
        }else{
            mAttentionView.text = "+关注"
        }
    }

    /**
     * Builds a new map on each call, so doAttention can add state without touching other calls; a
     * null trace_id or bucket becomes an empty string, and a null mData gives refer_user_id the
     * string "null".
     */
    private fun recommendTrackProperties() : MutableMap<Any, Any> {
        val properties : MutableMap<Any, Any> = mutableMapOf()
        properties["trace_id"] = mData?.trace_id ?: ""
        properties["bucket"] = mData?.bucket ?: ""
        properties["refer_user_id"] = mData?.id.toString()
        return properties
    }

}
