/*
 * Renders one work tile in a user's works grid. initView inflates the layout and caches each child
 * view it looks up, then bindData fills them from a UserWorkResp and keeps that work in mData.
 * While the tile is attached to a window it is registered on EventCenter2. Its main-thread
 * handlers match each event's video id against mData and patch the stored work; for privacy
 * changes they also update the visible badges. Clicks and long clicks are passed, together with
 * the bound work, to listeners that the owner sets.
 */
package com.sl.whale.module.home.discover.viewholder

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.common.view.widget.CommonOnLongClickListener
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.produce.jingbandv6.board.JingBandTypeChecker
import com.sl.whale.module.profile.event.DuetConfigEvent
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.event.VideoTopEvent
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.component.biz.BizConfigProvider
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under ID so the list framework can create this holder by that key. It is open so
 * subclasses can supply another layout through getLayoutId.
 */
@LegoViewHolder(id = UserWorksItemViewHolder.ID)
open class UserWorksItemViewHolder : ILifecycleLegoViewHolder {
    companion object {
        const val ID = "UserWorksItemViewHolder"
    }

    /**
     * Work from the last bindData call. It stays null until the first bind, and every event
     * handler ignores events while it is null.
     */
    private var mData: UserWorkResp? = null

    private lateinit var mView: View
    private lateinit var mCover: RemoteImageView
    private lateinit var mTitle: TextView
    private lateinit var mLike: TextView
    private lateinit var mLikeLayout: View
    private lateinit var mPlayAmountText: TextView
    private lateinit var mPlayAmountLayout: View
    /**
     * Nullable because it is cast with as TextView?, so a layout without this view leaves it null;
     * every later use goes through ?.
     */
    private var mWorksNewTag: TextView? = null
    private lateinit var mWorksTopTag: TextView
    private lateinit var mRecommend: ImageView

    private lateinit var mPrivate: ImageView
    private lateinit var mDuetLabel: TextView
    private lateinit var mJingBandLabel: TextView

    /**
     * Read when a click happens rather than captured at bind time, so replacing it after binding
     * still takes effect.
     */
    var mClickListener: CommonOnClickListener? = null
    var mLongClickListener: CommonOnLongClickListener? = null

