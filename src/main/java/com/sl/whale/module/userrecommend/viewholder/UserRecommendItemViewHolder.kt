/*
 * Binds one recommended-user card in a Lego recycler list. initView inflates the layout and sets
 * up two horizontal child lists, one for labels and one for videos. bindData fills the card from a
 * UserRecommendItemModel and sends an exposure track, and onClick handles profile navigation and
 * follow toggling. The bound model is kept in recommendItemModel and is read later by the click
 * handlers, the video adapter's callback and the follow event handler, so none of them act until
 * bindData has run. While the view is attached, the holder is registered with EventCenter2, and
 * FollowStateEvent messages keep the follow button and the model's followed flag in step.
 */
package com.sl.whale.module.userrecommend.viewholder

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemLabelModel
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemModel
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendVideoItemModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.lazyNone
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import com.selvanix.music.uikit.lego.LegoRecyclerAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The annotation ties this holder to UserRecommendItemModel beans, but bindData still checks the
 * type and ignores any other data.
 */
@LegoViewHolder(bean = UserRecommendItemModel::class)
class UserRecommendItemViewHolder : View.OnClickListener, ILifecycleLegoViewHolder {

    /**
     * Set only by bindData. While it is null, clicks, video taps and follow events all do nothing.
     */
    private var recommendItemModel: UserRecommendItemModel? = null

    private var avatarIv: WhaleUserAvatarLayout? = null

    private var userNameTv: TextView? = null

    private var thumbUpCountsTv: TextView? = null

    private var followBtn: TextView? = null

    private var labelsRv: RecyclerView? = null

    private var genderIconView: ImageView? = null

    private var videoRv: RecyclerView? = null

