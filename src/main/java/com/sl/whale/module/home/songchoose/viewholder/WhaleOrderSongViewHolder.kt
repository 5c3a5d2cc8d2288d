/*
 * Shows one song row from a WhaleSongResp: cover, title, artist, an optional sing count and two
 * feature tags. initView inflates the layout and caches its child views, and bindData fills them,
 * so initView must come first. Taps open the sing page with the song's id, tracing fields and the
 * whole song object. The optional listener hears clicks, long clicks and an impression on every
 * bind.
 */
package com.sl.whale.module.home.songchoose.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * Desc: WhaleSongResp 对应的ViewHolder
 **/
@LegoViewHolder(bean = WhaleSongResp::class)
class WhaleOrderSongViewHolder : ILegoViewHolder {


    /**
     * Optional; when unset, clicks still navigate but no listener callbacks fire.
     */
    private var mLegoViewHolderListener: WhaleLegoViewHolderListener? = null
    private lateinit var mView: View
    private lateinit var mTitle1: TextView
    private lateinit var mTitle2: TextView
    private lateinit var mTitle3: TextView
    private lateinit var mSong: AMUITextView
    private lateinit var mCover: RemoteImageView
    private lateinit var mRepairTag: View
    private lateinit var mJingBandTag: View

    fun setLegoViewHolderListener(listener: WhaleLegoViewHolderListener) {
        this.mLegoViewHolderListener = listener
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data !is WhaleSongResp) {
            return
        }
        ImageLoaderFacade.display(
                mCover,
                data.cover_url,
                ImageOptions.Builder.forDpSize(60, 60).build()
        )
        mTitle1.text = data.title
        mTitle2.text = data.artist
        // When showSingCount is false, title3 is not written and keeps its current text.
        if (data.showSingCount) {
            mTitle3.text = "${data.video_count}次演唱"
        }
        // The repair tag depends only on the remote whitelist check of autoTuneOneAvailable.
        mRepairTag.visibility = if (AutoTuneHelper.isRemoteWhitelisted(data.autoTuneOneAvailable)) View.VISIBLE else View.GONE
        // Read from preferences on each bind, so toggling the flag shows on the next rebind.
        val jingBandOpen = WhaleSharePreference.instance.getBooleanForWhale("KEY_JING_BAND_OPEN", false);
        // Needs both the local flag and the exact string "1"; any other value hides the tag.
        mJingBandTag.visibility = if (jingBandOpen && data.isWhaleBandAvailable == "1") View.VISIBLE else View.GONE
        // The listener is told before navigation, with the song captured at this bind.
        mView.setOnClickListener {
            mLegoViewHolderListener?.onClick(it, data)
            Navigator.from("expectopatronum://singViewPage")
                    .param("from", "SongTable")
                    .param("article_id", data.id)
                    .param("refer_id", data.pageName)
                    .param("trace_id", data.trace_id)
                    .param("bucket", data.bucket)
                    .param("song_info", data)
                    .navigate()
        }
        mView.setOnLongClickListener {
            mLegoViewHolderListener?.onLongClick(it, data)
            // Returning true consumes the long press.
            true
        }

        // Fires on every bind, so rebinding the same row reports it again.
        mLegoViewHolderListener?.onImpress(data)
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_ordersong_layout, parent, false)
        mTitle1 = mView.findViewById(R.id.title1)
        mTitle2 = mView.findViewById(R.id.title2)
        mTitle3 = mView.findViewById(R.id.title3)
        mSong = mView.findViewById(R.id.button)
        mRepairTag = mView.findViewById(R.id.xiuyinTip)
        mJingBandTag = mView.findViewById(R.id.jingband_tip)
        mCover = mView.findViewById(R.id.cover)
        return mView;
    }
}