    /**
     * An overriding layout must still contain every id that initView casts to a non-null type, or
     * initView throws.
     */
    open fun getLayoutId(): Int {
        return R.layout.whale_viewholder_userhome_works_item
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {

        if (data is UserWorkResp) {
            mData = data

            val coverSize = BizConfigProvider.getCoverSize()
            val option: ImageOptions = ImageOptions.Builder.forSize(coverSize.width, coverSize.height).build()
            ImageLoaderFacade.display(mCover, data.cover, option)

            // Views are recycled, so the filter has to be cleared explicitly for separate
            // products; otherwise a tint from an earlier bind would stay.
            if (data.isSeparateProduct()) {
                mCover.clearColorFilter()
            } else {
                mCover.setColorFilter(Color.parseColor("#45000000"))
            }

            // Any isPrivate value other than 0 shows the private icon. A duet label needs isChorus
            // to be exactly 2.
            mPrivate.visibility = if (data.isPrivate == 0) View.GONE else View.VISIBLE
            mDuetLabel.visibility = if (data.isChorus == 2) View.VISIBLE else View.GONE
            mJingBandLabel.visibility = if (JingBandTypeChecker.isAnyJingBandSource(data.sourceType)) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the badge's space, so the tile layout does not
            // shift between works.
            mRecommend.visibility = if (data.isOfficialRecommend()) View.VISIBLE else View.INVISIBLE

            mTitle.text = data.user_video_name
            // Falls back to the song title only when the video name is empty. For example, "" with
            // song title "Rain" shows "Rain".
            if (data.user_video_name.isEmpty()) {
                mTitle.text = data.song_title
            }

            // The play count is shown only to the work's owner, and only when playCountAvailable
            // is 1. Every other viewer, and an owner with any other flag value, sees the like
            // count instead.
            if (UserManager.getUser().userId == data.user_id.toString() && data.playCountAvailable == 1) {
                mLikeLayout.visibility = View.GONE
                mPlayAmountLayout.visibility = View.VISIBLE
            } else {
                mLikeLayout.visibility = View.VISIBLE
                mPlayAmountLayout.visibility = View.GONE
            }

            val playCount = data.playCount
            mPlayAmountText.text = playCount.toString()
            mLike.text = data.thumbupCount.toString()
            // The top tag needs the work to be public as well, so a private work flagged as top
            // shows no tag.
            mWorksTopTag.visibility = if (data.isPrivate == 0 && data.isVideoTop == 1) View.VISIBLE else View.GONE
            mWorksNewTag?.visibility = if (data.firstVideoFlag == 1) View.VISIBLE else View.GONE

            // With a private or top tag shown, the new tag takes precedence over the duet label
            if (mPrivate.visibility == View.VISIBLE || mWorksTopTag.visibility == View.VISIBLE) {
                // This must run after the private, top, new and duet visibilities are all set
                // above. For example, a private first video that is a duet ends with the new tag
                // shown and the duet label hidden. If mWorksNewTag is null the test is false, and
                // the duet label stays.
                if (mWorksNewTag?.visibility == View.VISIBLE && mDuetLabel.visibility == View.VISIBLE) {
                    mDuetLabel.visibility = View.GONE
                }
            }

            // Each bind replaces both listeners, so they always pass the currently bound work
            // rather than the one from a recycled use.
            mView.click { v ->
                mClickListener?.onClick(v, data)
            }

            mView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Returns true, consuming the long press, even when no listener is set. Only
                    // an exception from the listener makes it return false.
                    try {
                        mLongClickListener?.onLongClick(v, data)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }

            })
        }

    }

    /**
     * Subclasses that override this must call super, because it assigns the lateinit views that
     * bindData and the event handlers use.
     */
    @CallSuper
    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(getLayoutId(), parent, false)
        mCover = mView.findViewById(R.id.cover) as RemoteImageView
        mTitle = mView.findViewById(R.id.title) as TextView
        mLike = mView.findViewById(R.id.mLike) as TextView
        mLike.typeface = DinTypefaceHolder.typefaceProvider.invoke()
        mLikeLayout = mView.findViewById(R.id.likeLayout)
        mPlayAmountLayout = mView.findViewById(R.id.playAmountLayout)
        mPlayAmountText = mView.findViewById(R.id.mPlayAmount) as TextView
        mPlayAmountText.typeface = DinTypefaceHolder.typefaceProvider.invoke()
        mRecommend = mView.findViewById(R.id.mRecommend) as ImageView

        mPrivate = mView.findViewById(R.id.isPrivate) as ImageView
        mDuetLabel = mView.findViewById(R.id.mDuetLabel) as TextView
        mJingBandLabel = mView.findViewById(R.id.mJingBandLabel) as TextView

        mWorksTopTag = mView.findViewById(R.id.user_works_top_tag) as TextView
        mWorksNewTag = mView.findViewById(R.id.whale_user_work_item_new_tag) as TextView?
        return mView
    }

    /**
     * Registration follows window attachment, so detached tiles receive no events and miss any
     * changes made while off screen.
     */
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().register(this)
    }

    /**
     * Updates both the model and the visible badges so the tile reflects the change without a
     * rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoPublicEvent) {
        val work = this.mData
        if (work != null && work.id == event.videoId) {
            work.isPrivate = if (event.isPublic) 0 else 1
            mPrivate.visibility = if (event.isPublic) View.GONE else View.VISIBLE
            mRecommend.visibility = if (work.isOfficialRecommend()) View.VISIBLE else View.INVISIBLE

            // Making a work private also clears its top flag. A top work made private and then
            // public again therefore shows no top tag.
            if (!event.isPublic) {
                work.isVideoTop = 0
            }
            mWorksTopTag.visibility = if (work.isPrivate == 0 && work.isVideoTop == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only the stored work changes; no view on this tile shows the duet setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: DuetConfigEvent) {
        val work = this.mData
        if (work != null && work.id == event.videoId) {
            work.userSetIsChorusBan = event.duetConfig
        }
    }

    /**
     * Only the model is updated. The top tag view keeps its state until the next bindData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoTopEvent) {
        val work = this.mData
        if (work != null && work.id == event.videoId) {
            work.isVideoTop = event.isVideoTop
        }
    }

    /**
     * Only BARRAGE changes the stored work, by copying the value into isDanmuOpen. SEPARATE and
     * every other type leave it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleUpdateVideoEvent) {
        val work = this.mData
        if (work != null && work.id == event.videoId) {
            //弹幕
            when (event.type) {
                WhaleUpdateVideoEvent.UpdateType.BARRAGE -> work.isDanmuOpen = event.value
                WhaleUpdateVideoEvent.UpdateType.SEPARATE -> if (work.splitOpen == event.value) {

                }
                else -> {
                }
            }
        }
    }
}
