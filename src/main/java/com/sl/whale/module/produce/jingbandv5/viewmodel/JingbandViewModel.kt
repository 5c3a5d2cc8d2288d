/*
 * Loads a song's detail, the pad template and accompaniment list, and a background video for a
 * band-play screen, and publishes each result through LiveData. Control starts at initFromParams,
 * which reads the screen arguments and then starts two independent chains: refreshSongDetail and
 * loadBkgMovieFromParams. An accepted song detail flows into loadPadAndPlayInsts, which fetches
 * the resource config when online or reads the cache helper when offline. stateLiveData is set to
 * LOADING when detail loading starts, then to LOADED from onPadAndPlayInstsLoaded or to ERROR from
 * the failure paths. The background chain stops changing anything once a movie has been chosen.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.TheApplication
import com.sl.whale.common.util.extension.isNull
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.lazyresource.repository.LazyResourceRepository
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.songchoose.util.SongDetailLocalCache
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel
import com.sl.whale.module.produce.jingbandv5.model.ResourceConfigModel
import com.sl.whale.module.produce.jingbandv6.model.BoardPlayPath
import com.sl.whale.module.produce.publish.pickbg.BgListResp
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.produce.record.repo.KTVSongDetailApiResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 加载歌曲详情、伴弹资源与背景视频，并通过 stateLiveData 通知加载状态。
 */
class JingbandViewModel : KtxContext() {

    /**
     * These three codes are the only values written to stateLiveData.
     */
    companion object {
        const val STATE_LOADING = 4 //加载中
        const val STATE_LOADED = 3 //加载成功
        const val STATE_ERROR = 6 //加载出错
    }

    /**
     * Posted only from onSongDetailLoaded, after the cache helper's callback;
     * getPlayInstListForBand reads its start time.
     */
    val songDetailLiveData = MutableLiveData<KTVSongDetailResp>()
    val bkgMovieLiveData = MutableLiveData<BkgMovieResp>()//背景视频

    //伴弹信息列表以及选中的index
    val playInstListLiveData = MutableLiveData<List<PlayInstModel>>()//伴弹资源
    /**
     * Always holds a non-negative index, because updatePlayInstSelectIndex clamps a missing match
     * to 0.
     */
    val playInstIndexLiveData = MutableLiveData<Int>() //伴弹选中的index
    /**
     * Read from the "playinst_id" argument; a blank value makes the first accompaniment the
     * selected one.
     */
    private var playInstId: String = ""

    /**
     * This and playInstList are assigned only in onPadAndPlayInstsLoaded, so both stay null until
     * the state reaches LOADED.
     */
    var padModel: JingbandPadModel? = null//pad 模版资源
        private set
    var playInstList: List<PlayInstModel>? = null//伴弹资源
        private set

    /**
     * Holds three fixed play modes built in init, each with an id, label, icon uri, animation data
     * path and image folder path.
     */
    val playPaths = ArrayList<BoardPlayPath>(3)

    /**
     * Taken from the arguments, then replaced by the id of a passed-in detail in
     * refreshSongDetail, so later requests use the shown song's id.
     */
    var songId = 0L
        private set
    /**
     * Sent with the detail and background-list requests, and matched against list entries in
     * pickBkgMovie.
     */
    private var bkgId = 0L

    /**
     * Once this is non-null, pickBkgMovie does nothing, so the first background chosen stays.
     */
    private var bkgMovie: BkgMovieResp? = null
    var songDetail: KTVSongDetailResp? = null

    //状态处理
    val stateLiveData = MutableLiveData<Int>() //4，加载中 3，加载成功 6，加载失败
    private val ktvService = ApiServiceFactory.instance().create(ApiKTVService::class.java)
    private val publishService = ApiServiceFactory.instance().create(ApiPublishService::class.java)

