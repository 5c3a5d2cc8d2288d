/*
 * Backs the barrage layer of one work in the feed: it loads the work's voice and text barrages
 * from the comment API, lays the text barrages onto tracks, downloads voice clips as playback
 * nears them, and publishes, picks, praises, deletes and bottles barrages for the signed-in user.
 * bindPlayerController must run first, because it creates the BarrageDataSource that most methods
 * write through; until then those calls do nothing. startWithFeed then binds the work and sends
 * both list requests, and the player's progress callback starts downloads once the voice list has
 * arrived. Replies whose work id no longer matches videoId are dropped. resetState returns
 * everything to the state before the start so the object can be reused, and onCleared shuts it
 * down and unregisters it from the event bus.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.audioengine.audioencoder.WavEncodeTask
import com.sl.whale.common.util.ActivityManagerUtils
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.component.ttpod.DateUtils
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.component.uploader.WhaleUploader
import com.sl.whale.component.usertrack.UserTrack
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.NetworkUtil2
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.manager.file.AudioFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.BarrageConfig
import com.sl.whale.module.feed.barrage.downloader.WhaleBarrageDownloaderFactory
import com.sl.whale.module.feed.barrage.downloader.engine.IWhaleBarrageDownloader
import com.sl.whale.module.feed.barrage.downloader.file.BarrageFileHelper
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownError
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback
import com.sl.whale.module.feed.barrage.event.BarrageEvent
import com.sl.whale.module.feed.barrage.event.BarrageRefreshEvent
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.BarrageTextLayout
import com.sl.whale.module.feed.barrage.model.DanmuExtraInfo
import com.sl.whale.module.feed.barrage.model.DeleteCommentResp
import com.sl.whale.module.feed.barrage.model.PickBarrageResp
import com.sl.whale.module.feed.barrage.model.TextBarrage
import com.sl.whale.module.feed.barrage.model.TextBarrageResp
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.model.VoiceBarrageActions
import com.sl.whale.module.feed.barrage.model.VoiceBarrageResp
import com.sl.whale.module.feed.barrage.player.BarragePlayer
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.comment.ApiCommentServiceVersion11
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.comment.model.AddCommentPO
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.drift.model.BarrageBottleCountResp
import com.sl.whale.module.feed.drift.resposity.ApiDriftBottleService
import com.sl.whale.module.feed.list.event.WhaleDeleteCommentEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.player.FeedPlayerController
import com.sl.whale.module.feed.list.player.PlayCallback
import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerInfoType
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventDispatcher
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Vector

open class BarrageViewModel : KtxContext(), IBarrageOperation {

    /**
     * Built lazily on first use, so action_from holds whatever actionFrom is at that moment. A
     * call made before bindFeed sends an empty string, and later bindFeed calls don't change the
     * parameter.
     */
    private val apiCommentService: ApiCommentService by lazy {
        ApiServiceFactory.getInstance()
            .createTopApi(ApiCommentService::class.java, MTopApiOptionBuilder.newBuilder()
                .putCommonParam("action_from", actionFrom?:""))
    }
    /**
     * Captures actionFrom lazily in the same way as apiCommentService, but is pinned to API
     * version 1.1. In this class only encodeAndUpload uses it.
     */
    private val apiCommentServiceVersion11: ApiCommentServiceVersion11 by lazy {
        ApiServiceFactory.getInstance()
            .createTopApi(ApiCommentServiceVersion11::class.java, MTopApiOptionBuilder.newBuilder()
                .putCommonParam("action_from", actionFrom?:"")
                .setApiVersion("1.1"))
    }

    /**
     * The JvmName renames keep the generated accessors from clashing with the hand-written
     * getTipLiveData, getGroupId, setGroupId and similar methods, which have the same JVM
     * signatures. The same holds for groupId, currentBarrage, needsRestore, currentBarrageId and
     * sendCount below.
     */
    @get:JvmName("tipLiveDataValue")
    val tipLiveData = MutableLiveData<Boolean>()
    val bindPhoneSkinLiveData = MutableLiveData<BindPhoneSkinInfo>()
    private val TAG = "BarrageViewModel"

    /**
     * Id of the bound work. Voice and text replies and WhaleUpdateVideoEvent are checked against
     * it, so a late reply for a previous work never reaches the data source.
     */
    private var videoId = 0L
    private var userId = 0L
    /**
     * Copied into every loaded voice barrage as productDuration.
     */
    private var voiceLengthSec = 0L
    /**
     * Holds the startPos argument of bindFeed. Once a track already holds a barrage, placeBarrage
     * only adds another one there when that barrage ends before this value.
     */
    private var maxDuration = 0L
    private var feed: FeedVO? = null

    /**
     * 播放的起始位置
     */
    private var startPosition = 0L
    /**
     * Set from the feed's isDanmuOpen == 1, from setEnableStatus and from BARRAGE update events.
     * When it is false, getPlayState reports 3.
     */
    var barrageEnabled = true
    private var actionFrom: String? = ""

    @get:JvmName("groupIdValue") @set:JvmName("setGroupIdValue")
    var groupId = ""
    var groupSenderId = ""

    /**
     * Created only in bindPlayerController. Until then every dataSource?. call in this class is
     * skipped, and the getters fall back to false, 0 or -1.
     */
    internal var dataSource: BarrageDataSource? = null

    /**
     * Holds clones of the loaded voice barrages. downloadPendingBarrages scans it on each progress
     * tick, and resetState and release empty it.
     */
    private var downVoiceBarrageList: Vector<VoiceBarrage> = Vector()

    /**
     * Set by startWithFeed so that a repeated call is a no-op. Only resetState clears it. The
     * progress callback reads it together with playbackPaused.
     */
    @Volatile
    private var initialized = false
    private var barrageAdapter: BarragePlayer? = null
    private var currentOffset = 0L
    private var playerController: FeedPlayerController? = null

    /**
     * Despite its name, true means progress ticks may start downloads. A handled voice list reply
     * in loadVoiceBarrages sets it, and pauseBarrages and resetState set it back to false.
     */
    @Volatile
    private var playbackPaused = false
    @get:JvmName("currentBarrageValue") @set:JvmName("setCurrentBarrageValue")
    var currentBarrage: VoiceBarrage? = null
    private var downloader: IWhaleBarrageDownloader? = null
    @set:JvmName("setNeedsRestoreValue")
    var needsRestore = false
    /**
     * Becomes true the first time startDownload hands a non-empty batch to the downloader. Before
     * that, doBarrageActions and queueBarrageUpdate park their work in pendingActions.
     */
    private var downloadStarted = false
    /**
     * Holds only one queued action set. A second doBarrageActions or queueBarrageUpdate call made
     * before downloads start replaces the first.
     */
    private var pendingActions: VoiceBarrageActions? = null
    /**
     * Compared as a string with the barrageId() of each finished or failed download. On a match,
     * the player's barragePlaying flag and playing are cleared.
     */
    @set:JvmName("setCurrentBarrageIdValue")
    var currentBarrageId = 0L
    private var playing = false
    /**
     * Starts at 1, grows through increaseSendCount and is set back to 1 by resetState.
     */
    @get:JvmName("sendCountValue")
    var sendCount = 1
    private var pageIndex = 1
    /**
     * Compared with the current barrage's duration in isLongVoice. A duration of 6000 counts as
     * long; exactly 5000 does not.
     */
    private val longDurationThreshold = 5000L
    var dropBottleNeeded = false
    /**
     * Built once, when the view model is created, so it keeps the user id of that moment even if
     * another user signs in later. bindBarrageFlow sets this preference to true, which limits the
     * drift-bottle flow to once per key.
     */
    private val dropBottleKey = "key_has_show_drop_bottle_" + UserManager.instance().id

    private var tipShown = false

    /**
     * Added as an observer on each new data source by bindPlayerController. It also records loaded
     * barrages and barrages marked as downloading, and clearCallbacks empties both records.
     */
    private val barrageObserver = BarrageOperationDefaultsHolder()
    private val feedPlayCallback = object : PlayCallback {
        override fun onProgress(curPosition: Int, progress: Int) {
            val position = curPosition.toLong()
            // Both flags must hold. initialized comes from startWithFeed and playbackPaused from a
            // handled voice list reply, so ticks that arrive before the list do nothing.
            if (!initialized || !playbackPaused) return
            removeDownloadedBarrage(position)
            downloadPendingBarrages(position)
        }

        // Only the progress drives the barrages' downloads; the other player events are not used here.
        override fun onPlayStart(isRealStart: Boolean) {}
        override fun onSeek(positionMs: Long) {}
        override fun onPause() {}
        override fun onLoading(type: LoadingType, loadingScene: LoadingScene, isPlayingLoading: Boolean, currentTime: Long) {}
        override fun onPlayComplete() {}
        override fun onPlayError() {}
        override fun onPlayerInfo(type: PlayerInfoType) {}
    }

    init {
        EventCenter.instance().register(this)
    }


    fun isBarrageEnabled() = barrageEnabled

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun getGroupId(): String {
        return groupId
    }

    fun setGroupSenderId(groupSenderId: String) {
        this.groupSenderId = groupSenderId
    }

    fun getGroupSenderId(): String {
        return groupSenderId
    }

    fun getActionFrom() = actionFrom

    fun setNeedsRestore(value: Boolean) {
        needsRestore = value
    }

    fun setCurrentBarrageId(value: Long) {
        currentBarrageId = value
    }

    fun isPlaying() = playing

    fun setPlaying(value: Boolean) {
        playing = value
    }

    fun getTipLiveData() = tipLiveData

    fun getBindPhoneSkinLiveData() = bindPhoneSkinLiveData

    fun setTipShown(value: Boolean) {
        tipShown = value
    }

    fun isTipShown() = tipShown

    fun isDropBottleNeeded() = dropBottleNeeded

    fun getSendCount() = sendCount

    /**
     * Must run before startWithFeed. It creates a fresh BarrageDataSource, installs
     * feedPlayCallback on the player and adds the BarragePlayer and barrageObserver as observers.
     * Calling it again replaces the data source, so observers added earlier through addObserver
     * stay on the old one.
     */
    fun bindPlayerController(feedPlayerController: FeedPlayerController) {
        dataSource = BarrageDataSource()
        feedPlayerController.playCallback = feedPlayCallback
        barrageAdapter = BarragePlayer(feedPlayerController)
        playerController = feedPlayerController
        downloader = WhaleBarrageDownloaderFactory.instance()
        barrageAdapter?.let {
            dataSource?.addObserver(it)
        }
        dataSource?.addObserver(barrageObserver)
    }

    /**
     * Opens the view only when forceClose is false and the saved barrage_state switch (default
     * true) is on. For example, forceClose = false with the switch off gives CLOSE.
     */
    fun updateViewStatus(forceClose: Boolean) {
        val barrageState = WhaleSharePreference.instance().getBooleanForWhale("barrage_state", true)
        val status = if (!forceClose && barrageState) BarrageState.ViewStatus.OPEN else BarrageState.ViewStatus.CLOSE
        dataSource?.setViewStatus(status)
    }

    fun setVideoId(videoId: Long) {
        this.videoId = videoId
    }

    fun refreshBarrages() {
        dataSource?.notifyVoiceBarrageRefresh()
    }

    fun setTipVisible(value: Boolean) {
        tipLiveData.value = value
    }

    /**
     * Without a current barrage the duration counts as 0, so the result is false.
     */
    fun isLongVoice(): Boolean {
        return (currentBarrage?.duration ?: 0) > longDurationThreshold
    }

    // The names the comment pages and the feed call these by.
    fun completeSendMessage2() = completeSendMessage()

    fun getBottleResult(barrageStatus: Int, commentRoleType: WhaleComment.CommentRoleType = WhaleComment.CommentRoleType.NORMAL): String? =
        getEnablePreviewErrorToastStr(barrageStatus, commentRoleType)

    /** Barrages are on for the work in front. */
    val isDanmuOpen: Boolean
        get() = barrageEnabled

    fun setBarragePicked(commentId: Long, isPraise: Boolean) = updatePraiseState(commentId, isPraise)

    fun publishBarrage(barrage: VoiceBarrage) = publishVoiceBarrage(barrage)

    fun getDataSourceCount() = dataSource?.getBarrageCount() ?: 0

    fun getPathCount() = dataSource?.getPathCount() ?: -1

    /**
     * Runs once per reset: later calls return at once until resetState clears initialized. The
     * enable status is pushed and both lists are cleared before the two requests are sent.
     */
    fun startWithFeed(feedVO: FeedVO, startPos: Long) {
        if(initialized) return
        bindFeed(feedVO, startPos)
        initialized = true
        dataSource?.setEnableStatus(if (barrageEnabled) BarrageState.EnableStatus.OPEN else BarrageState.EnableStatus.CLOSE)
        dataSource?.clearVoiceBarrages()
        dataSource?.clearTextBarrages()
        loadBarrages()
    }

    /**
     * Copies the work's fields and loads nothing. The group ids are only overwritten when the feed
     * has group data, so values from setGroupId or an earlier feed otherwise remain.
     * encodeAndUpload sends these ids with each new barrage.
     */
    fun bindFeed(feedVO: FeedVO, startPos: Long) {
        videoId = feedVO.videoId
        userId = feedVO.userId
        voiceLengthSec = feedVO.voiceLengthSec.toLong()
        barrageEnabled = feedVO.isDanmuOpen == 1
        startPosition = feedVO.startPosition.toLong()
        // The caller's position is kept as maxDuration; startPosition is taken from the feed
        // itself.
        maxDuration = startPos
        actionFrom = feedVO.actionFrom
        feed = feedVO
        if(feedVO.hasWhaleGroupData()) {
            groupId = feedVO.groupId
            groupSenderId = feedVO.groupSenderId.toString()
        }
    }

    fun addObserver(observer: BarrageDataSource.Observer) {
        dataSource?.addObserver(observer)
    }

    /**
     * Returns the view model to its state before the start, so startWithFeed can run again. The
     * files are deleted before dataSource.resetAll because the list of downloaded files is read
     * from the data source. The downloader is cancelled with the current videoId, which resetState
     * itself leaves unchanged.
     */
    fun resetState() {
        initialized = false
        playbackPaused = false
        clearCallbacks()
        downVoiceBarrageList.clear()
        playerController?.barragePlaying = false
        resetFlags()
        needsRestore = false
        downloadStarted = false
        pendingActions = null
        currentBarrageId = 0L
        playing = false
        currentBarrage = null
        clearDownloadFiles()
        currentOffset = 0L
        dataSource?.resetAll()
        downloader?.cancel(videoId.toString())
        barrageAdapter?.clear()
        sendCount = 1
    }

    private fun clearCallbacks() {
        barrageObserver.clearBarrages()
        barrageObserver.clearDownloading()
    }

    private fun clearDownloadFiles() {
        dataSource?.let {
            BarrageFileHelper.deleteFiles(it.getDownloadedFiles())
        }
    }

    fun isBarrageEnabledNow() = barrageEnabled

    fun hasBarrage(commentId: Long): Boolean {
        return dataSource?.hasVoiceBarrage(commentId) ?: false
    }

    fun isBarrageDownloading(commentId: Long): Boolean {
        return dataSource?.isDownloading(commentId) ?: false
    }

    /**
     * Codes: 1 means playable, 2 means the user switched barrages off (barrage_state), 3 means the
     * work has them disabled. The user switch is checked first, so with both off the result is 2.
     */
    fun getPlayState(): Int {
        var playState = 1
        val barrageState: Boolean = WhaleSharePreference.instance().getBooleanForWhale("barrage_state", true)

        if (!barrageState) {
            playState = 2
        } else if (!isBarrageEnabledNow()) {
            playState = 3
        }
        return playState
    }

    /**
     * Refines code 1 from getPlayState. It gives 5 when the data source reports the picks as full,
     * 1 when the given barrage can be picked, and 4 otherwise, which also covers a null barrage or
     * a missing data source. Codes 2 and 3 pass through unchanged.
     */
    fun getBarrageStatus(barrage: VoiceBarrage?): Int {
        var status = getPlayState()
        if (status == 1) {
            val pathFull = dataSource?.isPickedFull() ?: false
            status = if (pathFull) {
                5
            } else {
                if (barrage != null && dataSource?.canPickVoiceBarrage(barrage) ?: false) {
                    1
                } else {
                    4
                }
            }
        }
        return status
    }

    /**
     * Turns a status code into toast text. For 2 the text depends on whether the commenter owns
     * the comment. For 3 it depends on whether the signed-in user is the work's author, with
     * userId compared as a string. Codes 4, 5 and 6 have fixed texts, and 1 or any other code
     * gives an empty string.
     */
    fun getEnablePreviewErrorToastStr(barrageStatus: Int, commentRoleType: WhaleComment.CommentRoleType = WhaleComment.CommentRoleType.NORMAL): String? {
        val returnStr: String? = when (barrageStatus) {
            2 -> {
                val string = if (commentRoleType != WhaleComment.CommentRoleType.COMMENT_OWNER) {
                    R.string.whale_barrage_state_close_preview_owner_tips
                } else {
                    R.string.whale_barrage_state_close_preview_comment_owner_tips
                }
                ResourceUtils.getString(string)
            }
            3 -> {
                val resId = if (userId.toString() == UserManager.instance().id) R.string.whale_barrage_state_close_pick_owner_tips else R.string.whale_barrage_state_close_preview_tips
                ResourceUtils.getString(resId)
            }
            4 -> ResourceUtils.getString(R.string.whale_barrage_pick_path_full)
            5 -> ResourceUtils.getString(R.string.whale_barrage_pick_full)
            6 -> ResourceUtils.getString(R.string.whale_barrage_state_close_preview_comment_owner_tips)
            else -> ""
        }
        return returnStr
    }

    /*
     * 检查是否符合飘气泡条件
     */
    private fun canShowDropBottle(): Boolean {
        // All four conditions must hold: the user is signed in, the phone is bound, the
        // send-barrage switch is off, and the once-only flag under dropBottleKey is not yet set.
        return UserManager.instance().isLogin() &&
            BindPhoneNavigator.isPhoneBound() &&  //绑定手机
            !BarrageSwitch.isSendBarrageOpen() &&
            !WhaleSharePreference.instance().getBooleanForWhale(dropBottleKey, false) //只显示一次
    }

    /**
     * A barrage for another work is ignored. Otherwise the barrage is stored in the data source,
     * the bottle count is refreshed, and publishVoiceBarrage starts the encode, upload and post
     * chain; a failure at any step removes the barrage again through deleteVoiceBarrage.
     */
    fun setCurrentBarrage(barrage: VoiceBarrage) {
        if (videoId.toString() != barrage.mProductId) {
            return
        }
        currentBarrage = barrage
        // Without a bound phone, the tip LiveData is set to true and dropBottleNeeded is raised,
        // but publishing still goes ahead.
        if (!BindPhoneNavigator.isPhoneBound()) {
            setTipVisible(true)
            dropBottleNeeded = true
        }

        EventCenter.instance().post(CommentActionEvent(videoId.toString(),
                                        CommentActionEvent.getAddAction()))
        barrage.setCanSendBottle(BoardTypeChecker.canSendBottle(feed?.sourceType))
        dataSource?.upsertVoiceBarrage(barrage)
        updateBottleCount()
        if (BarrageSwitch.isSendBarrageOpen()) {
            updateBarrageRangeBottle(barrage.commentId, true)
        }
        publishVoiceBarrage(barrage)
    }

    /**
     * Accepts only barrages of this work whose fromType is COMMENT (added as a preview) or
     * SHAKE_BARRAGE (added as picked). Anything else gets action(false) at once. The clip download
     * then starts right away, whatever the playback position, and action reports its outcome.
     */
    fun addCommentBarrage(barrage: VoiceBarrage, action: (Boolean) -> Unit = {}) {
        if (barrage.mProductId != videoId.toString() ||
                (barrage.fromType != VoiceBarrage.FromType.COMMENT && barrage.fromType != VoiceBarrage.FromType.SHAKE_BARRAGE)) {
            action(false)
            return
        }
        when (barrage.fromType) {
            VoiceBarrage.FromType.COMMENT -> {
                dataSource?.addPreviewVoiceBarrage(barrage)
            }
            VoiceBarrage.FromType.SHAKE_BARRAGE -> {
                dataSource?.addPickedVoiceBarrage(barrage)
            }
            else -> {}
        }
        downloader?.down(barrage, object : IBarrageDownCallback {
            override fun onDownloadSuccess(barrageSource: IBarrageSource, path: String) {
                val whaleBarrage = barrageSource as? VoiceBarrage
                // action(true) is only called when the source is a VoiceBarrage; any other
                // IBarrageSource gets no callback on success.
                if (whaleBarrage != null) {
                    dataSource?.onVoiceDownloaded(whaleBarrage.commentId, path)
                    action(true)
                    clearPlayingBarrage(barrageSource)
                }
                LogTrack.logInfo(TAG, "onDownloadSuccess: ${barrageSource.barrageId()}, path = $path")
            }

            override fun onDownloadFail(barrageSource: IBarrageSource, error: BarrageDownError, errorMsg: String) {
                LogTrack.logInfo(TAG, "onDownloadFail: ${barrageSource.barrageId()}")
                action(false)
                clearPlayingBarrage(barrageSource)
            }
        })
    }

    /**
     * Both download callbacks call this, so the playing flags for the barrage whose id is
     * currentBarrageId are cleared whether its download succeeds or fails.
     */
    private fun clearPlayingBarrage(barrageSource: IBarrageSource) {
        if (barrageSource.barrageId() == currentBarrageId.toString()) {
            playerController?.barragePlaying = false
            playing = false
        }
    }

    /**
     * The local removal happens before the server delete and is not undone if deleteBarrageComment
     * fails.
     */
    override fun removeBarrage(barrage: VoiceBarrage) {
        EventCenter.instance().post(CommentActionEvent(videoId.toString(),
                CommentActionEvent.getDeleteAction()))
        dataSource?.removeVoiceBarrage(barrage.commentId)
        deleteBarrageComment(barrage)
    }

    fun removeFromDataSource(barrageId: Long) {
        dataSource?.removeVoiceBarrage(barrageId)
    }

    fun hideBarrage(barrageId: Long) {
        dataSource?.removePickedVoiceBarrage(barrageId)
    }

    /**
     * Updates the data source before the request is sent and rolls the change back with
     * unPraiseVoiceBarrage if the API reports an error. completeSendMessage runs first, and it
     * only sends a request when the user is the author of a chat-enabled work.
     */
    override fun praiseBarrage(barrage: VoiceBarrage) {
        completeSendMessage()
        val commentId = barrage.commentId
        dataSource?.praiseVoiceBarrage(commentId)
        RxApi.execute(this, apiCommentService
                .thumbupComment(barrage.apiCommentId, 1), object :
                WhaleRxSubscriber<BaseResp<Any>>() {

            override fun showInitState(resp: BaseResp<Any>?) {
                ToastUtil.showToast(R.string.whale_barrage_praise_success)
            }

            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                dataSource?.unPraiseVoiceBarrage(commentId)
                ToastUtil.showToast(R.string.whale_barrage_praise_failed)
            }
        })
    }

    /**
     * Works like praiseBarrage but sends 0 as the thumb-up flag, and an API error restores the
     * praise locally. Unlike praising, it doesn't call completeSendMessage.
     */
    override fun unPraiseBarrage(barrage: VoiceBarrage) {
        val commentId = barrage.commentId
        dataSource?.unPraiseVoiceBarrage(commentId)
        RxApi.execute(this, apiCommentService
                .thumbupComment(barrage.apiCommentId, 0), object :
                WhaleRxSubscriber<BaseResp<Any>>(
                ) {

            override fun showInitState(resp: BaseResp<Any>?) {
                ToastUtil.showToast(R.string.whale_barrage_un_praise_success)
            }

            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                dataSource?.praiseVoiceBarrage(commentId)
                ToastUtil.showToast(R.string.whale_barrage_un_praise_failed)
            }
        })
    }

    /**
     * Changes local state only; unlike praiseBarrage, it sends no request.
     */
    fun updatePraiseState(commentId: Long, isPraise: Boolean) {
        if (isPraise) {
            dataSource?.praiseVoiceBarrage(commentId)
        } else {
            dataSource?.unPraiseVoiceBarrage(commentId)
        }
    }

    /**
     * Widens offsetTime to Long and hands it on as the seek position for that comment id.
     */
    fun setBarrageTime(voiceBarrage: VoiceBarrage) {
        setBarrageRange(voiceBarrage.commentId, voiceBarrage.offsetTime.toLong())
    }

    /**
     * 下载开始之后或step2时直接执行，否则暂存到下载开始时执行
     */
    fun doBarrageActions(voiceBarrage: VoiceBarrage, actions: List<Int>, step2: Boolean = false) {
        if (voiceBarrage.mProductId != videoId.toString()) return

        // step2 skips the wait for downloads. Action code 3 also starts a pick, through
        // pickVoiceBarrage called without a callback argument, when the barrage isn't picked yet.
        if (downloadStarted || step2) {
            dataSource?.applyVoiceBarrageActions(voiceBarrage.commentId, actions.toMutableList())
            if (actions.contains(3) && !voiceBarrage.isPicked) {
                pickVoiceBarrage(voiceBarrage)
            }
            return
        }
        // startDownload replays the queued actions after it sets downloadStarted. An earlier
        // queued set is overwritten.
        pendingActions = VoiceBarrageActions(voiceBarrage, actions)
    }

    /**
     * Once downloads have started, the offset is applied directly. Before that it is queued as
     * action code 1; on replay it goes through applyVoiceBarrageActions, not setBarrageTime.
     */
    fun queueBarrageUpdate(voiceBarrage: VoiceBarrage) {
        if (downloadStarted) {
            setBarrageTime(voiceBarrage)
            return
        }
        pendingActions = VoiceBarrageActions(voiceBarrage, listOf(1))
    }

    /** Stops progress-driven barrage downloads until the barrage list is loaded again. */
    fun pauseBarrages() {
        playbackPaused = false
    }

    fun setBarrageRange(commentId: Long, offsetTime: Long) {
        dataSource?.seekVoiceBarrage(commentId, offsetTime)
    }

    fun updateBarrageRange(duration: Long, offsetTime: Long) {
        dataSource?.moveVoiceBarrageTrack(duration, offsetTime)
    }

    override fun soloBarrage(barrage: VoiceBarrage) {
        dataSource?.muteOtherVoiceBarrages(barrage.commentId)
    }

    override fun unSoloBarrage() {
        dataSource?.unmuteAllVoiceBarrages()
    }

    override fun muteBarrage(barrage: VoiceBarrage) {
        dataSource?.muteVoiceBarrage(barrage.commentId)
    }

    override fun unMuteBarrage(barrageId: Long) {
        dataSource?.unmuteVoiceBarrage(barrageId)
    }

    fun setBarragePathIndex(barrage: Long, pathIndex: Int) {
        dataSource?.setReplyCount(barrage, pathIndex)
    }

    fun setMuteStatus(muteStatus: BarrageState.MuteStatus) {
        dataSource?.setMuteStatus(muteStatus)
    }

    fun setBarragePlayStatus(muteStatus: BarrageState.BarragePlayStatus) {
        dataSource?.setBarragePlayStatus(muteStatus)
    }

    /**
     * Keeps barrageEnabled in step with the status the data source receives.
     */
    fun setEnableStatus(enableStatus: BarrageState.EnableStatus) {
        barrageEnabled = enableStatus == BarrageState.EnableStatus.OPEN
        dataSource?.setEnableStatus(enableStatus)
    }

    /**
     * Only events for the bound work count. BARRAGE sets the enable status from value == 1.
     * SEPARATE stores value in feed.splitOpen, which isSupportSeparate reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoConfig(videoUpdateEvent: WhaleUpdateVideoEvent) {
        if (videoUpdateEvent.videoId != videoId) return

        when (videoUpdateEvent.type) {
            WhaleUpdateVideoEvent.UpdateType.BARRAGE -> {
                barrageEnabled = videoUpdateEvent.value == 1
                setEnableStatus(if (barrageEnabled) BarrageState.EnableStatus.OPEN else BarrageState.EnableStatus.CLOSE)
            }
            WhaleUpdateVideoEvent.UpdateType.SEPARATE -> {
                feed?.splitOpen = videoUpdateEvent.value
            }
            else -> {}
        }
    }

    private fun removeDownloadedBarrage(commentId: Long) {
        dataSource?.removeVoiceBarrage(commentId)
    }

    /**
     * Synchronized on the view model. It collects every queued clone whose canDownload accepts the
     * current offset and the preload window, marks each one as downloading on barrageObserver, and
     * passes the batch to startDownload. The clones stay in downVoiceBarrageList, so canDownload
     * alone decides whether a later tick collects them again.
     */
    @Synchronized
    private fun downloadPendingBarrages(offsetTimeMillis: Long) {
        val list = mutableListOf<VoiceBarrage>()
        for (voiceBarrage in downVoiceBarrageList) {
            if (voiceBarrage.canDownload(offsetTimeMillis, BarrageConfig.getPreloadDuration())) {
                list.add(voiceBarrage)
                barrageObserver.markDownloading(voiceBarrage)
            }
        }
        startDownload(list)
    }

    /**
     * An empty batch does nothing, so downloadStarted stays false until at least one clip is
     * requested.
     */
    private fun startDownload(list: MutableList<VoiceBarrage>) {
        if (list.isNotEmpty()) {
            LogTrack.logInfo(TAG, "onDownloadStart size:" + list.size)
            downloader?.down(list, object : IBarrageDownCallback {
                override fun onDownloadSuccess(barrageSource: IBarrageSource, path: String) {
                    val whaleBarrage = barrageSource as? VoiceBarrage
                    if (whaleBarrage != null) {
                        dataSource?.onVoiceDownloaded(whaleBarrage.commentId, path)
                    }
                    LogTrack.logInfo(TAG, "onDownloadSuccess: ${barrageSource.barrageId()}, path = $path")
                    clearPlayingBarrage(barrageSource)
                }

                override fun onDownloadFail(barrageSource: IBarrageSource, error: BarrageDownError, errorMsg: String) {
                    LogTrack.logInfo(TAG, "onDownloadFail: ${barrageSource.barrageId()} ${error.message} $errorMsg")
                    clearPlayingBarrage(barrageSource)
                }
            })
            // downloadStarted must be set before the replay. doBarrageActions checks it, and while
            // it is still false the actions would only be queued again.
            downloadStarted = true
            pendingActions?.let {
                doBarrageActions(it.voiceBarrage, it.actions, false)
                pendingActions = null
            }
        }
    }

    /**
     * Stops the downloader, detaches the data source's observers and unregisters from the event
     * bus. The flags and the data source's contents stay as they are; resetState resets them.
     */
    fun release() {
        downVoiceBarrageList.clear()
        downloader?.shutDown()
        dataSource?.detachObservers()
        EventCenter.instance().unregister(this)
    }

    /**
     * barrageObserver is emptied before the base class runs its clear step; release then shuts the
     * downloader down and unregisters.
     */
    override fun onCleared() {
        clearCallbacks()
        super.onCleared()
        release()
    }

    /**
     * Sends both requests without waiting between them, and each reply fills the data source on
     * its own.
     */
    private fun loadBarrages() {
        loadVoiceBarrages(videoId, userId)
        loadTextBarrages(videoId, userId)
    }

    /**
     * Each item becomes a VoiceBarrage of type BARRAGE that carries the work length. All of them
     * go to the data source, and their clones go to downVoiceBarrageList for downloads driven by
     * playback progress.
     */
    private fun loadVoiceBarrages(productId: Long, userId: Long) {
        RxApi.execute(this,
                apiCommentService.loadAudioBarrageList(productId.toString()),
                object : WhaleRxSubscriber<BaseResp<VoiceBarrageResp?>>() {
                    override fun showInitState(resp: BaseResp<VoiceBarrageResp?>?) {
                        // A reply for a work other than the bound one is dropped.
                        if (productId != videoId) return

                        var isContainSeparateCommentProduct = false
                        val barrageList: MutableList<VoiceBarrage> = ArrayList()
                        resp?.data?.list?.forEach {
                            val voiceBarrage = VoiceBarrage(productId.toString(), userId.toString(), it)
                            voiceBarrage.fromType = VoiceBarrage.FromType.BARRAGE
                            voiceBarrage.productDuration = voiceLengthSec
                            barrageList.add(voiceBarrage)
                            if (!isContainSeparateCommentProduct && voiceBarrage.isSeparateBarrage()) {
                                isContainSeparateCommentProduct = true
                            }
                        }
                        if (barrageList.isNotEmpty()) {
                            dataSource?.addVoiceBarrages(barrageList)
                            updateBottleCount()
                            for (voiceBarrage in barrageList) {
                                downVoiceBarrageList.add(voiceBarrage.clone())
                                barrageObserver.addBarrage(voiceBarrage)
                            }
                        }
                        // Set even when the list is empty or the reply carried no data. It is not
                        // set on error, so a failed load means no progress-driven downloads for
                        // this work.
                        playbackPaused = true
                        // A separate-track work whose list holds no separate barrage gets an error
                        // toast.
                        if (feed?.isSeparateProduct() == true && !isContainSeparateCommentProduct) {
                            ToastUtil.showToast(R.string.whale_separate_create_error)
                        }
                    }

                    // On failure only the playing flags are cleared, and only when playing is set.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        if (isPlaying()) {
                            playerController?.barragePlaying = false
                            setPlaying(false)
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        super.onApiError(responseCode, errorMessage)
                        if (isPlaying()) {
                            playerController?.barragePlaying = false
                            setPlaying(false)
                        }
                    }
                })
    }

    /**
     * Requests text barrages with 0 and 100 as the last two arguments. A reply for another work is
     * dropped, and API errors are ignored.
     */
    private fun loadTextBarrages(productId: Long, userId: Long) {
        RxApi.execute(this,
                apiCommentService.loadTextBarrageList(productId.toString(), 0L, 100),
                object : WhaleRxSubscriber<BaseResp<TextBarrageResp?>>() {
                    override fun showInitState(resp: BaseResp<TextBarrageResp?>?) {
                        if (productId != videoId) {
                            return
                        }
                        dataSource?.clearTextBarrages()
                        //第一条消息为提示气泡
                        var startTipWord: BarrageTextLayout? = null
                        // A tip from the server becomes the first text barrage. Its text is only
                        // filled when tipVO reports isPreVoiceBarrage, but it is placed at
                        // startPosition either way.
                        val tipVo = resp?.data?.tipVO
                        if (tipVo != null) {
                            startTipWord = BarrageTextLayout().apply {
                                if (tipVo.isPreVoiceBarrage()) {
                                    text = tipVo.content
                                }
                                setStartPosition(startPosition.toFloat())
                            }
                        }
                        // currentOffset becomes the tip's text width, or 0 without a tip, and
                        // placeBarrage adds it to the start of a track's first barrage. Example:
                        // startPosition 2000 and width 300 give a first start of 2000 + 300 + 1000
                        // = 3300.
                        currentOffset = startTipWord?.getTextWidth()?.toLong() ?: 0L
                        //初始化文本弹幕
                        val textBarrageList: ArrayList<TextBarrage> = ArrayList()
                        resp?.data?.list?.forEach {
                            textBarrageList.add(TextBarrage(productId.toString(), userId.toString(), it))
                        }
                        // Only barrages that placeBarrage put on a track come back. The tip is
                        // then inserted at index 0, and nothing is added when the list ends up
                        // empty.
                        val list = addTextBarrages(textBarrageList)
                        if (startTipWord != null) {
                            list.add(0, TextBarrage(startTipWord))
                        }
                        if (list.size > 0) {
                            dataSource?.addTextBarrages(list)
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {}
                })
    }

    fun addTextBarrage(whaleComment: WhaleComment) {
        val barrage = TextBarrage(whaleComment)
        dataSource?.addTextBarrage(barrage)
    }

    /**
     * 转换文本弹幕
     */
    private fun addTextBarrages(dataList: ArrayList<TextBarrage>): ArrayList<TextBarrage> {
        // Creates five track lists, but placeBarrage only fills tracks 1 to 3. withCircle marks
        // barrages whose user id equals the signed-in user's id as parsed by
        // ShareUtil.parseLongOrZero. Barrages whose pathIndex is 0 after placement are left out.
        val pathBarrageList = ArrayList<TextBarrage>()
        //idx:弹幕分路 1,2,3,4,5
        val paths = HashMap<Int, ArrayList<TextBarrage>>(5)
        paths[1] = ArrayList()
        paths[2] = ArrayList()
        paths[3] = ArrayList()
        paths[4] = ArrayList()
        paths[5] = ArrayList()
        for (barrage in dataList) {
            barrage.withCircle = barrage.mUser != null && barrage.mUser!!.user_id == ShareUtil.parseLongOrZero(UserManager.instance().id)
            placeBarrage(paths, barrage)
            if (barrage.pathIndex != 0) {
                pathBarrageList.add(barrage)
            }
        }
        return pathBarrageList
    }

    /**
     * Tries tracks 1, 2 and 3 in order and stops at the first one that takes the barrage. An empty
     * track always takes it, starting 1000 after startPosition + currentOffset. A non-empty track
     * takes it only when two things hold: the track's last barrage ends less than 30000 after the
     * getLastEndTime value, and the offset start from getBarrageOffsetTime plus the barrage's
     * duration ends before maxDuration. If no track qualifies, the barrage's fields stay as they
     * were.
     */
    private fun placeBarrage(paths: HashMap<Int, ArrayList<TextBarrage>>, barrage: TextBarrage) {
        if (paths.size == 0) {
            return
        }
        for (idx in 1..3) {
            val path = paths[idx] ?: break
            if (path.size == 0) {
                barrage.startTime = startPosition + currentOffset + 1000
                barrage.pathIndex = idx
                path.add(barrage)
                return
            }
            val endTime = getLastEndTime(paths) //整个弹幕最晚结束时间
            val lastInPath = path[paths[idx]!!.size - 1] //当前道路最晚结束弹幕
            // Example: the last barrage on this track starts at 10000 with duration 4000, and the
            // reference end is 12000. Then holdTime = 14000 - 12000 = 2000, which is under 30000,
            // so the track is tried.
            val holdTime = lastInPath.startTime + lastInPath.duration - endTime
            if (holdTime < 30000) {
                val startTime = barrage.getBarrageOffsetTime(paths[idx]!![paths[idx]!!.size - 1])
                // Example: with maxDuration 60000, a start of 58000 and a duration of 3000 end at
                // 61000, so the barrage is refused here and the next track is tried.
                if (startTime + barrage.duration < maxDuration) { // 保证弹幕都在本次播放区间内
                    barrage.startTime = startTime
                    barrage.pathIndex = idx
                    paths[idx]!!.add(barrage)
                    return
                }
            }
        }
    }

    /**
     * Gives startTime + duration of the last barrage in the final entry of pathArray. It returns 0
     * when the map is empty or that entry holds no barrage.
     */
    private fun getLastEndTime(paths: HashMap<Int, ArrayList<TextBarrage>>): Long {
        return if (paths.size == 0) {
            0
        } else {
            val pathArray = ArrayList(paths.entries)
            pathArray.sortedWith(Comparator<Map.Entry<Int, ArrayList<TextBarrage>>> { left, right ->
                val leftEnd = left.value.lastOrNull()?.let { it.startTime + it.duration } ?: 0L
                val rightEnd = right.value.lastOrNull()?.let { it.startTime + it.duration } ?: 0L
                leftEnd.compareTo(rightEnd)
            })
            val list = pathArray[pathArray.size - 1].value
            if (list.size == 0) {
                0
            } else {
                val endBarrage = list[list.size - 1]
                endBarrage.startTime + endBarrage.duration
            }
        }
    }

    /**
     * First step of publishing; without localVoiceInfo the barrage is dropped at once. Otherwise
     * the recorded WAV is encoded to an M4A file with the recorded vocal gain. On completion the
     * path is saved into localVoiceInfo and uploadVoice takes over; on error deleteVoiceBarrage
     * cleans up. Each stage is reported through trackUploadInfo.
     */
    private fun publishVoiceBarrage(barrage: VoiceBarrage) {
        val localVoiceInfo = barrage.localVoiceInfo
        if (localVoiceInfo == null) {
            deleteVoiceBarrage(barrage)
            return
        }
        val encoder = WavEncodeTask()
        val vocalGain = localVoiceInfo.vocalGain
        val fileName = "whale_comment_recorded_" + System.currentTimeMillis()
        val m4aFilePath = AudioFileManager.instance.getFilePath(fileName, WhaleFileType.FILE_TYPE_M4A)
        trackUploadInfo(barrage, "start_encode", null)
        encoder.start(localVoiceInfo.wavePath, m4aFilePath, vocalGain,
                object : WavEncodeTask.EncodeListener {

                    override fun onCompletion() {
                        trackUploadInfo(barrage, "encode_success", null)
                        localVoiceInfo.m4aPath = m4aFilePath
                        uploadVoice(barrage)
                    }

                    override fun onError(errorCode: Int) {
                        trackUploadInfo(barrage, "encode_fail", null)
                        deleteVoiceBarrage(barrage)
                    }

                    override fun onProgress(percent: Int) {
                    }
                })
    }

    /**
     * Extra params are merged after the base params, so an extra key with the same name replaces
     * the base value.
     */
    fun trackUploadInfo(barrage: VoiceBarrage, uploadProcess: String, extraParams: Map<String, Any?>?) {
        val params = getBaseParams()
        params["upload_process"] = uploadProcess
        if (extraParams != null) {
            params.putAll(extraParams)
        }
        UtTrackHelper.commitEvent("19999", "弹幕发布流程", params)
    }

    /**
     * The memory reading sits inside try, so a failure there only loses availMem and the other
     * four fields are still returned.
     */
    private fun getBaseParams(): HashMap<String, Any?> {
        val netWork = HashMap<String, Any?>()
        netWork["netType"] = NetworkUtils.getNetworkType()
        netWork["isNetAvailable"] = NetworkUtil2.isNetworkAvailable()
        netWork["userid"] = UserManager.instance().id
        netWork["gender"] = ApiServiceFactory.getInstance().getGenderString()
        try {
            netWork["availMem"] = ActivityManagerUtils.getAvailableMemory(AppEnvironment.context)
        } catch (t: Throwable) {
            LogTrack.logError(TAG, "getBaseParams $t")
        }
        return netWork
    }

    /**
     * Shared failure path of the publish chain. It removes the barrage, posts the add-voice-failed
     * action for this work and shows the upload-failed toast. When an upload fails, uploadVoice
     * also shows the publish-failed toast after this one.
     */
    private fun deleteVoiceBarrage(barrage: VoiceBarrage) {
        dataSource?.removeVoiceBarrage(barrage.commentId)
        EventCenter.instance().post(CommentActionEvent(videoId.toString(), CommentActionEvent.getAddVoiceFailedAction()))
        ToastUtil.showToast(R.string.whale_upload_failed_tip)
    }

    /**
     * Uploads the M4A file as comment_voice. Only a non-empty String reply continues the chain: it
     * is stored both as md5Str, which encodeAndUpload sends to the server, and as localFilePath.
     * An empty string, a reply of another type, or a failure each end in deleteVoiceBarrage.
     */
    private fun uploadVoice(barrage: VoiceBarrage) {
        val uploader = WhaleUploader(this)
        uploader.setCallback(object : WhaleUploadManager.WhaleUploadCallback {
            override fun onProgress(progress: Float) {}
            override fun onComplete(resp: Serializable?) {
                val uploadParams = HashMap<String, Any?>()
                uploadParams["upload_result"] = resp
                trackUploadInfo(barrage, "upload_success", uploadParams)
                if (resp is String) {
                    if (TextUtils.isEmpty(resp)) {
                        trackUploadInfo(barrage, "upload_fail_resp_is_null", uploadParams)
                        deleteVoiceBarrage(barrage)
                    } else {
                        val remoteUrl = resp
                        barrage.localVoiceInfo?.md5Str = remoteUrl
                        barrage.localFilePath = resp
                        encodeAndUpload(barrage)
                    }
                } else {
                    trackUploadInfo(barrage, "upload_fail_resp_not_right", uploadParams)
                    deleteVoiceBarrage(barrage)
                }
            }

            override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                val uploadParams = HashMap<String, Any?>()
                uploadParams["error_msg"] = failType?.reason
                trackUploadInfo(barrage, "upload_fail", uploadParams)
                deleteVoiceBarrage(barrage)
                ToastUtil.showToast(R.string.whale_barrage_publish_failed)
            }
        })
        trackUploadInfo(barrage, "start_upload", null)
        uploader.upload("comment_voice",
                barrage.localVoiceInfo?.m4aPath ?: "")
    }

    /**
     * Sends a request only when the work allows chat messages (canSendChatMessage == 1) and the
     * signed-in user is its author, with the ids compared as strings. On success it posts a
     * NEW_USER_SEND_MESSAGE update with value 0 for this work.
     */
    fun completeSendMessage() {
        if (feed?.canSendChatMessage == 1 && "${feed?.userId}" == UserManager.instance().id) {
            RxApi.execute(this, apiCommentService
                    .completeSendMessage(videoId.toString()), object : WhaleRxSubscriber<BaseResp<Any?>>() {

                override fun showInitState(resp: BaseResp<Any?>?) {
                    super.showInitState(resp)
                    feed?.let {
                        EventCenter.instance().post(WhaleUpdateVideoEvent(videoId, WhaleUpdateVideoEvent.UpdateType.NEW_USER_SEND_MESSAGE, 0))
                    }
                }
            })
        }
    }

    /**
     * Called only from the success path of encodeAndUpload, and only while shouldShowNewUserGuide
     * holds. So the stored count for a user goes 0, 1, 2 and then stops.
     */
    private fun increaseNewUserSendCount() {
        val key = "KEY_NEW_USER_SEND_BARRAGE_COUNT_" + UserManager.instance().id
        val pre = WhaleSharePreference.instance().getIntForWhale(key, 0)
        WhaleSharePreference.instance().putIntForWhale(key, pre + 1)
    }

    /**
     * True for a signed-in user whose stored count under the per-user key is below 2.
     */
    private fun shouldShowNewUserGuide(): Boolean {
        val loginStatus = UserManager.instance().isLogin()
        val showTime = WhaleSharePreference.instance().getIntForWhale(
                "KEY_NEW_USER_SEND_BARRAGE_COUNT_" + UserManager.instance().id, 0
        )
        return loginStatus && showTime < 2
    }

    /**
     * Posts the barrage comment for the already uploaded file. Without localVoiceInfo it returns
     * without any cleanup. An empty product id, an empty md5Str, a zero duration or a negative
     * start time each remove the barrage through deleteVoiceBarrage.
     */
    private fun encodeAndUpload(barrage: VoiceBarrage) {
        val localVoiceInfo = barrage.localVoiceInfo ?: return

        val owner = barrage.mProductId ?: ""
        if (owner.isEmpty()) {
            deleteVoiceBarrage(barrage)
            return
        }
        val md5Str = localVoiceInfo.md5Str
        if (TextUtils.isEmpty(md5Str) || localVoiceInfo.duration == 0L || localVoiceInfo.startTimeMillis < 0L) {
            deleteVoiceBarrage(barrage)
            return
        }
        trackUploadInfo(barrage, "start_publish", null)
        val danmuExtraInfo = DanmuExtraInfo()
        danmuExtraInfo.offsetTime = localVoiceInfo.offsetTimeMillis
        val headset = if (localVoiceInfo.isHeadset) 1 else 0
        danmuExtraInfo.isHeadset = headset
        // The time sent is startTimeMillis + offsetTimeMillis; for example, 12000 + 300 sends
        // "12300". The offset on its own also goes into the JSON extension info, together with the
        // headset flag as 1 or 0. md5Str was checked as non-empty above, which the !! relies on.
        RxApi.execute(apiCommentServiceVersion11
                .addBarrageComment(owner, "", "0", "0",
                        JSON.toJSONString(ArrayList<Any>()), md5Str!!,
                        (localVoiceInfo.startTimeMillis + localVoiceInfo.offsetTimeMillis).toString(),
                        localVoiceInfo.duration.toString(), "1", headset,
                        danmuExtensionInfo = GsonHelper.toJson2(danmuExtraInfo), groupId = groupId, groupSenderId = groupSenderId)
                , object : WhaleRxSubscriber<BaseResp<AddCommentPO>>() {
                    override fun showInitState(resp: BaseResp<AddCommentPO>?) {
                        if (shouldShowNewUserGuide()) {
                            increaseNewUserSendCount()
                        }
                    }

                    // A server rejection removes the barrage. On success only the new-user counter
                    // may change.
                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        deleteVoiceBarrage(barrage)
                    }
                }
        )
    }

    /**
     * 捡起弹幕
     */
    override fun pickVoiceBarrage(barrage: VoiceBarrage, pickedAction: (Boolean) -> Unit) {
        // A barrage not yet in the data source is first added through addCommentBarrage, which
        // also starts its download. Only a barrage that was already present has its offset
        // re-applied by setBarrageTime.
        var alreadyAdded = true
        if (!hasBarrage(barrage.commentId)) {
            addCommentBarrage(barrage)
            alreadyAdded = false
        }
        // Pickability is checked on the data source's own copy, found by comment id, not on the
        // argument.
        if (dataSource?.canPickVoiceBarrage(dataSource?.findVoiceBarrage(barrage.commentId)) ?: false) {
            if (alreadyAdded) {
                setBarrageTime(barrage)
            }
            // Falls back to -1 when there is no data source. A value below 1 or equal to 5 means
            // no free track: for example, 0 or -1 give the path-full toast and
            // pickedAction(false).
            val state = dataSource?.getVoiceBarragePathIndex(barrage.commentId) ?: -1
            if (state < 1 || state == 5) {
                ToastUtil.showToast(R.string.whale_barrage_pick_path_full)
                pickedAction(false)
                return
            }
            // Returns without calling pickedAction; the reply handlers below write pickType into
            // barrageInfo.
            if (barrage.barrageInfo == null) {
                return
            }
            completeSendMessage()
            RxApi.execute(this,
                    apiCommentService.pickBarrage(barrage.mProductId?:"0", barrage.apiCommentId, 1, state),
                    object : WhaleRxSubscriber<BaseResp<PickBarrageResp?>>() {
                        // A result of true sets pickType 1, and the toast depends on whether the
                        // barrage's author is the user or is followed. Otherwise pickType becomes
                        // 2 and the server message is shown.
                        override fun showInitState(resp: BaseResp<PickBarrageResp?>?) {
                            if (resp?.data?.result == true) {
                                barrage.barrageInfo?.pickType = 1
                                val userId = barrage.mUser?.user_id
                                if (TextUtils.equals(UserManager.instance().id, "$userId") || barrage.mUser?.isFollowUser() == true) {
                                    ToastUtil.showToast(R.string.whale_barrage_pick_success)
                                } else {
                                    ToastUtil.showToast(R.string.whale_barrage_pick_success_by_not_attention_other)
                                }
                                pickedAction(true)
                            } else {
                                barrage.barrageInfo?.pickType = 2
                                ToastUtil.show(resp?.msg)
                                if (state != 5) {
                                    dataSource?.removeVoiceBarrage(barrage.commentId)
                                }
                                pickedAction(false)
                            }
                        }

                        override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                            ToastUtil.show(errorMessage)
                            if (state != 5) {
                                dataSource?.removeVoiceBarrage(barrage.commentId)
                            }
                            pickedAction(false)
                            ToastUtil.showToast(R.string.whale_barrage_pick_failed)
                        }
                    })
            return
        }
        ToastUtil.showToast(R.string.whale_barrage_pick_path_full)
        pickedAction(false)
    }

    /**
     * 取消捡起弹幕
     */
    override fun unPickVoiceBarrage(barrage: VoiceBarrage, unPickedAction: (Boolean)-> Unit) {
        // Returns without a callback when barrageInfo is null. It sends pick flag 0 with the
        // stored pathIndex and hides the barrage locally only after the server confirms.
        val barrageInfo = barrage.barrageInfo ?: return
        RxApi.execute(this, apiCommentService.pickBarrage(barrage.mProductId ?: "0", barrage.apiCommentId, 0, barrageInfo.pathIndex),
                object : WhaleRxSubscriber<BaseResp<PickBarrageResp?>>() {
                    override fun showInitState(resp: BaseResp<PickBarrageResp?>?) {
                        if (resp?.data?.result == true) {
                            hideBarrage(barrage.commentId)
                            ToastUtil.showToast(R.string.whale_barrage_un_pick_success)
                            unPickedAction(true)
                        } else {
                            ToastUtil.showToast(R.string.whale_barrage_un_pick_failed)
                            unPickedAction(false)
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        ToastUtil.showToast(R.string.whale_barrage_un_pick_failed)
                        unPickedAction(false)
                    }
                })
    }

    /**
     * On success it dispatches WhaleDeleteCommentEvent with the comment id, the barrage author's
     * id (null when mUser is null), the work id and the work owner's id. A false result shows the
     * server message instead.
     */
    private fun deleteBarrageComment(barrage: VoiceBarrage) {
        val apiCommentId = barrage.apiCommentId
        RxApi.execute(this, apiCommentService.deleteComment(apiCommentId.toString()),
                object : WhaleRxSubscriber<BaseResp<DeleteCommentResp>>() {
                    override fun showInitState(resp: BaseResp<DeleteCommentResp>?) {
                        val b = resp?.data?.result ?: false
                        if (b) {
                            ToastUtil.show(ResourceUtils.getString(R.string.whale_delete_success))
                            EventDispatcher.instance().dispatch(WhaleDeleteCommentEvent(apiCommentId,
                                            barrage.mUser?.let { it.user_id.toString() }, videoId.toString(), userId.toString()))
                        } else {
                            ToastUtil.show(resp?.msg)
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        ToastUtil.show(ResourceUtils.getString(R.string.whale_delete_failed))
                    }
                })
    }

    /**
     * Sends the new start time, with the offset and the headset flag packed as JSON. The reply
     * gets no handling beyond the base subscriber.
     */
    fun updateDanmuInfo2(commentId: Long, startTime: Long, productId: String, offsetTime: Long, isHeadSet: Boolean) {
        val ext = DanmuExtraInfo()
        ext.offsetTime = offsetTime
        ext.isHeadset = if (isHeadSet) 1 else 0
        RxApi.execute(this, apiCommentService
            .updateDanmuInfo(commentId.toString(), startTime.toString(), productId, GsonHelper.toJson2(ext)), object :WhaleRxSubscriber<BaseResp<com.sl.whale.common.model.resp.ResultModel>>() {

        })
    }

    /**
     * Looks the barrage up by id in the data source and does nothing when it is absent; an invalid
     * API comment id only shows the failure toast. The survey id is the product id converted with
     * safeToLong, or 0 when mProductId is null.
     */
    fun sendBarrageBottle(id: Long) {
        val service = ApiServiceFactory.getInstance().create(ApiDriftBottleService::class.java)
        val barrage = dataSource?.findVoiceBarrage(id) ?: return
        if (!barrage.isApiCommentIdValid()) {
            ToastUtil.showToast(R.string.whale_send_barrage_bottle_fail)
            return
        }
        val commentId = barrage.apiCommentId
        val md5 = barrage.md5()
        val startTime = barrage.getStartTime()
        val duration = barrage.duration
        val surveyId = barrage.mProductId?.safeToLong() ?: 0L
        RxApi.execute(this, service.sendBarrageBottle(commentId, md5, startTime, duration, surveyId),
                object : WhaleRxSubscriber<BaseResp<BarrageBottleCountResp>>() {
                    override fun showInitState(resp: BaseResp<BarrageBottleCountResp>?) {
                        super.showInitState(resp)
                        val bottleCount = resp?.data?.pushDanmuBottleVO
                        if (bottleCount != null) {
                            // A barrage without localVoiceInfo counts as recorded with a headset.
                            // For a recording without a headset, the no-headset toast replaces the
                            // result toast whenever DateUtils.isToday rejects the stored time, and
                            // the time it was shown is then saved; otherwise the normal result
                            // shows.
                            val localVoiceInfo = barrage.localVoiceInfo
                            // 判断是否是耳机
                            if (localVoiceInfo == null || localVoiceInfo.isHeadset) {
                                showBottleResult(bottleCount)
                            } else {
                                val lastTime = WhaleSharePreference.instance().getLongForWhale("KEY_LAST_SEND_BARRAGE_BOTTLE_WITH_NO_HEADSET", 0L)
                                if (!DateUtils.isToday(lastTime)) {
                                    ToastUtil.showToast(R.string.whale_send_barrage_with_no_headset)
                                    WhaleSharePreference.instance().putLongForWhale("KEY_LAST_SEND_BARRAGE_BOTTLE_WITH_NO_HEADSET", System.currentTimeMillis())
                                } else {
                                    showBottleResult(bottleCount)
                                }
                            }
                            // 更新飘瓶状态
                            updateBarrageRangeBottle(id, true)
                            // 更新本地瓶子数
                            BarrageBottleCount.saveBottleCount(bottleCount)
                            // The server's count is saved first, so updateBottleCount reloads and
                            // shows those numbers.
                            updateBottleCount()
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        super.onApiError(responseCode, errorMessage)
                        ToastUtil.showToast(R.string.whale_send_barrage_bottle_fail)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        ToastUtil.showToast(R.string.whale_send_barrage_bottle_fail)
                    }
                })
    }

    /**
     * A remainCount of exactly 0 shows the no-chance toast; any other value shows success.
     */
    private fun showBottleResult(bottleCount: BarrageBottleCount) {
        if (bottleCount.remainCount == 0) {
            ToastUtil.showToast(R.string.whale_send_barrage_bottle_no_chance)
        } else {
            ToastUtil.showToast(R.string.whale_send_barrage_bottle_success)
        }
    }

    fun updateBarrageRangeBottle(commentId: Long, isSend: Boolean) {
        dataSource?.setSendBottleState(commentId, isSend)
    }

    /**
     * Reads the saved count and does nothing when none is stored. A count whose date check fails
     * is reset and saved back, and the data source receives the reset count.
     */
    fun updateBottleCount() {
        val barrageBottleCount = BarrageBottleCount.loadBottleCount()
        if (barrageBottleCount != null) {
            if (barrageBottleCount.isDateUnValid()) {
                barrageBottleCount.resetRemainCount()
                dataSource?.updateBottleCount(barrageBottleCount)
                BarrageBottleCount.saveBottleCount(barrageBottleCount)
            } else {
                dataSource?.updateBottleCount(barrageBottleCount)
            }
        }
    }

    /**
     * True only when splitOpen is 1 and the work is neither a separate product nor a JingBand
     * work. With no feed bound, splitOpen doesn't equal 1, so the result is false.
     */
    override fun isSupportSeparate(): Boolean {
        val openStatus = feed?.splitOpen == 1
        val isSeparate = feed?.isSeparateProduct() == true
        val isJBWork = feed?.isJingBandWork() == true
        return openStatus && !isSeparate && !isJBWork
    }

    /**
     * Runs once per request: it clears needsRestore first, refreshes the bind-phone state, and
     * re-applies the current barrage's offset if the data source still holds it.
     */
    fun restoreBarrage() {
        if (!needsRestore) return

        needsRestore = false
        dataSource?.updateBindPhoneState(BindPhoneNavigator.isPhoneBound())
        val barrage = getCurrentBarrage()
        if (barrage != null) {
            setBarrageTime(barrage)
        }
    }

    /**
     * Also clears needsRestore, so a later restoreBarrage does nothing until the flag is set
     * again.
     */
    fun resetCurrentBarrage() {
        needsRestore = false
        currentBarrage = null
        dataSource?.removeLocalVoiceBarrages()
    }

    override fun followBarrageUser(toUserId: Long, isFollow: Boolean) {
        setFollowState(toUserId, isFollow)
        WhaleAttentionHelper.instance.follow(toUserId)
    }

    fun setFollowState(toUserId: Long, isFollow: Boolean) {
        dataSource?.updateFollowState(toUserId, isFollow)
    }

    /**
     * Drops currentBarrage when the data source no longer holds its comment id, for example after
     * deleteVoiceBarrage removed it following a failed publish.
     */
    fun getCurrentBarrage(): VoiceBarrage? {
        if(currentBarrage != null && !hasBarrage(currentBarrage!!.commentId)) {
            currentBarrage = null
        }
        return currentBarrage
    }

    fun setDropBottleNeededFlag(value: Boolean) {
        dropBottleNeeded = value
    }

    private fun resetFlags() {
        tipShown = false
        dropBottleNeeded = false
    }

    /**
     * 开关变更，改变界面状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(c: BarrageEvent?) {
        // A null event counts as open.
        setBarrageOpenState(if (c == null) true else !c.isClose())
    }

    /**
     * Applies, broadcasts and saves the user's switch. The saved barrage_state is what
     * getPlayState and updateViewStatus read later.
     */
    fun setBarrageOpenState(isOpen: Boolean) {
        dataSource?.setViewStatus(if (isOpen) BarrageState.ViewStatus.OPEN else BarrageState.ViewStatus.CLOSE)
        EventCenter.instance().post(BarrageRefreshEvent(isOpen))
        WhaleSharePreference.instance().putBooleanForWhale("barrage_state", isOpen)
    }

    /**
     * Needs a current barrage and canShowDropBottle to pass. successAction runs before the flag is
     * saved, and then the drift page opens for that comment. Because the flag stays set, later
     * calls under the same key do nothing.
     */
    fun bindBarrageFlow(successAction: () -> Unit) {
        val barrage = currentBarrage
        if(barrage != null && canShowDropBottle()) {
            successAction()
            WhaleSharePreference.instance().putBooleanForWhale(dropBottleKey, true)
            EventDispatcher.instance().dispatch(BarrageBottleEvent(barrage.commentId.toString(), false, true))
            WhaleNavigator.openDriftThrowPage(barrage.commentId)
        }
    }

    /**
     * Puts the skin into bindPhoneSkinLiveData only when popupFlag is 1; otherwise the LiveData
     * keeps its previous value.
     */
    fun fetchBindPhoneSkin() {
        val repository = ApiServiceFactory.getInstance().create(ApiBindPhoneRepository::class.java)
        RxApi.execute(this, repository.getBindPhoneSkin(), object : WhaleRxSubscriber<BaseResp<BindPhoneResp>>() {
            override fun showInitState(resp: BaseResp<BindPhoneResp>?) {
                super.showInitState(resp)
                val result = resp?.result
                if (result != null && result.popupFlag == 1) {
                    bindPhoneSkinLiveData.value = result.skinInfo
                }
            }
        })
    }

    fun increaseSendCount() {
        sendCount++
    }
}
