/*
 * Renders one song result in search: initView inflates the row and caches its cover, text and tag
 * views, and bindData fills them from a WhaleSearchSongResp. A tap first reports the view and bean
 * to the optional listener, then opens the sing page through Navigator with the song and its
 * tracking values as extras. Both tags have their visibility set both ways on every song bind, so
 * a recycled row does not keep the previous song's tags.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 单曲
 */

@LegoViewHolder(bean = WhaleSearchSongResp::class)
class WhaleSearchSongViewHolder : ILegoViewHolder {

    private lateinit var mView: View
    private lateinit var mTitle1: TextView
    private lateinit var mTitle2: TextView
    private lateinit var mTitle3: TextView
    private lateinit var mCover: RemoteImageView
    private lateinit var mRepairTag: View
    private lateinit var mButton: TextView
    private lateinit var mJingBandTag: View
    private var mLegoViewHolderListener: WhaleLegoViewHolderListener? = null

    fun setLegoViewHolderListener(listener: WhaleLegoViewHolderListener) {
        mLegoViewHolderListener = listener
    }

    override fun bindData(bean: Any?, pos: Int, arguments: Bundle?) {
        if (bean is WhaleSearchSongResp) {
            ImageLoaderFacade.display(mCover, bean.cover_url, ImageOptions.Builder.forDpSize(60, 60).build())
            mTitle1.text = bean.title
            mTitle2.text = bean.artist
            // The third text line is hidden for every song.
            mTitle3.visibility = View.GONE
            // The repair tag shows only when AutoTuneHelper accepts the bean's
            // autoTuneOneAvailable value.
            mRepairTag.visibility = if (AutoTuneHelper.isAutoTuneOneAvailable(bean.autoTuneOneAvailable)) View.VISIBLE else View.GONE
            // The band tag needs two things: the stored preference under KEY_JING_BAND_OPEN, which
            // is false when absent, and isWhaleBandAvailable equal to the string "1". For example,
            // a stored true with "0" keeps it hidden.
            val isNeedShowTips = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_JING_BAND_OPEN", false)
            mJingBandTag.visibility = if (isNeedShowTips && bean.isWhaleBandAvailable == "1") View.VISIBLE else View.GONE
            mView.setOnClickListener {
                // The listener runs before navigation and is skipped when none was set.
                mLegoViewHolderListener?.onClick(it, bean)
                // Extras carry the song id, trace and bucket values, the fixed source Search, and
                // the whole bean as song_info.
                Navigator.open("expectopatronum://singViewPage")
                    .put("from", "Search")
                    .put("article_id", bean.id)
                    .put("refer_id", "搜索结果页")
                    .put("trace_id", bean.trace_id)
                    .put("bucket", bean.bucket)
                    .put("song_info", bean)
                    .start()
            }

        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_searchsong_viewholder_layout, parent, false)
        mTitle1 = mView.findViewById(R.id.title1)
        mTitle2 = mView.findViewById(R.id.title2)
        mTitle3 = mView.findViewById(R.id.title3)
        mButton = mView.findViewById(R.id.button)
        mCover = mView.findViewById(R.id.cover)
        mRepairTag = mView.findViewById(R.id.xiuyinTip)
        mJingBandTag = mView.findViewById(R.id.jingband_tip)
        return mView
    }
}