    /**
     * The order of the adds gives indices 0, 1 and 2 to modes one, two and three.
     */
    init {
        playPaths.add(
            BoardPlayPath(
                "1",
                "弹法1",
                ImageLoaderFacade.resourceUri(R.drawable.ic_whale_whale_play_path_1),
                "anim/whale_jing_band_play_mode_one/data.json",
                "anim/whale_jing_band_play_mode_one/images"
            )
        )
        playPaths.add(
            BoardPlayPath(
                "2",
                "弹法2",
                ImageLoaderFacade.resourceUri(R.drawable.ic_whale_whale_play_path_2),
                "anim/whale_jing_band_play_mode_two/data.json",
                "anim/whale_jing_band_play_mode_two/images"
            )
        )
        playPaths.add(
            BoardPlayPath(
                "3",
                "弹法3",
                ImageLoaderFacade.resourceUri(R.drawable.ic_whale_whale_play_path_3),
                "anim/whale_jing_band_play_mode_three/data.json",
                "anim/whale_jing_band_play_mode_three/images"
            )
        )
    }

    /**
     * All arguments are read before loading starts, because both chains use songId and bkgId.
     */
    fun initFromParams(params: Params) {
        songId = params.getLong("songId", 0)
        bkgId = params.getLong("bkg_id", 0)
        playInstId = params.getString("playinst_id", "")
        bkgId = params.getLong("bkg_id", 0L)
        bkgMovie =
            params.getSerializable("bkg_movie") as? BkgMovieResp
        songDetail =
            params.getSerializable("song_detail_info") as? KTVSongDetailResp
        refreshSongDetail()
        loadBkgMovieFromParams(params)
    }

    /**
     * Priority order: an explicit bkg_movie argument, then a non-empty bkg_movie list inside
     * song_info, then a network request. Each return inside a let exits the whole function.
     */
    private fun loadBkgMovieFromParams(params: Params) {
        bkgMovie?.let {
            bkgMovieLiveData.value = it
            return
        }
        params.getSerializable("song_info")
            ?.let { it as? WhaleSearchSongResp }
            ?.takeIf { it.bkg_movie.size != 0 }
            ?.let {
                pickBkgMovie(it.bkg_movie)
                return
            }
        //参数中没有背景视频列表时，请求背景列表
        fetchBgList()
    }

    /**
     * LOADING is set synchronously first, so any later callback overwrites it. A passed-in detail
     * is reused only if isSongAvailable accepts it; that check may show a toast even when a fetch
     * follows.
     */
    private fun refreshSongDetail() {
        stateLiveData.value = STATE_LOADING
        songDetail?.let {
            songId = it.id
            if (isSongAvailable(it)) {
                onSongDetailLoaded(it)
            } else {
                fetchSongDetail()
            }
        } ?: fetchSongDetail()
    }

    /**
     * When online, the detail is requested from the server. When offline, the local cache is read
     * through runAsyncThen, and its result is handled in the second lambda.
     */
    private fun fetchSongDetail() {
        if (NetworkUtil2.isNetworkAvailable()) {
            requestSongDetail()
        } else {
            runAsyncThen({
                SongDetailLocalCache.instance().findSongDetail(songId)
            }, {
                if (it == null || isSongAvailable(it)) {
                    onLoadFailed()
                } else {
                    loadPadAndPlayInsts()
                }
            })
        }
    }

    /**
     * songDetail and the LiveData are updated only inside the cache helper's callback, so pad
     * loading always waits for that helper.
     */
    private fun onSongDetailLoaded(detail: KTVSongDetailResp) {
        JingBandCacheHelper.checkAndUpdateSongDetail(detail) {
            songDetail = detail
            songDetailLiveData.value = detail
            loadPadAndPlayInsts()
        }
    }

    /**
     * A response without a data body, an API error and a thrown error all end in STATE_ERROR
     * through onLoadFailed.
     */
    private fun requestSongDetail() {
        RxApi.execute(
            this,
            ktvService.getSongDetail(songId, bkgId, "20190726"),
            object : WhaleRxSubscriber<BaseResp<KTVSongDetailApiResp>>() {
                override fun showInitState(data: BaseResp<KTVSongDetailApiResp>?) {
                    super.showInitState(data)
                    LogTrack.log(tag, "queryLocalSongDetail success")
                    if (data?.data == null) {
                        onLoadFailed()
                    } else {
                        data?.data?.result?.let { detail ->
                            onSongDetailLoaded(detail)
                        }
                    }
                }

                override fun onApiError(code: ResponseCode, message: String) {
                    super.onApiError(code, message)
                    onLoadFailed()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onLoadFailed()
                }

            }
        )
    }

