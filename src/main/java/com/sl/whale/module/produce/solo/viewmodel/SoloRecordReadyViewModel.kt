/*
 * Prepares a solo recording screen by loading one song's detail and a background movie, then
 * handing results to the UI through the LiveData fields below. initFromParams must run first: it
 * sets songId, bkgId and any preset movie, then uses a passed-in detail or calls loadSongDetail,
 * which asks the server when the network is up and the local cache otherwise. Server responses
 * pass validateResponse and validateResources before handleSongDetailSuccess publishes them.
 * checkLocalSongUpdate then compares the result with the cached copy, deletes band files that
 * changed, and either flags an update or saves the new detail. Background movies come from the
 * passed song info or from getBgList; applyBkgMovies picks one, and updateCoverUrl publishes it.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.os.SystemClock
import com.sl.whale.R
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor.ErrorType
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor.ErrorType.ErrorTypeApiInvalid
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor.ErrorType.ErrorTypeResourceLack
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor.ErrorType.ErrorTypeZeroDuration
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.home.songchoose.util.SongDetailLocalCache
import com.sl.whale.module.produce.publish.pickbg.BgListResp
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.produce.record.repo.KTVSongDetailApiResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.LinkedHashMap

class SoloRecordReadyViewModel : KtxContext() {
    companion object {
        private const val TAG = "SoloRecordReadyViewModel"
    }

    /**
     * Holds the current song detail. hasResourceUrls reads it, and reloadSongDetail sets it again
     * to make observers fire a second time.
     */
    val songDetailLive = MutableLiveData<KTVSongDetailResp>()
    val toastLive = MutableLiveData<String>()
    val coverUrlLive = MutableLiveData<String>()
    /**
     * Carries string codes rather than data: "Success", "SongDetailNull", "RequestFailed",
     * "RequestError", "ResponseNull", "ResponseStatusError", "ResourceLack", "ZeroDuration" or
     * "Blocked". It is always written with postValue, including from the cache callback.
     */
    val stateLive: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Set to true only when the server's material_version is higher than a cached, non-negative
     * version.
     */
    val updateAvailableLive = MutableLiveData<Boolean>()
    val loadedLive = MutableLiveData<Boolean>()
    val bkgMovieLive = MutableLiveData<BkgMovieResp>()
    val fromLive = MutableLiveData<String>()

    /**
     * Comes from the "article_id" param, or from "songId" when that is 0 or absent. It stays 0 if
     * neither key is present.
     */
    private var songId: Long = 0
    private var bkgId: Long = 0
    /**
     * Reset at each loadSongDetail call, so elapsedSeconds measures only the latest load.
     */
    private var loadStartTime: Long = 0
    /**
     * Once this is non-null, applyBkgMovies leaves it alone. A movie passed in the params
     * therefore wins over any list.
     */
    private var bkgMovie: BkgMovieResp? = null
    var songReady = false

    private val ktvService = ApiServiceFactory.getInstance().create(ApiKTVService::class.java)
    private val publishService = ApiServiceFactory.getInstance().create(ApiPublishService::class.java)

    fun initFromParams(params: Params) {
        fromLive.setValue(params.getString("from", ""))
        songId = params.run {
            // Example: article_id missing and songId=42 gives 42. article_id=9 gives 9 whatever
            // songId holds.
            var articleId = getLong("article_id", 0L)
            if (articleId == 0L) articleId = getLong("songId", 0L)
            articleId
        }
        bkgId = params.getLong("bkg_id", 0L)
        bkgMovie = params.getSerializable("bkg_movie") as? BkgMovieResp

        val songDetail = params.getSerializable("song_detail_info") as? KTVSongDetailResp
        // A passed detail is used only when coming from "EditPublish". From any other source it is
        // fetched again, even if one was passed.
        if (songDetail != null && fromLive.value == "EditPublish") {
            songDetailLive.setValue(songDetail)
        } else {
            loadSongDetail()
        }

        val songInfo = params.getSerializable("song_info") as? WhaleSearchSongResp
        // A non-empty bkg_movie list in the song info avoids the getBgList request entirely.
        if (songInfo != null && songInfo.bkg_movie.isNotEmpty()) {
            applyBkgMovies(songInfo.bkg_movie)
        } else {
            fetchBkgMovieList()
        }

        toastLive.setValue(null)
    }

    fun loadSongDetail() {
        loadStartTime = SystemClock.elapsedRealtime()
        // With the network up, only the server is asked. The cache is read only when offline.
        if (NetworkUtil2.isNetworkAvailable()) {
            fetchSongDetailFromServer()
        } else {
            // The cache lookup runs off the main thread, and the callback gets its result. A
            // cached detail skips validateResponse and validateResources.
            runAsyncThen({ SongDetailLocalCache.getInstance().querySongDetail(songId) }) { local ->
                if (local != null) {
                    loadedLive.setValue(true)
                    handleSongDetailSuccess(local)
                } else {
                    stateLive.postValue("SongDetailNull")
                }
            }
        }
    }

    /**
     * Integer division truncates the result, so 2500 ms since loadStartTime gives 2.
     */
    fun elapsedSeconds(): Long = (SystemClock.elapsedRealtime() - loadStartTime) / 1000

    /**
     * Pages 1 to 3 each have their own hint. Any other index falls back to page 1's text.
     */
    fun getHintText(pageIndex: Int): String = when (pageIndex) {
        1 -> "点击唱整首"
        2 -> "点击最火片段"
        3 -> "点击自由截取"
        else -> "点击唱整首"
    }

    /**
     * Maps 2 to 0 and 3 to 2. Every other index, 1 included, maps to 1.
     */
    fun mapPageIndex(pageIndex: Int): Any = when (pageIndex) {
        2 -> 0
        3 -> 2
        else -> 1
    }

    /**
     * Reloads only when the current detail lacks a lyric or accompaniment URL. Otherwise it
     * re-sets the same value so observers run again.
     */
    fun reloadSongDetail() {
        if (!hasResourceUrls()) {
            loadSongDetail()
        } else {
            songDetailLive.setValue(songDetailLive.value)
        }
        // bkgMovieLive is set only by updateCoverUrl, so the movie list is fetched again until
        // that has run.
        if (bkgMovieLive.value == null) {
            fetchBkgMovieList()
        }
    }

    /**
     * Deletes the origin, accompaniment and lyric files keyed by songId, then removes the cached
     * detail. Duet mp3 and wav files are deleted only when a materialId is given.
     */
    fun deleteSongResource(materialId: String? = null) {
        val songIdStr = songId.toString()
        LogTrack.log(TAG, "deleteSongResource: $songId, materialId: $materialId")
        SongFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.SONG_TYPE_ORIGIN)
        SongFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.SONG_TYPE_ACCOMPANY)
        LyricFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.FILE_TYPE_LRC)
        if (materialId != null) {
            WhaleDuetFileManager.instance.deleteFile(materialId, WhaleFileType.FILE_TYPE_MP3)
            WhaleDuetFileManager.instance.deleteFile(materialId, WhaleFileType.FILE_TYPE_WAV)
        }
        SongDetailLocalCache.getInstance().deleteSongDetail(songId)
    }

    fun updateCoverUrl() {
        // Falls back to an empty BkgMovieResp, so the !! on the next line holds even when no movie
        // was chosen.
        bkgMovieLive.setValue(bkgMovie ?: BkgMovieResp())
        coverUrlLive.setValue(bkgMovieLive.value!!.cover_url)
    }

    /**
     * Uses the same URL check as the first branch of validateResources.
     */
    private fun hasResourceUrls(): Boolean {
        val detail = songDetailLive.value
        return detail != null && !detail.urlLyricTrc.isNullOrEmpty() && !detail.url_raw_accompany.isNullOrEmpty()
    }

    private fun fetchSongDetailFromServer() {
        // This string is used only in error reports. The request itself goes through ktvService.
        val url = ApiServiceFactory.getInstance().rewriteUrl("https://api.songapp.example/v1/data/song/detail?songid=$songId&bkg_id=$bkgId")
        RxApi.execute(this, ktvService.getSongDetail(songId, bkgId, "20190726"), object : WhaleRxSubscriber<BaseResp<KTVSongDetailApiResp>>() {
            override fun showInitState(resp: BaseResp<KTVSongDetailApiResp>?) {
                super.showInitState(resp)
                LogTrack.log("WhaleDownloadManager", "queryLocalSongDetail success")
                // A failed validation returns here before loadedLive is set. The validator has
                // already posted the state.
                if (!validateResponse(resp, url)) return
                resp?.data?.result?.let {
                    handleSongDetailSuccess(it)
                    // Runs after the detail is published, so the UI shows server data while the
                    // cache comparison happens in the background.
                    checkLocalSongUpdate(it)
                }
                loadedLive.setValue(true)
            }

            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                super.onApiError(responseCode, errorMessage)
                // API errors only post a state. Transport errors in onError are also reported to
                // the monitor.
                stateLive.postValue("RequestFailed")
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                stateLive.postValue("RequestError")
                reportApiError(songId.toString(), "", url, ErrorTypeApiInvalid, null, "RequestError", throwable)
            }
        })
    }

    /**
     * Checks run in order and the first failing branch wins. The status must be exactly the string
     * "0", and material_version is reported only for status errors.
     */
    private fun validateResponse(resp: BaseResp<KTVSongDetailApiResp>?, url: String): Boolean {
        when {
            resp == null -> {
                reportApiError(songId.toString(), "", url, ErrorTypeApiInvalid, resp, "ResponseNull", null)
                stateLive.postValue("ResponseNull")
                return false
            }
            resp.data?.result == null -> {
                reportApiError(songId.toString(), "", url, ErrorTypeApiInvalid, resp, "ResponseNull", null)
                stateLive.postValue("ResponseNull")
                return false
            }
            "0" != resp.status -> {
                reportApiError(songId.toString(), resp.data?.result?.material_version.toString(), url, ErrorTypeApiInvalid, resp, "ResponseStatusError", null)
                stateLive.postValue("ResponseStatusError")
                return false
            }
            // result is already known to be non-null at this point. validateResources posts its
            // own state, so nothing is posted here.
            resp.data?.result != null && !validateResources(resp.data!!.result!!) -> return false
        }
        return true
    }

    /**
     * Missing lyric or accompaniment URLs give ResourceLack, and a duration or lyricEndTime of 0
     * or less gives ZeroDuration. A non-zero blocked value gives Blocked. Each failure shows the
     * same or a block toast and returns false.
     */
    private fun validateResources(resp: KTVSongDetailResp): Boolean = when {
        resp.urlLyricTrc.isNullOrEmpty() || resp.url_raw_accompany.isNullOrEmpty() -> {
            LogTrack.log(TAG, "checkResourceUrlValid: ${"songDetail\u63a5\u53e3\u8fd4\u56de\u7684\u6b4c\u8bcd\u6216\u4f34\u594f\u94fe\u63a5\u7f3a\u5931"}")
            WhaleSongPageMonitor.getInstance().recordSongPageError(
                HashMap<String, Any?>().apply { put("songDetail", resp) },
                ErrorTypeResourceLack,
                "${RecordMode.SOLO} songDetail\u63a5\u53e3\u8fd4\u56de\u7684\u6b4c\u8bcd\u6216\u4f34\u594f\u94fe\u63a5\u7f3a\u5931"
            )
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_detail_error))
            stateLive.postValue("ResourceLack")
            false
        }
        resp.duration <= 0L || resp.lyricEndTime <= 0 -> {
            LogTrack.log(TAG, "checkResourceUrlValid: ${"songDetail\u63a5\u53e3\u8fd4\u56de\u5b57\u6bb5duration\u6216lyricEndTime\u9519\u8bef\uff0c\u5982\u8fd4\u56de0"}")
            WhaleSongPageMonitor.getInstance().recordSongPageError(
                HashMap<String, Any?>().apply { put("songDetail", resp) },
                ErrorTypeZeroDuration,
                "${RecordMode.SOLO} songDetail\u63a5\u53e3\u8fd4\u56de\u5b57\u6bb5duration\u6216lyricEndTime\u9519\u8bef\uff0c\u5982\u8fd4\u56de0"
            )
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_detail_error))
            stateLive.postValue("ZeroDuration")
            false
        }
        else -> {
            if (resp.blocked != 0) {
                LogTrack.log(TAG, "checkResourceUrlValid: ${"\u6b4c\u66f2\u5df2\u4e0b\u67b6"}")
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_blocked))
                // Called without a materialId, so duet files stay. The song files and cached
                // detail are removed.
                deleteSongResource()
                stateLive.postValue("Blocked")
                false
            } else {
                true
            }
        }
    }

    // Compares the fresh detail with the cached one; a newer material version signals an update.
    @SuppressLint("CheckResult")
    private fun checkLocalSongUpdate(songDetail: KTVSongDetailResp) {
        // When a cached detail exists, changed band files are cleared and the cached copy is
        // emitted. Otherwise the new detail is saved and nothing is emitted, so the consumer below
        // never runs.
        Observable.create(object : ObservableOnSubscribe<KTVSongDetailResp> {
            override fun subscribe(emitter: ObservableEmitter<KTVSongDetailResp>) {
                val local = SongDetailLocalCache.getInstance().querySongDetail(songId)
                if (local != null) {
                    clearChangedResources(songDetail, local)
                    emitter.onNext(local)
                } else {
                    saveSongDetail(songDetail)
                }
            }
        }).compose(RxSchedulers.ioThenMain())
            .subscribe(Consumer {
                // Example: a cached version of 3 and a server version of 5 flag an update and
                // leave the cache unchanged. A server version of 3 overwrites the cache, and so
                // does any cached version below 0.
                if (it.material_version >= 0 && songDetail.material_version > it.material_version) {
                    updateAvailableLive.postValue(true)
                } else {
                    saveSongDetail(songDetail)
                }
            })
    }

    /**
     * Files are keyed by newDetail.id, not songId. The band lyric file uses that id with a "_jing"
     * suffix, and each of the three fields is compared on its own.
     */
    private fun clearChangedResources(newDetail: KTVSongDetailResp, oldDetail: KTVSongDetailResp) {
        val id = newDetail.id.toString()
        if (oldDetail.whaleBandLyricTrc != newDetail.whaleBandLyricTrc) {
            LyricFileManager.getInstance().deleteFile(String.format("%s_jing", id), WhaleFileType.FILE_TYPE_LRC)
        }
        if (oldDetail.whaleBandSongResource != newDetail.whaleBandSongResource) {
            com.sl.whale.manager.file.JindBandFileManager.getInstance().deleteSong(id)
        }
        if (oldDetail.whaleBandGuideUrl != newDetail.whaleBandGuideUrl) {
            com.sl.whale.manager.file.JindBandFileManager.getInstance().deleteGuide(id)
        }
    }

    /**
     * Logs the detail as JSON before inserting it into the local cache.
     */
    private fun saveSongDetail(songDetail: KTVSongDetailResp) {
        LogTrack.log(TAG, "saveSongDetailToDataBase: ${GsonHelper.toJson2(songDetail)}")
        SongDetailLocalCache.getInstance().insertSongDetail(songDetail)
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. errCode is passed both inside the map and
     * as the error type.
     */
    fun reportApiError(
        songID: String,
        resourceVersion: String,
        url: String?,
        errCode: ErrorType,
        resp: BaseResp<KTVSongDetailApiResp>?,
        stateType: String,
        throwable: Throwable?
    ) {
        WhaleSongPageMonitor.getInstance().recordSongPageError(
            LinkedHashMap<String, Any?>().apply {
                put("songID", songID)
                put("resourceVersion", resourceVersion)
                put("errUrl", url)
                put("errCode", errCode)
                put("songDetail", resp)
                put("throwable", throwable)
                put("stateType", stateType)
            },
            errCode,
            "\u7f51\u7edc\u63a5\u53e3\u9519\u8bef"
        )
    }

    /**
     * Shared by the server and cache paths. The state is posted while the detail and loaded flag
     * are set directly.
     */
    private fun handleSongDetailSuccess(songDetail: KTVSongDetailResp) {
        songDetailLive.setValue(songDetail)
        stateLive.postValue("Success")
        loadedLive.setValue(true)
    }

    private fun fetchBkgMovieList() {
        // When offline, bkgMovie stays as it is, and updateCoverUrl later falls back to an empty
        // BkgMovieResp.
        if (!NetworkUtil2.isNetworkAvailable()) return
        RxApi.execute(this, publishService.getBgList(songId, bkgId), object : WhaleRxSubscriber<BaseResp<BgListResp>>() {
            override fun showInitState(resp: BaseResp<BgListResp>?) {
                super.showInitState(resp)
                // An empty server list is ignored and leaves bkgMovie unset. Errors instead fall
                // back to an empty BkgMovieResp through applyBkgMovies(null).
                resp?.data?.result?.bkg_movie?.let {
                    if (it.isNotEmpty()) applyBkgMovies(it)
                }
            }

            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                applyBkgMovies(null)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                applyBkgMovies(null)
            }
        })
    }

    /**
     * This only sets the field and does not touch bkgMovieLive. Example: bkgId=7 with ids [3,7]
     * picks 7, ids [3,5] picks 3, and an empty or null list gives an empty BkgMovieResp.
     */
    private fun applyBkgMovies(movies: List<BkgMovieResp>?) {
        if (bkgMovie == null) {
            bkgMovie = if (movies == null) {
                BkgMovieResp()
            } else {
                movies.firstOrNull { it.id == bkgId } ?: movies.firstOrNull() ?: BkgMovieResp()
            }
        }
    }
}
