/*
 * Loads images page by page for the gallery. initFromIntent first hands the earlier selection to
 * the loader in the background and then starts paging. Each finished page is appended to mediaList
 * and pushed through mediaLiveData. The loading flag and the page counter keep at most one load in
 * flight.
 */
package com.sl.whale.component.media.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Parcelable
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.media.loader.ImageMediaLoader
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.SelectGalleryParams

class ImageGalleryViewModel : BaseMediaViewModel() {

    val mediaLiveData = MutableLiveData<ArrayList<BaseGalleryMedia>>()

    private val loader = ImageMediaLoader()
    private var maxPage = 0
    private var currentPage = 0

    //PageState
    private var loading = false

    fun initFromIntent(intent: Intent?) {
        runAsync {
            intent?.run {
                val selectParams = getParcelableExtra<Parcelable>("select_params") as? SelectGalleryParams

                selectParams?.selectList?.forEach {
                    // Keys by hashCode, so entries with equal hash codes replace one another.
                    selectedMediaMap[it.hashCode()] = it
                }

                loader.setSelectedMediaMap(selectedMediaMap)
            }

            // With 250 images, maxPage is 2, so pages 0, 1 and 2 of 100 each are requested.
            maxPage = loader.totalCount / 100
            loadNextPage()
        }
    }

    fun loadNextPage() {
        if (!loading && currentPage <= maxPage) {
            loading = true

            runAsyncThen({
                loader.load(currentPage, 100)
            }, {
                // The page advances even when the loader returns null, so a page that yields
                // nothing is not requested again.
                currentPage++
                loading = false

                it?.run {
                    mediaList.addAll(it)
                    // The same list instance is set every time, holding every page loaded so far.
                    mediaLiveData.value = mediaList
                }
            })
        }
    }
}