    /**
     * Returns true only when isBandAvailable is 1 and isSongPlayable passes. Because &&
     * short-circuits, no toast appears when the flag is not 1.
     */
    private fun isSongAvailable(detail: KTVSongDetailResp): Boolean {
        return if (detail.isBandAvailable == 1 && isSongPlayable(detail)) {
            true
        } else {
            false
        }
    }

    /**
     * Four resource strings must be non-empty and both duration and lyricEndTime must be positive.
     * For example, duration 0 gives the detail-error toast and false; complete data with blocked 1
     * gives the blocked toast and false.
     */
    private fun isSongPlayable(detail: KTVSongDetailResp): Boolean {
        return if (!detail.whaleBandLyricTrc.isNullOrEmpty()
            && !detail.url_raw_accompany.isNullOrEmpty()
            && !detail.whaleBandSongResource.isNullOrEmpty()
            && !detail.whaleBandGuideUrl.isNullOrEmpty()
            && detail.duration > 0 && detail.lyricEndTime > 0
        ) {
            if (detail.blocked != 0) {
                val application = ContextUtil.getContext()
                ToastUtil.showToast(application.getString(R.string.whale_song_blocked))
                false
            } else true
        } else {
            val application = ContextUtil.getContext()
            ToastUtil.showToast(application.getString(R.string.whale_song_detail_error))
            false
        }
    }


    /**
     * The offline branch asks the cache helper for pad 1 with an empty list. It rejects the result
     * when the pad is null, the pad's resource url is blank or the list is empty.
     */
    private fun loadPadAndPlayInsts() {
        if (NetworkUtil2.isNetworkAvailable()) {
            //请求伴弹资源
            fetchResourceConfig()
        } else {
            //离线时从本地加载 ID 为 1 的 pad 资源
            JingBandCacheHelper.loadPadAndPlayInsts(1, listOf()) { padModel, list ->
                if (isNull(padModel) || padModel?.padResourceUrl.isNullOrBlank() || list.isEmpty()) {
                    stateLiveData.value = STATE_ERROR
                } else {
                    onPadAndPlayInstsLoaded(padModel, list)
                }
            }
        }
    }

    /**
     * setValue notifies observers immediately, so LOADED is posted last; observers reacting to it
     * find the list, pad and index already set.
     */
    private fun onPadAndPlayInstsLoaded(
        padModel: JingbandPadModel?,
        playInstList: List<PlayInstModel>
    ) {
        playInstListLiveData.value = playInstList
        this.playInstList = playInstList
        this.padModel = padModel
        updatePlayInstSelectIndex(playInstList)
        stateLiveData.value = STATE_LOADED
    }

    /**
     * indexOfFirst returns -1 when nothing matches, and coerceAtLeast turns that into 0. For
     * example, an id of "7" that is not in the list gives -1 and then 0.
     */
    private fun updatePlayInstSelectIndex(playInstList: List<PlayInstModel>?) {
        var position = 0
        if (playInstId.isNotBlank() && !playInstList.isNullOrEmpty()) {
            position = playInstList.indexOfFirst { it.playInstId == playInstId }
        }
        playInstIndexLiveData.value = position.coerceAtLeast(0)
    }

    /**
     * 请求资源配置接口
     */
    private fun fetchResourceConfig() {
        val repo = ApiServiceFactory.instance().create(LazyResourceRepository::class.java)
        // The response is handled by ResourceConfigSubscriber, which ends in
        // onPadAndPlayInstsLoaded or in STATE_ERROR.
        RxApi.execute(
            repo.getRemoteResource(
                "whaleBand",
                0,
                TheApplication.getApplication().appVersionForAPI
            ),
            ResourceConfigSubscriber()
        )
    }

