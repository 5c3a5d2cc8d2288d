/*
 * Shows a label image in the user-recommend list. Binding hides the image when the model has no
 * label URL. Otherwise it sizes the view to a fixed height from a dimension resource, scales the
 * width by the model's aspect ratio, and loads the URL from cache only. The image options are kept
 * on the holder and reused on later binds.
 */
package com.sl.whale.module.userrecommend.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemLabelModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil

@LegoViewHolder(bean = UserRecommendItemLabelModel::class)
class UserRecommendItemLabelViewHolder : ILegoViewHolder {

    private var labelIv: RemoteImageView? = null
    private var config: ImageOptions? = null

    override fun initView(parent: ViewGroup?): View {
        val v = LayoutInflater.from(parent?.context).inflate(
            R.layout.whale_user_recommend_label_item,
            parent, false
        )
        // bindData reaches the image only through this field, so initView must run first; until it
        // does, the safe calls skip every step.
        labelIv = v.findViewById(R.id.userRecommendLabel)
        return v
    }

    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is UserRecommendItemLabelModel) {
            if (TextUtils.isEmpty(data.labelUrl)) {
                labelIv?.visibility = View.GONE
            } else {
                labelIv?.visibility = View.VISIBLE
                // The default 228 by 60 size is written back into the model, so a later bind of
                // the same model treats it as the model's real size.
                if (data.width <= 0 || data.height <= 0) {
                    //使用默认尺寸
                    data.width = DEFAULT_WIDTH
                    data.height = DEFAULT_HEIGHT
                }

                val labelHeight: Int = ContextUtil.getContext().resources
                    .getDimensionPixelSize(R.dimen.whale_user_recommend_label_height)
                // Keeps the aspect ratio at the fixed height. With the defaults and a 30px height
                // this gives 30 * (228 / 60) = 114px.
                val labelWidth =
                    (labelHeight * (data.width.toFloat() / data.height)).toInt()

                val lp: ViewGroup.LayoutParams? =
                    labelIv?.layoutParams ?: ViewGroup.LayoutParams(labelWidth, labelHeight)
                lp?.width = labelWidth
                lp?.height = labelHeight
                labelIv?.layoutParams = lp

                // Options are rebuilt only when none exist or this size check fails. Otherwise the
                // ones built on an earlier bind are reused.
                if (config == null || config?.height != labelWidth || config?.width != labelHeight) {
                    config =
                        ImageOptions.Builder(labelWidth, labelHeight).enableOnlyFromCache().build()
                }
                ImageLoaderFacade.display(labelIv, data.labelUrl, config)
            }
        }
    }

    companion object {
        private const val DEFAULT_WIDTH = 228
        private const val DEFAULT_HEIGHT = 60
    }
}
