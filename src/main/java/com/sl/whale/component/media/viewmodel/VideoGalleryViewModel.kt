/*
 * Loads videos page by page like the image gallery, but items arrive one at a time through the
 * loader's listener instead of as a returned page. The listener marks overlong videos as
 * unsupported, appends each item to mediaList and posts the whole list. loadNextPage only moves
 * the page counter and the loading flag, and ignores what load returns.
 */
package com.sl.whale.component.media.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Parcelable
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.media.loader.VideoMediaLoader
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.model.SelectGalleryParams

class VideoGalleryViewModel : BaseMediaViewModel() {

    val mediaLiveData = MutableLiveData<ArrayList<BaseGalleryMedia>>()

    private val loader = VideoMediaLoader()

    init {
        loader.setOnMediaSelectedListener {

            // 时长过长的视频标记为不支持
            if (it is GalleryVideoMedia && it.duration > 300000) {
                it.isSupport = false
            }

            mediaList.add(it)
            // postValue can be called from any thread, so the listener works whether the loader
            // calls it on a background thread or on the main one.
            mediaLiveData.postValue(mediaList)
        }
    }

    private var maxPage = 0
    private var currentPage = 0

    //PageState
    private var loading = false

    fun initFromIntent(intent: Intent?) {
        runAsync {
            intent?.run {
                val selectParams = getParcelableExtra<Parcelable>("select_params") as? SelectGalleryParams

                selectParams?.selectList?.forEach {
                    selectedMediaMap[it.hashCode()] = it
                }

                loader.setSelectedMediaMap(selectedMediaMap)
            }

            // Integer division: 250 videos give a maxPage of 2, so three pages of 100 are
            // requested.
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
                // The page advances whatever load returns, since items have already arrived
                // through the listener.
                currentPage++
                loading = false
            })
        }
    }
}
