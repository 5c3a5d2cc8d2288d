/*
 * A grid cell for a media picker that shows either a picture or a video cover, with a selection
 * check and overlays. Setting mediaData loads the cover, switches the GIF badge or duration label,
 * and applies the selected look through changeSelectState. isCanSelect separately decides between
 * the check icon and a dimming foreground overlay. It reads mediaData, so set mediaData first. The
 * child views are looked up lazily and resolve only after init has inflated the layout.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.extension.ObservableDelegates
import com.sl.whale.common.util.extension.addBackgroundCornerHalfRadius
import com.sl.whale.common.util.extension.addBackgroundRadius
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor.FullLinkErrorType
import com.sl.whale.component.media.constants.GalleryImageType
import com.sl.whale.component.media.constants.ImageDisplayType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

class MediaItemLayout(context: Context) : FrameLayout(context) {
    /**
     * Lazy lookups rely on the inflate in init running before any first access; setImageRect and
     * the badge setup in init are the earliest readers.
     */
    private val mImageCover: WhaleRemoteImageView by lazy {
        findViewById<WhaleRemoteImageView>(R.id.media_item)
    }

    private val mImageCheck: ImageView by lazy {
        findViewById<ImageView>(R.id.media_item_check)
    }

    private val mTextVideoDuration: TextView by lazy {
        // The typeface and shadow are applied once, on the first access to the label.
        findViewById<TextView>(R.id.video_duration_txt).apply {
            typeface = DinTypefaceHolder.typefaceProvider()
            setShadowLayer(1.dpToPxFloat(), 1.dpToPxFloat(), 1.dpToPxFloat(), resources.getColor(R.color.whale_tran20_black))
        }
    }

    private val mTextGif: TextView by lazy {
        findViewById<TextView>(R.id.text_gif).apply {
            addBackgroundRadius(4.dpToPx(), ResourceUtils.getColor2(R.color.whale_tran30_black))
        }
    }

    private val mViewSelectedForeground: View by lazy {
        findViewById<View>(R.id.view_selected_foreground)
    }

    private val mViewSelectedBackground: View by lazy {
        findViewById<View>(R.id.view_selected_background)
    }

    /**
     * The callback reads the property back; a null value is ignored, so any earlier listener stays
     * attached to the check image.
     */
    var onCheckClickListener: View.OnClickListener? by ObservableDelegates.observable<View.OnClickListener?>(null) {
        val newValue = onCheckClickListener
        if (newValue != null) {
            mImageCheck.setOnClickListener(newValue)
        }
    }

    var mediaData: BaseGalleryMedia? by ObservableDelegates.observable<BaseGalleryMedia?>(null) {
        val newValue = mediaData
        if (newValue != null) {
            if (newValue is GalleryImageMedia) {
                mTextVideoDuration.visibility = View.GONE
                // The tag caches the thumbnail path, so rebinding the same image skips a reload;
                // an untagged view or a different path reloads.
                if ((mImageCover.tag == null) || (mImageCover.tag != newValue.thumbnailPath)) {
                    mImageCover.tag = newValue.thumbnailPath
                    if (newValue.imageType == GalleryImageType.GIF) {
                        // GIFs larger than 2 MiB (2,097,152 bytes) get the default cover instead
                        // of an animated decode; for example, a 3 MB GIF shows the placeholder and
                        // a 1 MB GIF animates.
                        if (newValue.size > 1024 * 1024 * 2) {
                            ImageLoaderFacade.display(
                                    mImageCover,
                                    ImageLoaderFacade.resourceUri(R.drawable.whale_default_cover_big),
                                    ImageOptions.Builder(ImageDisplayType.Small.size, ImageDisplayType.Small.size).build()
                            )
                        } else {
                            ImageLoaderFacade.display(
                                    mImageCover,
                                    ImageLoaderFacade.fileUri(newValue.thumbnailPath),
                                    ImageOptions.Builder(ImageDisplayType.Small.size, ImageDisplayType.Small.size).fadeIn(false).asGif().build()
                            )
                        }
                    } else {
                        ImageLoaderFacade.display(
                                mImageCover,
                                ImageLoaderFacade.fileUri(newValue.thumbnailPath),
                                ImageOptions.Builder(ImageDisplayType.Small.size, ImageDisplayType.Small.size).fadeIn(false).build()
                        )
                    }
                }

                // The badge is updated even when the load was skipped because the tag matched.
                mTextGif.visibility = if (newValue.imageType == GalleryImageType.GIF) View.VISIBLE else View.GONE
            } else if (newValue is GalleryVideoMedia) {
                mTextGif.visibility = View.GONE
                mTextVideoDuration.visibility = View.VISIBLE
                mTextVideoDuration.text = newValue.durationText

                // A non-hierarchical cover URI is reported but still passed to the image view. An
                // exception from loading is reported again and swallowed, so binding continues to
                // the selection state. This branch does not check the tag, so a video cover is
                // reloaded on every bind.
                try {
                    if (!newValue.coverUri.isHierarchical) {
                        WhaleFullLinkMonitor.getInstance().reportError(
                                GsonHelper.toJson2(newValue),
                                FullLinkErrorType.GalleryUriError,
                                newValue.coverUri.toString()
                        )
                    }
                    // 使用Fresco展示本地图片
                    mImageCover.setImageURI(newValue.coverUri, context)
                } catch (tr: Exception) {
                    WhaleFullLinkMonitor.getInstance().reportError(
                            GsonHelper.toJson2(newValue),
                            FullLinkErrorType.GalleryUriError,
                            newValue.coverUri.toString()
                    )
                }
            }

            // Runs for both media types, after the type-specific views are set.
            changeSelectState(newValue.isSelected)
        }
    }

    /**
     * The checks run in order. An unselected item hides the check and shows the overlay when
     * selection is disabled. A selected item skips that rule but still gets the overlay if its
     * image or video type is unsupported. Otherwise the check is shown and the overlay is hidden.
     */
    var isCanSelect: Boolean by ObservableDelegates.observable<Boolean>(true) {
        if ((mediaData != null) && !mediaData!!.isSelected) {
            if (!isCanSelect) {// 如果在选择默认，不可选状态
                mImageCheck.visibility = View.GONE
                mViewSelectedForeground.visibility = View.VISIBLE

                return@observable
            }
        }

        if (mediaData is GalleryImageMedia) {
            if (!(mediaData as GalleryImageMedia).isSupportType) {
                mImageCheck.visibility = View.GONE
                mViewSelectedForeground.visibility = View.VISIBLE

                return@observable
            }
        }

        if (mediaData is GalleryVideoMedia) {
            if (!(mediaData as GalleryVideoMedia).isSupport) {
                mImageCheck.visibility = View.GONE
                mViewSelectedForeground.visibility = View.VISIBLE

                return@observable
            }
        }

        mImageCheck.visibility = View.VISIBLE
        mViewSelectedForeground.visibility = View.GONE
    }

    init {
        // This must come before setImageRect and the badge call, because both touch lazily found
        // children.
        inflate(context, R.layout.layout_boxing_media_item, this)

        setImageRect()

        // Touching mTextGif here runs its lazy block first, so this background call comes after
        // the one made there.
        addBackgroundCornerHalfRadius(mTextGif, 10.dpToPx(), ResourceUtils.getColor2(R.color.whale_color_4D19172E))
    }


    /**
     * Only the check icon and the background highlight change; the check's visibility and the
     * foreground overlay are left to isCanSelect.
     */
    fun changeSelectState(isSelected: Boolean) {
        if (isSelected) {
            mImageCheck.setImageResource(R.drawable.icon_gallery_selected)
            mViewSelectedBackground.visibility = View.VISIBLE
        } else {
            mImageCheck.setImageResource(R.drawable.icon_gallery_select_normal)
            mViewSelectedBackground.visibility = View.GONE
        }
    }

    /**
     * A later assignment to isCanSelect sets the check's visibility again.
     */
    fun showImageCheck(show: Boolean) {
        mImageCheck.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Square cover sized for four columns separated by 1dp gaps
    private fun setImageRect() {
        val screenHeight: Int = ScreenUtil2.getScreenHeight(context)
        val screenWidth: Int = ScreenUtil2.getScreenWidth(context)

        // If either screen dimension reads 0, the cover is sized 0 by 0.
        var itemWidth = 0
        if (screenHeight != 0 && screenWidth != 0) {
            // Five 1dp gaps: for example, 1080 px wide at 3 px per dp gives (1080 - 15) / 4 = 266
            // px after integer division.
            itemWidth = (screenWidth - 1.dpToPx() * 5) / 4
        }

        // The layout params are mutated in place during construction, before the view is attached.
        mImageCover.layoutParams.width = itemWidth
        mImageCover.layoutParams.height = itemWidth
    }
}