    /**
     * 处理资源配置接口返回的 pad 与伴弹资源
     */
    inner class ResourceConfigSubscriber : WhaleRxSubscriber<BaseResp<ResourceConfigModel>>() {
        override fun showInitState(data: BaseResp<ResourceConfigModel>?) {
            super.showInitState(data)
            // The elvis operator with run and return stops handling when the response has no data
            // body.
            data?.data ?: kotlin.run {
                //加载出错
                stateLiveData.value = STATE_ERROR
                return
            }
            // The config map is looked up by the same group name that fetchResourceConfig
            // requests.
            val resourceModel =
                data.data.configGroups?.get("whaleBand")
                    ?: kotlin.run {
                        onLoadFailed()
                        return
                    }

            //解析数据，处理 pad 与伴弹资源
            val playInstList: List<PlayInstModel> =
                resourceModel.playInstList ?: listOf<PlayInstModel>()
            val padModel = resourceModel.padModel
            // Both a pad and a non-empty list are needed. The cache helper is updated first, and
            // LOADED is reached only from its callback.
            if (playInstList.isNotEmpty() && padModel != null) {
                JingBandCacheHelper.updatePadResources(
                    padModel, playInstList
                ) {
                    onPadAndPlayInstsLoaded(padModel, playInstList)
                }
            } else {
                //加载出错
                stateLiveData.value = STATE_ERROR
            }
        }

        override fun onApiError(code: ResponseCode, message: String) {
            super.onApiError(code, message)
            onLoadFailed()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            onLoadFailed()
        }
    }

    /**
     * When offline nothing is requested and the background stays unset; refresh requests it again
     * while bkgMovieLiveData has no value.
     */
    private fun fetchBgList() {
        if (NetworkUtil2.isNetworkAvailable()) {
            RxApi.execute(this,
                publishService.getBgList(songId, bkgId),
                object : WhaleRxSubscriber<BaseResp<BgListResp>>() {
                    override fun showInitState(data: BaseResp<BgListResp>?) {
                        super.showInitState(data)
                        // A missing or empty list leaves the background unset, with no fallback
                        // chosen.
                        data?.data?.result?.bkg_movie?.let {
                            if (it.isNotEmpty()) {
                                pickBkgMovie(it)
                            }
                        }
                    }

                    override fun onApiError(code: ResponseCode, message: String) {
                        // Passing null makes pickBkgMovie post an empty BkgMovieResp, so observers
                        // still receive a value.
                        pickBkgMovie(null)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        pickBkgMovie(null)
                    }
                })
        }
    }

    private fun pickBkgMovie(bgList: List<BkgMovieResp>?) {
        // The chosen movie is the entry whose id equals bkgId, otherwise a random entry, otherwise
        // an empty BkgMovieResp. For example, with bkgId 0 and entries 5 and 9, one of the two is
        // picked at random; a null list gives the empty default.
        bkgMovie ?: kotlin.run {
            val movie = bgList?.find { it.id == bkgId }
                ?: bgList?.let {
                    if (it.isNotEmpty()) {
                        //没有匹配 bkgId 的背景时随机选一个
                        it.random()
                    } else {
                        null
                    }
                }
            bkgMovie = movie ?: BkgMovieResp()
            bkgMovieLiveData.value = bkgMovie ?: BkgMovieResp()
        }
    }

    /**
     * When offline, this shows a toast and posts ERROR without any request. When online, it
     * reloads the detail and requests the background only if none has been posted yet.
     */
    fun refresh() {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.whale_network_error_tips)
            stateLiveData.value = STATE_ERROR
        } else {
            refreshSongDetail()
            bkgMovieLiveData.value ?: fetchBgList()
        }
    }

    private fun onLoadFailed() {
        stateLiveData.value = STATE_ERROR //加载失败
    }

    /**
     * Returns whaleBandStartTime from the posted detail, or 0 when no detail has been posted.
     */
    fun getPlayInstListForBand(): Long {
        return songDetailLiveData.value?.whaleBandStartTime ?: 0
    }
}
