/*
 * Shows a feed background image and a blurred, screen-sized copy of it. onBind paints a solid
 * colour for a deleted video. Otherwise it loads the URL twice: once for display in mBg, and once
 * as a bitmap for BlurBgSubscriber. The subscriber picks the scale type, sets blurHidden, blurs a
 * downsampled copy and posts it to mBlurBg. updateBlurVisibility reads blurHidden and the screen's
 * narrow-content state, and navigation bar changes re-run it while the view is attached.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.widget.ImageView
import android.widget.Space

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.R
import com.sl.whale.common.util.BlurHelper
import com.sl.whale.common.util.NavigationBarChangedObserver
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.taobao.tao.log.TLog
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack

class AutoAdaptFeedItem(var mBg: RemoteImageView?,
                        var mBlurBg: ImageView?,
                        var mBlurBgBottom: Space?,
                        private var mRootView: View?) : IFeedItem {

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        super.onStatusChange(status)
    }

    /**
     * Set by BlurBgSubscriber from the image's aspect ratio. While it is true, no blur is computed
     * and the blur views are gone. It is read inside the runnable that updateBlurVisibility posts,
     * so the value at run time decides.
     */
    private var blurHidden = false

    private val logTag = "AutoAdaptItem"

    /**
     * Registered in onViewAttachedToWindow and unregistered on detach, so navigation bar changes
     * refresh blur visibility only while attached.
     */
    private val navObserver = NavigationBarChangedObserver()

    override var mFeedVO: FeedVO? = null

    override var mClickCallBack: IFeedClickCallBack? = null

    private fun loadBackground(vo: FeedVO) {
        val options = ImageOptions()
        // This data source only feeds BlurBgSubscriber with a decoded bitmap. The display call
        // below is what puts the image into mBg.
        ImageLoaderFacade.fetchDataSource(vo.bg, options, BlurBgSubscriber())

        mBg?.apply {
            ImageLoaderFacade.display(this, vo.bg, null)
        }
    }

    /**
     * Declared inner so it can read mBg and mBlurBg and write blurHidden on the enclosing item.
     */
    private inner class BlurBgSubscriber : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (bitmap != null && bitmap.isRecycled.not()) {
                val width = bitmap.width
                val height = bitmap.height

                val view = this@AutoAdaptFeedItem.mBg

                val hierarchy = view?.hierarchy

                // Set before updateBlurVisibility is posted, so the visibility follows this image.
                blurHidden = ScreenUtil.isNarrowRatio(height, width)
                // Images taller than 1.7 times their width are cropped to fill, and others fit
                // whole. For example, 1080x1920 gives 1.78, so CENTER_CROP, while 1920x1080 gives
                // 0.56, so FIT_CENTER. A zero width or height also ends in CENTER_CROP.
                val flag = (height / width.toFloat()) < 1.7f && width > 0 && height > 0

                LogTrack.log(logTag, "video:[$width, $height, $blurHidden, $flag], screen:[${ScreenUtil.getRealWidth()}, ${ScreenUtil.getRealHeight()}, ${ScreenUtil.hasNarrowContent()}]")

                hierarchy?.setActualImageScaleType(if (flag) {
                    ScalingUtils.ScaleType.FIT_CENTER
                } else {
                    ScalingUtils.ScaleType.CENTER_CROP
                })

                updateBlurVisibility()

                try {
                    // blur
                    if (!blurHidden) {
                        val imageView = this@AutoAdaptFeedItem.mBlurBg
                        // This return leaves onNewResultImpl, so without a blur view nothing is
                        // blurred.
                        if (imageView == null) return
                        val scaledWidth = ScreenUtil.getRealWidth()
                        val scaledHeight = ScreenUtil.getRealHeight()
                        if (bitmap.isRecycled) {
                            TLog.loge(logTag, "do blur: bitmap is recycled!")
                            return
                        }
                        // Shrinks to a twelfth of the real screen size so the blur works on few
                        // pixels; a 1080x2340 screen gives 90x195. The source aspect ratio is not
                        // kept.
                        val originBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth / 12, scaledHeight / 12, true)
                        val startTime = System.currentTimeMillis()

                        val context = ContextUtil.getContext()
                        val bitmapScaled = BlurHelper.blur(context, originBitmap, 12, 30)
                        LogTrack.log(logTag, "originBitmap:[${originBitmap.height}, ${originBitmap.width}], " +
                                "bitmapScaled:[${bitmapScaled?.height}, ${bitmapScaled?.width}]")
                        LogTrack.log(logTag, "BlurUtil.doBlur: cost: ${System.currentTimeMillis() - startTime}")
                        LogTrack.log(logTag, "is Ui Thread :" + ProcessUtil.isMainThread())

                        // The blurred bitmap reaches the view only through the main handler, and
                        // the null and recycled checks run again when the post executes.
                        getMainHandler().post(object : Runnable {
                            override fun run() {
                                try {
                                    if (bitmapScaled != null && !bitmapScaled.isRecycled) {
                                        imageView.setImageDrawable(BitmapDrawable(bitmapScaled))
                                    }
                                } catch (e: Exception) {
                                    TLog.loge(logTag, e.localizedMessage)
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    TLog.loge(logTag, e.localizedMessage)
                    e.printStackTrace()
                }
            } else {
                TLog.loge(logTag, "setScaleType bitmap is recycled!")
            }
        }
    }

    /**
     * Repositions the child with the given id inside layout_root_view. Any child without an id
     * first gets a generated one, because ConstraintSet.clone needs an id on every child. Two
     * connections are made in every case. The other two depend on isNarrowScreen: narrow screens
     * use whale_feed_lyc_margin_top less 4dp as a margin, others a fixed 36dp. Nothing happens if
     * the view is missing or is not a ConstraintLayout.
     */
    fun adjustLayoutConstraints(@IdRes id: Int) {
        val constraintSet = ConstraintSet()
        val view = this.mRootView?.findViewById<View>(R.id.layout_root_view)
        val constraintLayout = view as? ConstraintLayout
        constraintLayout?.also { root ->
            (0 until root.childCount).forEach {
                val child = root.getChildAt(it)

                if (child.id == View.NO_ID) {
                    child.id = View.generateViewId()
                }
            }

            constraintSet.clone(root)
            constraintSet.connect(id, 1, 0, 1)
            constraintSet.connect(id, 2, 0, 2)

            if (ScreenUtil.isNarrowScreen()) {
                constraintSet.connect(id, 4, -1, 4)
                constraintSet.connect(
                    id,
                    3,
                    0,
                    3,
                    (ResourceUtils.getDimension2(R.dimen.whale_feed_lyc_margin_top) - 4.dpToPx()).toInt()
                )
            } else {
                constraintSet.connect(id, 4, 0, 4)
                constraintSet.connect(id, 3, 0, 3, 36.dpToPx())
            }
            constraintSet.applyTo(root)
        }
    }

    override fun initView(view: View) {
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?,
                        feedClickCallBack: IFeedClickCallBack?) {
        // super stores data and the callback in mFeedVO and mClickCallBack.
        super.onBind(data, pos, bundle, feedClickCallBack)
        // A deleted video gets a plain colour and no load, so mBlurBg and blurHidden are not
        // touched here.
        if (data.videoDeleted) {
            mBg?.setImageDrawable(ColorDrawable(ResourceUtils.getColor2(R.color.whale_color_19172E)))
        } else {
            loadBackground(data)
        }

    }

    private fun registerNavigationListener() {
        navObserver.register(mRootView, object : NavigationBarChangedObserver.NavigationBarChangedListener {
            override fun show() {
                updateBlurVisibility()
            }

            override fun hide() {
                updateBlurVisibility()
            }
        })
    }

    /**
     * Posted to the main handler, so any thread may call it. The blur views show only when the
     * screen has no narrow content and blurHidden is false. mBlurBgBottom always matches mBlurBg.
     */
    private fun updateBlurVisibility() {
        getMainHandler().post(object : Runnable {
            override fun run() {
                if (!ScreenUtil.hasNarrowContent() && !blurHidden) {
                    mBlurBgBottom?.visibility = View.VISIBLE
                    mBlurBg?.visibility = View.VISIBLE
                } else {
                    mBlurBgBottom?.visibility = View.GONE
                    mBlurBg?.visibility = View.GONE
                }
            }
        })
    }

    override fun onViewAttachedToWindow() {
        registerNavigationListener()
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        navObserver.unregister()
    }

}
