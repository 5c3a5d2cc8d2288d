/*
 * Shows one photo grid cell for a PhotoBean: initView inflates the layout and keeps the image,
 * count badge and check mark views plus a 120 dp image option, and bindData sets them from the
 * bean. Because cells are reused, bindData writes the click handler, dimming and check mark
 * visibility in both branches, so state from an earlier photo does not remain. A tap passes the
 * photo url to mPhotoSelectListener.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.home.topic.model.PhotoBean
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = PhotoBean::class)
class PhotoSelectViewHolder : ILegoViewHolder {
    private var mRootView: View? = null

    private var mRemoteImageView: RemoteImageView? = null
    private var mCheckView: TextView? = null
    private var mSelectedView: ImageView? = null
    private var mImageLoadConfig: ImageOptions? = null

    var mPhotoSelectListener: ((url: String) -> Unit)? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is PhotoBean) {
            ImageLoaderFacade.display(mRemoteImageView, data.url, mImageLoadConfig)

            if (data.isEnable) {
                mRootView?.setOnClickListener {
                    // A photo whose url is null ignores taps even when it is enabled.
                    data.url?.let { mPhotoSelectListener?.invoke(it) }
                }
            } else {
                // Disabled photos get no handler, which clears one left by an earlier bind of this
                // view.
                mRootView?.setOnClickListener(null)
            }

            mCheckView?.isSelected = data.isSelect

            if (data.isSelect) {
                // Selected photos are dimmed to 40% opacity; the unselected branch restores full
                // opacity.
                mRemoteImageView?.alpha = 0.4f

                // Single-select mode shows the check mark view; multi-select hides it and prints
                // the selection order instead, so a selectIndex of 3 shows "3" in the badge.
                if (!data.isMultiSelect) {
                    mSelectedView?.visibility = View.VISIBLE
                } else {
                    mSelectedView?.visibility = View.GONE
                    mCheckView?.text = data.selectIndex.toString()
                }
            } else {
                mSelectedView?.visibility = View.GONE
                mRemoteImageView?.alpha = 1f
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_photo_select, parent, false)
        mRootView = view

        mRemoteImageView = mRootView?.findViewById(R.id.photo_img)
        mCheckView = mRootView?.findViewById(R.id.photo_select)
        mSelectedView = mRootView?.findViewById(R.id.photo_selected)

        mImageLoadConfig = ImageOptions()
        mImageLoadConfig?.height = DensityUtil.dp2px(120f)
        mImageLoadConfig?.width = DensityUtil.dp2px(120f)

        return view
    }


}
