/*
 * Renders a simpler work tile showing cover, title, uploader name and a recommend badge from a
 * UserWorkResp. It registers on EventCenter2 as soon as its view is inflated and unregisters only
 * in onDestroy, so it keeps receiving events while off screen. Like changes for the bound work
 * update its stored like flag and count, but no view on the tile displays them.
 */
package com.sl.whale.module.home.discover.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.common.view.widget.CommonOnLongClickListener
import com.sl.whale.module.feed.list.event.FavoriteChangeEvent
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.selvanix.music.component.biz.BizConfigProvider
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this literal key. Unlike the item holder, it uses the destroy callback rather
 * than attach and detach callbacks to manage event registration.
 */
@LegoViewHolder(id = "UserWorksViewHolder")
class UserWorksViewHolder : IDestroyLegoViewHolder, ILegoViewHolder {

    /**
     * Holds the last bound work; the favorite handler ignores events until this is set.
     */
    private var mData: UserWorkResp? = null

    private lateinit var mView: View
    private lateinit var mCover: WhaleRemoteImageView
    private lateinit var mTitle: TextView
    private lateinit var mArtist: TextView
    private lateinit var mRecommend: ImageView

    var mClickListener: CommonOnClickListener? = null
    var mLongClickListener: CommonOnLongClickListener? = null

    /**
     * The only place it unregisters. It pairs with the registration in initView.
     */
    override fun onDestroy(p0: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {

        if (data is UserWorkResp) {
            mData = data

            val coverSize = BizConfigProvider.getCoverSize()
            val option: ImageOptions = ImageOptions.Builder.forSize(coverSize.width, coverSize.height).build()
            ImageLoaderFacade.display(mCover, data.cover, option)

            // INVISIBLE keeps the badge's space so the text below does not shift.
            mRecommend.visibility = if (data.isOfficialRecommend()) View.VISIBLE else View.INVISIBLE

            mTitle.text = data.user_video_name
            // An empty video name falls back to the song title.
            if (data.user_video_name.isEmpty()) {
                mTitle.text = data.song_title
            }

            mArtist.text = data.user_name

            // Rebinding replaces both listeners so they capture the current work. The listener
            // fields are read at click time.
            mView.click { v ->
                mClickListener?.onClick(v, data)
            }

            mView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Returns true even with no listener set; it returns false only if the
                    // listener throws.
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

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_userworks, parent, false)
        mCover = mView.findViewById(R.id.cover) as WhaleRemoteImageView
        mTitle = mView.findViewById(R.id.title) as TextView
        mArtist = mView.findViewById(R.id.artist) as TextView
        mRecommend = mView.findViewById(R.id.mRecommend) as ImageView

        // Registering here, rather than on attach, means each inflated holder listens until
        // onDestroy is called.
        EventCenter2.getInstance().register(this)
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FavoriteChangeEvent) {
        // Events flagged as cancelOperator are skipped entirely.
        if (event.cancelOperator) {
            return
        }

        val data = this.mData
        if (data != null) {
            // Ids are compared as strings, because the event id is compared with
            // data.id.toString().
            if (data is UserWorkResp && event.id == data.id.toString()) {
                data.isThumbup = event.isFav
                // Adjusts the count by one per event. For example, 10 becomes 11 on a favorite and
                // 9 on an unfavorite. The event is not checked against the current isThumbup, so
                // repeated events keep changing the count.
                data.thumbupCount = data.thumbupCount + (if (event.isFav) 1 else -1)
            }
        }
    }
}
