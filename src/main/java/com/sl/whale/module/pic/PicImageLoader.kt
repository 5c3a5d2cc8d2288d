/*
 * Adapts the carousel library's ImageLoader to ImageLoaderFacade. A String url is shown at the
 * full screen size, and any other url type is silently ignored.
 */
package com.sl.whale.module.pic

import android.content.Context
import android.widget.ImageView
import cn.lightsky.infiniteindicator.ImageLoader
import com.facebook.drawee.view.DraweeView
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil

/**
 * description: 图片加载类
 */
class PicImageLoader : ImageLoader {
    override fun load(context: Context?, targetView: ImageView?, url: Any?) {
        if (url is String) {
            val option = ImageOptions()
            option.setWidth(DensityUtil.getScreenWidth())
            option.setHeight(DensityUtil.getScreenHeight())

            // targetView must be a non-null DraweeView, because this cast throws for null or for
            // any other ImageView.
            ImageLoaderFacade.display(targetView as DraweeView<*>, url, option)
        }
    }
}
