/*
 * Loads the jing-band genres for a song and prepares their resource downloads. onSongDetailReady
 * stores the song detail and genre list, then either asks the server for genre info when the
 * network is up, or loads cached genres by id when it is not. The cached path publishes a
 * position-indexed map into genreMapLiveData, which downloadResources later reads to fill the
 * chosen genre's download list. When either path yields no genres, errorState is set to 6, and
 * request failures go to onLoadFailed.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.JingBandGenreApiModel
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.model.JingResourceDownTaskWithLiveData
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack

class JingBandReadyViewModel2 : JingBandReadyViewModel() {
    private val TAG = "JingBandReadyViewModel"

    /** Genre 列表 LiveData */
    val genreLiveData = MutableLiveData<List<JingBandGenreModel>>()

    /** Map 类型的 Genre 数据 LiveData(key position, value 对应 genre) */
    var genreMapLiveData = MutableLiveData<HashMap<Int, JingBandGenreModel>>()
        /**
         * The private setter keeps the LiveData instance fixed for observers; its value still
         * changes through postValue in publishGenreMap.
         */
        private set

    /**
     * 查询 GenreInfo
     */
    override fun queryGenreInfo() {
        // Builds the comma-separated id list from the genres stored by onSongDetailReady, so ids 3
        // and 7 give "3,7"; with no list the request carries an empty string.
        val genreIds = genreLiveData.value?.joinToString(",") { it.genreId.toString() } ?: ""
        RxApi.execute(this, jingBandApi.getGenreInfo(songId.toString(), genreIds), object : WhaleRxSubscriber<BaseResp<JingBandGenreApiModel>>() {
            override fun showInitState(resp: BaseResp<JingBandGenreApiModel>?) {
                super.showInitState(resp)
                LogTrack.debug(tag, "queryGenreInfo success")
                val genreList = resp?.data?.genreList
                if (genreList?.isNotEmpty() == true) {

                }
                // A missing data field and an empty genre list both count as no genres and set
                // errorState to 6.
                if (genreList.isNullOrEmpty()) {
                    errorState.setValue(6)
                }
            }

            // Transport errors and API error codes both end in onLoadFailed after the base
            // subscriber has handled them.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                onLoadFailed()
            }

            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                super.onApiError(responseCode, errorMessage)
                onLoadFailed()
            }
        })
    }

    override fun onSongDetailReady(data: KTVSongDetailResp) {
        // genreLiveData must be set before queryGenreInfo runs, because that method builds its id
        // list from this value.
        genreLiveData.setValue(data.jingGenreList)
        songDetailData.setValue(data)
        if (NetworkUtil2.isNetworkAvailable()) {
            queryGenreInfo()
        } else {
            // 匹配本地的 genre 数据
            val genreIdList = ArrayList<Int>().apply {
                // A null genre list yields an empty id list, which is still passed to the cache
                // lookup.
                data.jingGenreList?.let {
                    it.forEach {
                        add(it.genreId)
                    }
                }
            }
            JingBandCacheHelper.loadGenresByIds(genreIdList) { genreList->
                if (genreList?.isNotEmpty() == true) {
                    publishGenreMap(genreList)
                }
                // Offline, a null or empty cache result sets errorState to 6 and no map is
                // published.
                if (genreList.isNullOrEmpty()) {
                    errorState.setValue(6)
                }
            }
        }
    }


    private fun publishGenreMap(list: List<JingBandGenreModel>) {
        // Keys are the 0-based list positions, so the list [A, B] becomes {0=A, 1=B}, matching the
        // position later passed to downloadResources.
        val result = HashMap<Int, JingBandGenreModel>()
        list.forEachIndexed { index, jingBandGenreModel ->
            result[index] = jingBandGenreModel
        }
        // postValue applies the value later on the main thread, so genreMapLiveData.value read
        // right after this call can still hold the previous map.
        genreMapLiveData.postValue(result)
    }


    /**
     * 为指定 genre 构建资源下载任务列表
     */
    fun downloadResources(position: Int) {
        val genreMap = genreMapLiveData.value
        if (genreMap?.isNotEmpty() == true) {
            // A position missing from the map ends the call without touching any download list.
            val genre = genreMap[position] ?: return
            // Clearing first means repeated calls rebuild the list rather than append duplicate
            // tasks.
            genre.mDownLoadModelList.clear()
            // A null resource list passes this check, but the safe-call forEach then does nothing;
            // an empty list is skipped.
            if (genre.genreResource?.size != 0) {
                genre.genreResource?.forEach { genreResource ->
                    if (genreResource.checkUnValid()) {
                        LogTrack.warn(TAG, "genre-noValid${genreResource.genreSubinstId}}")
                        return@forEach
                    }
                    // Each valid resource adds two tasks, a pats file and a zip, so three
                    // resources with one invalid give four entries.
                    JingResourceDownTaskWithLiveData(
                        genreResource.genreSubinstId,
                        WhaleFileType.FILE_TYPE_PATS,
                        JindBandFileManager.lazyInstance.patsDirectory,
                        genreResource.patsUrl
                    ).let {
                        genre.mDownLoadModelList.add(it)
                    }
                    // Missing resource info gives an empty id and URL, and the zip task is still
                    // added.
                    JingResourceDownTaskWithLiveData(
                        genreResource.resourceInfo?.resourceId ?: "",
                        WhaleFileType.FILE_TYPE_ZIP,
                        JindBandFileManager.lazyInstance.createNoMediaFile(),
                        genreResource.resourceInfo?.resourceUrl ?: ""
                    ).apply {
                        needUnZip = true
                        // The unzip target is derived from this task's own id, which is the
                        // resource id above.
                        zipOutputPath = JindBandFileManager.lazyInstance.getResourceFilePath(id)
                    }.let {
                        genre.mDownLoadModelList.add(it)
                    }
                }
            }
        }
    }


}
