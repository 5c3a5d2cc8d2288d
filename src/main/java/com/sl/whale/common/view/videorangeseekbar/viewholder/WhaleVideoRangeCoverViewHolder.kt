/*
 * Renders one cover thumbnail of the video range seek bar. The Lego list framework pairs this
 * holder with WhaleVideoRangeCoverItem through the annotations on both classes. It calls initView
 * once to inflate the item layout and keep its image view, then calls bindData for each item to
 * show either an in-memory bitmap or a remote image.
 */
package com.sl.whale.common.view.videorangeseekbar.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.view.videorangeseekbar.viewholder.bean.WhaleVideoRangeCoverItem
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil

@LegoViewHolder(bean = WhaleVideoRangeCoverItem::class)
class WhaleVideoRangeCoverViewHolder : ILegoViewHolder{

    private var coverIv : RemoteImageView? = null
    /**
     * Both pixel sizes are read once per holder from dimension resources; they size the load
     * options used only for URL covers.
     */
    private val width = ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_video_range_seekbar_cover_width)
    private val height = ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_video_range_seekbar_cover_height)
    private val config = ImageOptions.Builder.forDpSize(width, height).build()

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_video_range_cover_item, parent, false)
        coverIv = view.findViewById(R.id.whaleVideoRangeCoverIv)
        return view
    }

    override fun bindData(data: Any?, position: Int, payload: Bundle?) {
        if (data is WhaleVideoRangeCoverItem) {
            // A bitmap that is not recycled takes priority over the URL, because drawing a
            // recycled bitmap throws; if neither source is usable, nothing is set and the view
            // keeps its previous image.
            if (data.cover != null && data.cover?.isRecycled != true) {
                coverIv?.setImageBitmap(data.cover)
            } else if(!data.imageUrl.isNullOrEmpty()){
                ImageLoaderFacade.display(coverIv, data.imageUrl, config)
            }
        }
    }

}
