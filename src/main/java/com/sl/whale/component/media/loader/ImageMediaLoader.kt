package com.sl.whale.component.media.loader

import com.sl.whale.component.media.model.BaseGalleryMedia

/**
 * Pages of the phone's images (MediaStore, newest first) for the gallery picker, read by
 * [GalleryImageLoader]; images already selected come back marked selected.
 */
class ImageMediaLoader {

    private val loader = GalleryImageLoader()

    /** Number of images in the store. */
    val totalCount: Int
        get() = loader.getTotalCount()

    /** Keys are the selected media's hashCode(). */
    fun setSelectedMediaMap(selectedMediaMap: HashMap<Int, BaseGalleryMedia>?) {
        loader.setSelectedMedia(selectedMediaMap)
    }

    /** Page [page] (from 0) of [pageSize] images; null when the store gives no cursor. */
    fun load(page: Int, pageSize: Int): ArrayList<BaseGalleryMedia>? = loader.load(page, pageSize)
}
