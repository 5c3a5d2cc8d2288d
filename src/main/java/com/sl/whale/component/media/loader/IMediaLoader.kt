/*
 * Paged media source: load fetches one page, getTotalCount gives the overall count.
 */
package com.sl.whale.component.media.loader

import com.sl.whale.component.media.model.BaseGalleryMedia

/**
 * 媒体loader
 */
interface IMediaLoader {
    fun load(page: Int, pageSize: Int): ArrayList<BaseGalleryMedia>?

    fun getTotalCount(): Int
}