    /**
     * Built on first access, which happens in initView when it is set on videoRv. Its listener
     * runs for each child holder the adapter creates and attaches a click handler only to
     * UserRecommendVideoItemViewHolder instances.
     */
    private val videoRvAdapter: LegoRecyclerAdapter by lazyNone {
        LegoRecyclerAdapter().apply {
            this.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
                override fun onCreate(viewholder: ILegoViewHolder) {
                    if (viewholder is UserRecommendItemVideoViewHolder) {
                        viewholder.setClickListener(object : CommonOnClickListener {
                            override fun onClick(v: View?, data: Any?) {
                                // Taps whose data is not a UserRecommendVideoItemModel are
                                // ignored, as are taps while the bound model has no works list.
                                if (data is UserRecommendVideoItemModel) {
                                    recommendItemModel?.works?.let { works ->
                                        val targetUserId = UserManager.getInstance().currentUserId
                                        // The tapped video is looked up by id in works. Only when
                                        // a match exists is it added to ProductListHelper under
                                        // the current user's id and the video detail page opened
                                        // with that user id, the video id and the fixed source
                                        // value. Without a match, the track below is still sent.
                                        works.firstOrNull { it.id == data.videoId }?.let {
                                            ProductListHelper.addProducts(targetUserId, listOf(it))
                                            Navigator.create("expectopatronum://videoDetailPage")
                                                .param(WhaleProductActivity.ProductIntentKeys.getUserIdKey(), targetUserId)
                                                .param(WhaleProductActivity.ProductIntentKeys.getVideoIdKey(), data.videoId)
                                                .param(WhaleProductActivity.ProductIntentKeys.getSourceKey(), WhaleProductActivity.ProductIntentKeys.getSourceValue())
                                                .open()
                                        }

                                        // These four values fall back to empty strings, so a
                                        // missing field is tracked as "" rather than null.
                                        val authorId = recommendItemModel?.headline ?: ""
                                        val bucket = data.thumbnailUrl ?: ""
                                        val traceId = data.authorName ?: ""
                                        val src = data.shareUrl ?: ""
                                        val args = mapOf(
                                            "video_id" to data.videoId,
                                            "author_id" to authorId,
                                            "bucket" to bucket,
                                            "trace_id" to traceId,
                                            "src" to src,
                                            "refer" to "用户推荐"
                                        )
                                        // Sent on every handled tap, whether or not the detail
                                        // page was opened.
                                        UtTrackHelper.commitTrack("视频播放页", "点击推荐用户视频", args)
                                    }
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * A plain adapter with no holder listener. Its data is replaced by handleLabels on each bind.
     */
    private val labelRvAdapter: LegoRecyclerAdapter by lazyNone {
        LegoRecyclerAdapter()
    }

    override fun initView(parent: ViewGroup?): View {
        // Passing false keeps the inflated view detached from parent, because the RecyclerView
        // adds it itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_user_recommend_item, parent, false)

        avatarIv = view?.findViewById(R.id.userRecommendAvatar)
        userNameTv = view?.findViewById(R.id.userRecommendUserName)
        thumbUpCountsTv = view?.findViewById(R.id.userRecommendThumbUp)
        followBtn = view?.findViewById(R.id.userRecommendFollow)
        labelsRv = view?.findViewById(R.id.userRecommendLabels)
        genderIconView = view?.findViewById(R.id.userRecommendGender)
        videoRv = view?.findViewById(R.id.userRecommendVideos)

        // The video strip's height is fixed from UserRecommendItemVideoViewHolder's size
        // calculation before any data arrives. Assigning layoutParams back makes the view apply
        // the changed height.
        videoRv?.layoutParams?.apply {
            height = UserRecommendItemVideoViewHolder.calculateHeight(UserRecommendItemVideoViewHolder.getVideoSize())
            videoRv?.layoutParams = this
        }

        videoRv?.run {
            // Videos scroll sideways in a single row, in normal, non-reversed order.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        labelsRv?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // This is where both lazy adapters are first created.
        labelsRv?.adapter = labelRvAdapter
        videoRv?.adapter = videoRvAdapter

        // Runs after all the findViewById calls; views looked up later would be skipped by the
        // null-safe calls inside.
        initListeners()

        return view
    }

    private fun initListeners() {
        // All four views share this holder as their listener, and onClick tells them apart by view
        // id.
        avatarIv?.setOnClickListener(this)
        userNameTv?.setOnClickListener(this)
        genderIconView?.setOnClickListener(this)
        followBtn?.setOnClickListener(this)
    }

    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is UserRecommendItemModel) {
            // The model is stored before anything else, because the click and event handlers read
            // it rather than the data argument.
            recommendItemModel = data
            userNameTv?.text = recommendItemModel?.footer
            // Formats data.userId through CountFormatter and fills the result into the count
            // placeholder string.
            thumbUpCountsTv?.text = ContextUtil.getContext().resources.getString(R.string.whale_user_recommend_fav_count_placeholder, CountFormatter.formatCount(data.userId))
            // A null followed value shows the not-followed style.
            handleFollowIcon(recommendItemModel?.followed == true)
            avatarIv?.bindUserInfo(data.subtitle, data.totalCount)
            handleGenderView(data)
            // setData replaces the child lists on every bind, so a recycled card never shows the
            // previous user's videos or labels.
            handleVideos(data)
            handleLabels(data.labels)

            //埋点
            val bucket = recommendItemModel?.coverUrl ?: ""
            val traceId = recommendItemModel?.description ?: ""
            val src = recommendItemModel?.nickname ?: ""
            // video_array is the JSON text of the video id list; for example, videos with ids 11
            // and 12 give "[11,12]".
            val args = mapOf(
                "author_id" to data.headline,
                "video_array" to JSON.toJSONString(getVideoIds(data)),
                "bucket" to bucket,
                "trace_id" to traceId,
                "src" to src,
                "refer" to "用户推荐"
            )
            // Sent on every bind, so the same item rebound while scrolling is tracked again.
            UtTrackHelper.commitPageTrack("视频播放页", "推荐用户曝光", args)
        }
    }

    /**
     * Collects the ids in list order. Null videos give an empty list, which is sent as "[]".
     */
    private fun getVideoIds(data: UserRecommendItemModel): List<Long> {
        val videoIds = mutableListOf<Long>()
        data.videos?.forEach { vds ->
            videoIds.add(vds.videoId)
        }
        return videoIds
    }

    private fun handleLabels(labels: MutableList<UserRecommendItemLabelModel>?) {
        labelRvAdapter.setData(labels)
    }

    private fun handleVideos(data: UserRecommendItemModel) {
        videoRvAdapter.setData(data.videos)
    }

    /**
     * The only place the follow button is styled. It is called from bindData and from
     * onEventMainThread.
     */
    private fun handleFollowIcon(isFollow: Boolean) {
        if (isFollow) {
            followBtn?.text = "已关注"
            followBtn?.setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_thirdarytitle_dark))
            followBtn?.setBackgroundResource(R.drawable.whale_user_recommend_followed_bg)
        } else {
            followBtn?.text = "+ 关注"
            followBtn?.setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_title_dark))
            followBtn?.setBackgroundResource(R.drawable.whale_user_recommend_follow_bg)
        }
    }

    private fun handleGenderView(data: UserRecommendItemModel) {
        // A rank of 1 shows the tinted male icon and 2 the female icon. Any other value hides the
        // view, so a recycled card never keeps a stale icon.
        when (data.rank) {
            1 -> {
                genderIconView?.visibility = View.VISIBLE
                genderIconView?.setColorFilter(ContextUtil.getContext().resources.getColor(R.color.whale_gender_male))
                genderIconView?.setImageResource(R.drawable.whale_sex_man)
            }
            2 -> {
                genderIconView?.visibility = View.VISIBLE
                genderIconView?.setColorFilter(ContextUtil.getContext().resources.getColor(R.color.whale_gender_female))
                genderIconView?.setImageResource(R.drawable.whale_sex_women)
            }
            else -> {
                genderIconView?.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The name, gender icon and avatar all open the profile page with headline as targetId
            // and then send the same click track.
            R.id.userRecommendUserName, R.id.userRecommendGender, R.id.userRecommendAvatar -> {
                recommendItemModel?.apply {
                    Navigator.create("expectopatronum://userDetailPage")
                        .param("targetId", headline)
                        .param("from", "用户推荐")
                        .open()

                    val authorId = headline ?: ""
                    val bucket = coverUrl ?: ""
                    val traceId = description ?: ""
                    val src = nickname ?: ""
                    val args = mapOf(
                        "author_id" to authorId,
                        "bucket" to bucket,
                        "trace_id" to traceId,
                        "src" to src,
                        "refer" to "用户推荐"
                    )
                    UtTrackHelper.commitTrack("视频播放页", "点击推荐用户头像", args)
                }
            }

            R.id.userRecommendFollow -> {
                // headline must parse as a Long. A null model, a null headline or text such as
                // "abc" shows an error toast and sends neither a request nor a track.
                val followId = recommendItemModel?.headline?.toLongOrNull()
                if (followId == null) {
                    ToastUtil.showToast(ContextUtil.getContext().resources.getString(R.string.whale_wrong_user_id_error_tip))
                } else {
                    // Only the request starts here. followed and the button style change in
                    // onEventMainThread, if a FollowStateEvent for this id arrives.
                    if (recommendItemModel?.followed == true) {
                        WhaleAttentionHelper.getInstanceLazy().unfollow(followId)
                        val authorId = recommendItemModel?.headline ?: ""
                        val bucket = recommendItemModel?.coverUrl ?: ""
                        val traceId = recommendItemModel?.description ?: ""
                        val src = recommendItemModel?.nickname ?: ""
                        // toFollow records the action being taken: false here for an unfollow,
                        // true in the branch below.
                        val args = mapOf(
                            "author_id" to authorId,
                            "toFollow" to false,
                            "bucket" to bucket,
                            "trace_id" to traceId,
                            "src" to src,
                            "refer" to "用户推荐"
                        )
                        UtTrackHelper.commitTrack("视频播放页", "点击关注推荐用户", args)
                    } else {
                        WhaleAttentionHelper.getInstanceLazy().follow(followId)
                        val authorId = recommendItemModel?.headline ?: ""
                        val bucket = recommendItemModel?.coverUrl ?: ""
                        val traceId = recommendItemModel?.description ?: ""
                        val src = recommendItemModel?.nickname ?: ""
                        val args = mapOf(
                            "author_id" to authorId,
                            "toFollow" to true,
                            "bucket" to bucket,
                            "trace_id" to traceId,
                            "src" to src,
                            "refer" to "用户推荐"
                        )
                        UtTrackHelper.commitTrack("视频播放页", "点击关注推荐用户", args)
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        // Pairs with the register call on attach, so a detached card stops receiving follow
        // events.
        EventCenter2.getInstance().unregister(this)
    }

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        // Registers on each attach. With the unregister on detach, a registration should be open
        // only while the card is on screen.
        EventCenter2.getInstance().register(this)
    }

    /**
     * Delivered on the main thread, so the handler can update the button directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onEventMainThread(event: FollowStateEvent) {
        val targetId = event.targetId
        // Only an event whose targetId equals the parsed headline of the bound model changes this
        // card.
        if (targetId == recommendItemModel?.headline?.toLongOrNull()) {
            // Updating the model as well keeps the next follow tap choosing the right branch and
            // makes a rebind of the same model show the new state.
            recommendItemModel?.followed = event.follow
            handleFollowIcon(event.follow)
        }
    }
}
