/*
 * Shows one favorited emotion image with a selection overlay on top of it. initView inflates the
 * layout, builds one image option object, caches the overlay views and sends root clicks to
 * mClickAction with the last bound bean. bindData stores that bean, loads the image from its name
 * field, and shows or hides the overlay from its faved flag. A click before the first bindData
 * invokes nothing, because mData is still null.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 已收藏表情
 */
@LegoViewHolder(bean = WhaleGroupFavedEmotionBean::class)
class WhaleGroupFavedEmotionViewHolder : ILegoViewHolder {
    private var mFavedEmotion: RemoteImageView? = null
    private var mImageLoadConfig: ImageOptions? = null

    private var mSelectCover: View? = null
    private var mSelectIcon: IconView? = null



    var mClickAction:((data: WhaleGroupFavedEmotionBean) -> Unit)? = null
    private var mData: WhaleGroupFavedEmotionBean? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {

        if (data is WhaleGroupFavedEmotionBean) {
            mData = data
            // The image address is read from name, which EmotionFavViewModel fills from the
            // response url.
            ImageLoaderFacade.display(mFavedEmotion, data.name, mImageLoadConfig)
            showSelect(data)
        }
    }

    private fun showSelect(data: WhaleGroupFavedEmotionBean) {
        if (data.faved) {
            mSelectCover?.visibility = View.VISIBLE
            mSelectIcon?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the overlay's space in the layout, so the cell does not change size
            // when selection is toggled.
            mSelectCover?.visibility = View.INVISIBLE
            mSelectIcon?.visibility = View.INVISIBLE
        }
    }

    override fun initView(viewGroup: ViewGroup?): View {
        val rootView = LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_group_faved_emotion_item, viewGroup, false)
        mFavedEmotion = rootView?.findViewById(R.id.whale_group_faved_emotion)
        // The decode size is fixed at 50dp by 50dp for every item and is built once per holder.
        mImageLoadConfig = ImageOptions.Builder(50.dpToPx(), 50.dpToPx()).build()

        mSelectIcon = rootView?.findViewById(R.id.selectIcon)
        mSelectCover = rootView?.findViewById(R.id.selectCover)

        rootView?.click {
            // mData is the bean from the latest bindData, so a recycled holder reports the item it
            // currently shows.
            mData?.let {
                mClickAction?.invoke(it)
            }
        }

        return rootView
    }

}
