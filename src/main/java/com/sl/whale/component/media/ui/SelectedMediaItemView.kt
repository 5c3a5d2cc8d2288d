/*
 * Inflates the selected-media item layout into itself and, on each set of mediaData, fills the
 * cover and duration label according to the media type. Child views are looked up lazily by id,
 * after the init block has inflated them. For a video it shows the formatted duration and loads
 * the cover URI. It reports a non-hierarchical URI, or any exception during loading, to
 * WhaleFullLinkMonitor along with the item's JSON. For an image it hides the duration and loads
 * the thumbnail file at the small display size with memory caching disabled.
 */
package com.sl.whale.component.media.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.ObservableDelegates
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor.FullLinkErrorType
import com.sl.whale.component.media.util.DurationFormatter
import com.sl.whale.component.media.constants.ImageDisplayType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

//已选图片 Item
@SuppressLint("ViewConstructor")
class SelectedMediaItemView(context: Context) : RelativeLayout(context) {

    private val imageCover: WhaleRemoteImageView by lazy {
        findViewById<WhaleRemoteImageView>(AppIds.ViewIds.image_cover)
    }

    /**
     * Typeface and a 1dp shadow are applied once, on first access.
     */
    private val textVideoDuration: TextView by lazy {
        findViewById<TextView>(AppIds.ViewIds.text_duration).apply {
            typeface = DinTypefaceHolder.typefaceProvider()
            setShadowLayer(1.dpToPxFloat(), 1.dpToPxFloat(), 1.dpToPxFloat(), resources.getColor(R.color.whale_tran20_black))
        }
    }

    val imageDelete: ImageView by lazy { findViewById<ImageView>(AppIds.ViewIds.image_delete) }

    init {
        // Must run before any lazy view property is read, because they search this inflated
        // hierarchy.
        View.inflate(context, R.layout.whale_gallery_selected_media_item, this)
    }

    /**
     * Runs only on assignment. A null or unrecognised type matches neither branch, so the previous
     * cover and duration stay visible.
     */
    var mediaData: BaseGalleryMedia? by ObservableDelegates.observable(null) {
        (mediaData as? GalleryVideoMedia)?.run {
            textVideoDuration.visibility = View.VISIBLE
            textVideoDuration.text = DurationFormatter.format(duration)
            try {
                // An opaque URI, with no slash after the scheme, is reported but a load is still
                // attempted.
                if (!coverUri.isHierarchical) {
                    WhaleFullLinkMonitor.instance.reportError(GsonHelper.toJson2(this), FullLinkErrorType.GalleryUriError, coverUri.toString())
                }
                imageCover.setImageURI(coverUri, context)
            } catch (e: Exception) {
                // A failed load is reported with the same details and kept from escaping the
                // setter.
                WhaleFullLinkMonitor.instance.reportError(GsonHelper.toJson2(this), FullLinkErrorType.GalleryUriError, coverUri.toString())
            }
        }
        (mediaData as? GalleryImageMedia)?.run {
            textVideoDuration.visibility = View.GONE
            ImageLoaderFacade.display(imageCover, ImageLoaderFacade.fileUri(thumbnailPath), ImageOptions.Builder(ImageDisplayType.Small.size, ImageDisplayType.Small.size).disableMemoryCache().build())
        }
    }
}
