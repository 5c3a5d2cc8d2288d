/*
 * Loads and validates the song detail that a band session needs, then hands it to the subclass
 * through onSongDetailReady. loadParams reads the page parameters and either reuses a serialized
 * detail that was passed in or calls loadSongDetail. loadSongDetail requests the server when the
 * network is available and otherwise reads the local song cache on a background thread. Every
 * detail that is delivered first passes isSongDetailValid, and passed-in and server details also
 * go through JingBandCacheHelper.checkAndUpdateSongDetail. Every failure ends in onLoadFailed,
 * which sets errorState to 6, so loadParams must run first to set the songId and bkgId that the
 * request uses.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.data.api.ApiUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.songchoose.util.SongChooseCache
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.repository.ApiJingBandService
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.produce.record.repo.KTVSongDetailApiResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

abstract class JingBandReadyViewModel : KtxContext() {
    val errorState = MutableLiveData<Int>()

    var songId = 0L
        private set
    private var bkgId = 0L
    var bandStyleId = ""
        private set
    var playinstId = ""
        private set

    var songDetailData = MutableLiveData<KTVSongDetailResp>()
        private set

    private val tag = "JingBandReadyViewModel"

    /**
     * API 服务实例
     */
    private val ktvApi: ApiKTVService =
        ApiUtils.instance().create(ApiKTVService::class.java) as ApiKTVService

    val jingBandApi: ApiJingBandService =
        ApiUtils.instance().create(ApiJingBandService::class.java) as ApiJingBandService

    /**
     * 加载页面参数
     */
    fun loadParams(params: com.selvanix.music.uibase.framework.param.Params) {
        // 读取基本参数
        songId = params.getLong("songId", 0L)
        bkgId = params.getLong("bkg_id", 0L)
        bandStyleId = params.getString("band_style_id", "")
        playinstId = params.getString("playinst_id", "")

        // 检查缓存的歌曲详情
        val cachedSongDetail = params.getSerializable("song_detail_info") as? KTVSongDetailResp

        when {
            cachedSongDetail == null -> {
                // 无缓存 -> 加载歌曲详情
                loadSongDetail()
            }
            else -> {
                // The passed-in detail's id replaces the songId parameter, so a later fetch or
                // cache lookup uses the detail's own id.
                songId = cachedSongDetail.id

                // When the passed-in detail is invalid, validation may show a toast, and
                // loadSongDetail then fetches a fresh copy using the songId set just above.
                if (isSongDetailValid(cachedSongDetail)) {
                    JingBandCacheHelper.checkAndUpdateSongDetail(cachedSongDetail) {
                        onSongDetailReady(cachedSongDetail)
                    }
                } else {
                    loadSongDetail()
                }
            }
        }
    }

    @Synchronized
    fun reloadSongDetail(){
        // Being offline only adds a toast and error 6; the method continues. A valid current
        // detail is still delivered, and otherwise loadSongDetail falls back to the local cache.
        if (!NetworkUtil2.isNetworkAvailable()){
           ToastUtil.showToast("\u8c8c\u4f3c\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u7a0d\u540e\u91cd\u8bd5~")
            errorState.setValue(6)
        }

        val current = songDetailData.value
        if (current != null && isSongDetailValid(current)) {
            onSongDetailReady(current)
            return
        }

        loadSongDetail()
    }

    /**
     * 加载歌曲详情（有网络时请求服务器，否则读取本地缓存）
     */
    private fun loadSongDetail() {
        if (NetworkUtil2.isNetworkAvailable()) {
            // 有网络，直接从网络获取最新数据
            fetchSongDetailFromServer()
        }else{
            // The cache read runs off the main thread and the callback validates the result. A
            // cached detail that fails the checks ends in onLoadFailed, the same as a missing one.
            runAsyncThen({
                // 无网络，尝试从缓存读取
                SongChooseCache.SongDetailLocalCache.getInstance().getSongDetail(songId)
            },{
                if (it != null) {
                    if (isSongDetailValid(it)){
                        onSongDetailReady(it)
                    }else{
                        onLoadFailed()
                    }
                } else {
                    // 无网络且无缓存，通知失败
                    onLoadFailed()
                }
            })
        }
    }

    /**
     * 检查歌曲详情数据是否有效
     */
    private fun isSongDetailValid(songDetail: KTVSongDetailResp): Boolean {
        // && short-circuits, so isComplete and its toasts run only when isJingEasyDataValid
        // passes.
        return songDetail.isJingEasyDataValid() && songDetail.isComplete()
    }

    fun onLoadFailed(){
        errorState.setValue(6)
    }

    /**
     * 从网络获取歌曲详情
     */
    private fun fetchSongDetailFromServer() {
        // SongDetailSubscriber's callbacks are the only place where a server result becomes
        // onSongDetailReady or onLoadFailed.
        RxApi.execute(
            this,
            ktvApi.getSongDetail(songId, bkgId, "20190726"),
            SongDetailSubscriber()
        )
    }

    /**
     * 歌曲详情订阅者
     */
    private inner class SongDetailSubscriber : WhaleRxSubscriber<BaseResp<KTVSongDetailApiResp>>() {
        override fun showInitState(t: BaseResp<KTVSongDetailApiResp>?) {
            super.showInitState(t)
            LogTrack.log(logTag, "queryLocalSongDetail success")

            // 验证响应数据（检查所有必需字段）
            if (!isResponseValid(t)) {
                onLoadFailed()
                return
            }

            // isResponseValid has already rejected a null result, so the detail reaches this point
            // and goes through the cache helper before it reaches the subclass.
            t?.data?.result?.let { songDetail ->
                JingBandCacheHelper.checkAndUpdateSongDetail(songDetail) {
                    onSongDetailReady(songDetail)
                }
            }
        }

        override fun onApiError(error: ResponseCode, message: String) {
            super.onApiError(error, message)
            onLoadFailed()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            onLoadFailed()
        }
    }

    /**
     * 验证 API 响应数据
     */
    protected fun isResponseValid(response: BaseResp<KTVSongDetailApiResp>?): Boolean {
        // The checks run in order: a missing response or result fails first, then a status other
        // than "0", then isSongDetailValid, which may show a toast.
        if (response == null || response.data?.result == null) {
            return false
        }

        if ("0" != response.status) {
            return false
        }

        return response.data?.result?.let { isSongDetailValid(it) } ?: true
    }

    /**
     * 子类实现：歌曲详情加载完成后的处理
     */
    abstract fun onSongDetailReady(songDetail: KTVSongDetailResp)

    /**
     * 扩展函数：检查歌曲详情是否完整
     */
    private fun KTVSongDetailResp.isComplete(): Boolean {
        // 验证必需字段
        if (urlLyricTrc.isNullOrEmpty()
            || url_raw_accompany.isNullOrEmpty()
        ) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_detail_error))
            return false
        }

        // A duration or lyric end time of zero or below counts as incomplete.
        if (duration <= 0 || lyricEndTime <= 0) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_detail_error))
            return false
        }

        // This check runs last, so the blocked toast appears only for a detail whose URLs,
        // duration and lyric end time all passed. For example, with duration 0 the detail-error
        // toast shows and the method returns before blocked is read.
        if (blocked != 0) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_song_blocked))
            return false
        }

        return true
    }

    /**
     * 从 songDetailData 中获取动态开始时长
     *
     * @return 动态开始时长（毫秒），如果未获取到则返回 0
     */
    fun getBandStartTime(): Long {
        // Returns 0 while songDetailData holds no value.
        return songDetailData.value?.getWhaleBandStartTime() ?: 0L
    }

}
