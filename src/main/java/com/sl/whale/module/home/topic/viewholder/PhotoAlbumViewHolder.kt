/*
 * Shows one photo album row for a PhotoAlbumBean: initView inflates the layout, stores the cover
 * and two text views and a 64 dp image option, and bindData fills them from the bean and wires a
 * row click. initView has to run first; until then the view fields are null and bindData's text
 * and click updates are skipped.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.home.topic.model.PhotoAlbumBean
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = PhotoAlbumBean::class)
class PhotoAlbumViewHolder : ILegoViewHolder {

    private var mRootView: View? = null
    private var mRemoteImageView: RemoteImageView? = null
    private var mDesTv: TextView? = null
    private var mTitleTv: TextView? = null
    /**
     * Built once in initView and reused by every bind, so each cover is requested at 64 by 64 dp.
     */
    private var mImageLoadConfig: ImageOptions? = null
    var mPhotoAlbumSelectListener: ((id: Long, title: String) -> Unit)? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data !is PhotoAlbumBean) return
        ImageLoaderFacade.display(mRemoteImageView, data.path, mImageLoadConfig)
        mTitleTv?.text = data.title
        mDesTv?.text = data.des

        // Set again on each bind so a reused row reports the album it currently shows; the
        // listener is read at click time, and a null listener ignores the tap.
        mRootView?.setOnClickListener {
            mPhotoAlbumSelectListener?.invoke(data.albumId, data.title)
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_photo_album_filter,
            parent, false
        )
        mRootView = view
        mRemoteImageView = mRootView?.findViewById(R.id.photo_filter_album)
        mTitleTv = mRootView?.findViewById(R.id.photo_filter_title)
        mDesTv = mRootView?.findViewById(R.id.photo_filter_des)
        mImageLoadConfig = ImageOptions()
        mImageLoadConfig?.width = DensityUtil.dp2px(64f)
        mImageLoadConfig?.height = DensityUtil.dp2px(64f)
        return view
    }
}
