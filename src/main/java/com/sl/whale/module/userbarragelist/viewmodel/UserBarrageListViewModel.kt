/*
 * Pages one user's danmu list and drives its playback, deletion and bottle throwing for the list
 * screen. The prefetch helper calls fetchPage, which sends userId, selfPage and the lastDanmuId
 * cursor and turns each response into UserDanmuVO items; along the way it advances the cursor and
 * posts counts and hint flags to LiveData. Delete, pick, play and bottle actions work on the items
 * held by the data manager, while player callbacks and event-bus subscribers post the indexes or
 * flags the UI must redraw. initUser has to run before the first fetch, and the EventCenter2
 * registration made in init is dropped in onCleared.
 */
package com.sl.whale.module.userbarragelist.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.component.audioplayer.IAudioPlayer
import com.sl.whale.component.audioplayer.WhaleAudioPlayerListener
import com.sl.whale.component.audioplayer.WhaleAudioPlayerProxy
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.DeleteCommentResp
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.list.event.WhaleDeleteCommentEvent
import com.sl.whale.module.login.event.LoginCancelEvent
import com.sl.whale.module.profile.event.FlagEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.userbarragelist.event.UserDanmuEvent
import com.sl.whale.module.userbarragelist.model.UserDanmuVO
import com.sl.whale.module.userbarragelist.model.resp.GetUserDanmuListResp
import com.sl.whale.module.userbarragelist.model.resp.UserDanmuPO
import com.sl.whale.module.userbarragelist.repository.ApiUserBarrageListService
import com.sl.whale.module.userbarragelist.ui.WhaleUserBarrageListFragment
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class UserBarrageListViewModel : BasePrefetchDataHelper<Long>() {
    private val TAG = "WhaleUserBarrageListViewModel"
    /**
     * The list service is built with an option that sets the API version, while the comment
     * service below uses the factory defaults.
     */
    private val barrageListService: ApiUserBarrageListService = ApiServiceFactory.instant.let {
        val option = MTopApiOptionBuilder.newInstance().setApiVersion("1.1")
        it.create(ApiUserBarrageListService::class.java, option)
    }
    private val commentService: ApiCommentService = ApiServiceFactory.instant.create(ApiCommentService::class.java)
    /**
     * userId and selfPage change only through initUser and are read on every fetch.
     */
    var userId = ""
        private set
    var selfPage = false
        private set
    /**
     * Paging cursor sent with each request: refresh resets it to 0, and each non-empty page sets
     * it to the danmuId of that page's last item.
     */
    var lastDanmuId = 0L //分页danmuId
        private set


    val emptyState = MutableLiveData<Boolean>()
    val updateState = MutableLiveData<Boolean>()
    /**
     * Holds the indexes in the data manager's items whose isPlay flag flipped on the last
     * playing-state pass.
     */
    val changedPositions = MutableLiveData<ArrayList<Int>>() // 刷新后播放状态变化了的item
    val danmuCount = MutableLiveData<Int>() //弹幕数
    val pickCount = MutableLiveData<Long>()
    val showDropHint = MutableLiveData<Boolean>()
    val audioPlayer: IAudioPlayer = WhaleAudioPlayerProxy.getSingletonPlayer()
    val bindPhoneSkin = MutableLiveData<BindPhoneSkinInfo>()
    val sentBottle = MutableLiveData<UserDanmuVO>()

    init {
        getDataManager().loading = false
        // Lets the @Subscribe handlers below receive events; onCleared unregisters.
        EventCenter2.getInstance().register(this)
    }

    fun initUser(userId: String, selfPage: Boolean) {
        this.userId = userId
        this.selfPage = selfPage
    }

    override fun getPagingViewModel() = object : PagingDataFetcher<Long>() {
        // req is ignored and page is only logged, so lastDanmuId alone picks the next page: if
        // page one ends with danmuId 900, the next call sends 900.
        override fun fetchPage(req: Long?, page: Int, subscriber: PagingCallback) {
            LogTrack.debug("rsmith", "page:${page}-lastId${lastDanmuId}")
            RxApi.execute(this@UserBarrageListViewModel, barrageListService.getUserDanmuList2(
                    userId, selfPage, lastDanmuId
            ).map { convert(it) }, subscriber)
        }

        // If data or userDanmuVOs is missing or not an ArrayList, this returns an empty list and
        // updates no cursor, count or hint.
        private fun convert(resp: BaseResp<GetUserDanmuListResp>): ArrayList<Any> {
            var list = ArrayList<Any>()
            if (resp.data?.userDanmuVOs is ArrayList) {
                val showBottleTip = resp.data?.showBottleTip ?: false
                list = convertDanmuList(userId, resp.data?.isHide
                        ?: false, resp.data?.userDanmuVOs as ArrayList<Any>, showBottleTip)
                // An empty page ends paging and leaves danmuCount unchanged, because only a
                // non-empty page posts the server count.
                if (list.isEmpty()) {
                    markEnd()
                } else {
                    updateLastDanmuId(list)
                    updateDanmuCount(resp.data?.idPageResponse?.count ?: 0)
                }
                updatePickCount(resp.data?.pickCount ?: 0L)
                // The drop hint never shows on the viewer's own list, while on another user's list
                // it follows the server's isHide flag.
                if (userId == UserManager.instance.getUid()) {
                    updateShowDropHint(false)
                } else {
                    updateShowDropHint(resp.data?.isHide ?: false)
                }
            }
            return list
        }
    }

    /**
     * Only UserDanmuPO elements become UserDanmuVO, and any other element is dropped, so the
     * result can be shorter than the input.
     */
    private fun convertDanmuList(
            userId: String,
            hide: Boolean,
            list: ArrayList<Any>,
            showBottleTip: Boolean
    ): ArrayList<Any> {
        return ArrayList<Any>().apply {
            list.forEachIndexed { index, danmu ->
                if (danmu is UserDanmuPO) {
                    val danmuVO = UserDanmuVO(danmu).apply {
                        isSelf = TextUtils.equals(userId, UserManager.instance.getUid())
                        isHide = hide
                        // The hint can only go on the raw list's first element, and it needs three
                        // things: the preference flag unset, showBottleTip true and the list owner
                        // being the current user. If element 0 is not a UserDanmuPO, no item gets
                        // the hint.
                        if (index == 0) {
                            isShowHint = !WhaleSharePreference.getInstance().getBooleanForWhale("key_has_show_drop_bottle_hint", false) && showBottleTip && isSelf
                        }
                    }
                    add(danmuVO)
                }
            }
        }
    }


    /**
     * Posts only when the value changes: with the current value 5, count 5 does nothing and 4
     * posts. When no value exists yet, the elvis branch invokes the lambda and posts
     * unconditionally.
     */
    private fun updateDanmuCount(count: Int) {
        danmuCount.value?.let {
            if (it != count) {
                danmuCount.postValue(count)
            }
        } ?: {
            danmuCount.postValue(count)
        }()
    }

    /**
     * Same rule as updateDanmuCount, applied to the pick count.
     */
    private fun updatePickCount(count: Long) {
        pickCount.value?.let {
            if (it != count) {
                pickCount.postValue(count)
            }
        } ?: {
            pickCount.postValue(count)
        }()
    }

    private fun updateShowDropHint(isHide: Boolean) {
        showDropHint.postValue(isHide)
    }

    /** 加载更多来自最后一条弹幕 */
    private fun updateLastDanmuId(items: ArrayList<Any>) {
        val last = items.findLast { it is UserDanmuVO }
        if (last is UserDanmuVO) {
            lastDanmuId = last.danmuId
        }
    }

    /**
     * Stops playback and rewinds the cursor before the base refresh, so the first fetch after it
     * starts from 0 again.
     */
    override fun refresh() {
        pausePlayer()
        lastDanmuId = 0L
        super.refresh()
    }

    /**
     * Used on the viewer's own page, and does nothing until pickCount holds a value. It takes one
     * off the pick count and one off the user's stored danmuCount, then posts UserDanmuEvent; the
     * danmuCount LiveData is left alone.
     */
    private fun discardPickedDanmu(damuVo: UserDanmuVO) {
        pickCount.value?.let {
            updatePickCount(it - 1)
            val user = UserManager.instance.userInfo
            user.danmuCount = user.danmuCount - 1
            EventCenter2.getInstance().post(UserDanmuEvent(damuVo))
        }
    }

    /**
     * Does nothing until danmuCount holds a value. If danmuCount is 10, both the LiveData and the
     * user's stored count become 9, and a picked danmu also takes one off pickCount.
     */
    private fun discardDanmu(damuVo: UserDanmuVO) {
        danmuCount.value?.let {
            updateDanmuCount(it - 1)
            val user = UserManager.instance.userInfo
            user.danmuCount = it - 1
            EventCenter2.getInstance().post(UserDanmuEvent(damuVo))
            if (damuVo.danmuInfo?.isPicked() == true) {
                pickCount.value?.let {
                    updatePickCount(it - 1)
                }
            }
        }
    }

    /** 删除 */
    fun deleteDanmu(damuVo: UserDanmuVO) {
        // Deletes by id. A null response, null data or a false result all count as failure and
        // show the same toast as a network error.
        RxApi.execute(this, commentService.deleteComment(damuVo.id.toString()), object : RxSubscriber<BaseResp<DeleteCommentResp>>() {
            override fun success(resp: BaseResp<DeleteCommentResp>?) {
                handleResult(resp)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                ToastUtil.showToast("删除失败")
            }

            private fun handleResult(resp: BaseResp<DeleteCommentResp>?) {
                val result = resp?.data?.result ?: false
                        if (!result) {
                            ToastUtil.showToast("删除失败")
                            return
                        }
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_delete_success))
                // Goes out on EventCenter, not on EventCenter2, where this view model is
                // registered.
                EventCenter.getInstance().post(WhaleDeleteCommentEvent(damuVo.danmuId, damuVo.user.user_id.toString(), damuVo.productId.toString(), damuVo.productUserId.toString()))
                if (selfPage) {
                    discardPickedDanmu(damuVo)
                } else {
                    discardDanmu(damuVo)
                }
            }
        })
    }

    /** 精选 */
    fun pickDanmu(damuVo: UserDanmuVO) {
        // Picking is handed entirely to the data manager.
        getDataManager().pickItem(damuVo)
    }

    /**
     * An item counts as playing only when the player is playing and its current URL equals that
     * item's voice URL. If index 3 had isPlay true and the player pauses, 3 is added and its flag
     * cleared. The list is posted even when empty.
     */
    private fun refreshPlayingStates() {
        changedPositions.postValue(ArrayList<Int>().apply {
            getDataManager().items.forEachIndexed { index, obj ->
                if (obj is UserDanmuVO) {
                    val playing = audioPlayer.isPlaying == true && audioPlayer.currentPlayUrl == obj.contentAudio?.voiceFileUrl == true
                    if (obj.isPlay != playing) {
                        add(index)
                    }
                    obj.isPlay = playing
                }
            }
        })
    }

    /**
     * Every tap adds the listener and pauses whatever is playing. If the tapped item was already
     * marked playing, the pause alone stops it; otherwise its URL starts. Tapping a playing item
     * therefore toggles it off.
     */
    fun playDanmuVoice(damuVo: UserDanmuVO) {
        var voiceUrl = damuVo.contentAudio.voiceFileUrl
        if (DebugUtil.isDebug()) {
            if (TextUtils.isEmpty(voiceUrl)) ToastUtil.showToast("播放的URL为空")
            LogTrack.info(TAG, voiceUrl)
        }
        audioPlayer.addListener(playerListener)
        LogTrack.info("jdoe", voiceUrl)
        pausePlayer()
        if (!damuVo.isPlay) {
            LogTrack.info(TAG, "开始播放了")
            audioPlayer.play(voiceUrl)
        }
    }

    /**
     * The player is the shared singleton, so this clears every callback and listener it holds, not
     * only this view model's.
     */
    fun releasePlayer() {
        audioPlayer.removeAllCallbackAndListeners()
    }

    fun pausePlayer() {
        audioPlayer.pause()
    }

    /**
     * Every callback reruns refreshPlayingStates, so the list's isPlay flags follow the player.
     */
    private val playerListener = object : WhaleAudioPlayerListener() {
        override fun onPrepare() {
            refreshPlayingStates()
        }

        override fun onComplete() {
            // Pausing before the refresh means isPlaying reads false, so the finished item's flag
            // is cleared.
            audioPlayer.pause()
            refreshPlayingStates()
        }

        override fun onPause() {
            refreshPlayingStates()
        }

        override fun onError(errorCode: Int) {
            ToastUtil.showToast("播放出错了")
            refreshPlayingStates()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: BarrageBottleEvent) {
        // Matches on the item id as a string. On success the item is posted to sentBottle and
        // marked as sent; on failure it is marked unsent. In both cases it is then removed from
        // the data manager.
        val sentBottleDanmu = getDataManager().items.find { it is UserDanmuVO && event.id == it.id.toString() }
        if (sentBottleDanmu != null) {
            if (sentBottleDanmu is UserDanmuVO) {
                if (event.success == true) {
                    sentBottle.postValue(sentBottleDanmu)
                    sentBottleDanmu.danmuInfo?.hasSendBottle = 1
                } else {
                    sentBottleDanmu.danmuInfo?.hasSendBottle = 0
                }
            }
            getDataManager().removeItem(sentBottleDanmu)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginCancelEvent) {
        // Reloads from the first page and marks the screen empty.
        refresh()
        emptyState.postValue(true)
    }

    override fun onCleared() {
        // Releases the player and unregisters from the event bus before the base cleanup.
        releasePlayer()
        EventCenter2.getInstance().unregister(this)
        super.onCleared()
    }

    /**
     * The checks run in order and the first one that fails shows a toast, tracks is_able 0 and
     * returns. They are: already thrown, no throws left, phone not bound (which also opens
     * binding), and not publicly visible. Only an item passing every check is tracked with is_able
     * 1 and opens the throw page.
     */
    fun throwBottle(danmuVO: UserDanmuVO) {
        val map = WhaleUserBarrageListFragment.commitClick(danmuVO)
        if (danmuVO.danmuInfo?.hasSendBottle == 1) {
            ToastUtil.showToast("这个弹幕已经扔过漂流瓶啦")
            map["is_able"] = 0

            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)
            return
        }
        var isOpenEffect = BarrageSwitch.isSendBarrageOpen()
        // A missing remaining count reads as 0. The throw is still allowed with 0 left when the
        // send switch is open.
        var bottleCount = BarrageBottleCount.remainCount?.remainCount
                ?: 0
        if (!isOpenEffect && bottleCount <= 0) {
            ToastUtil.showToast("今天扔瓶子次数用完咯，明天再扔吧！")
            map["is_able"] = 0
            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)
            return
        }
        if (!(BindPhoneNavigator.isPhoneBound())) {
            ToastUtil.showToast("绑定手机号后才能扔漂流瓶哦~")
            map["is_able"] = 0

            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)
            BindPhoneNavigator.navigateToBind("弹幕列表页", true)
            return
        }

        if (danmuVO.visibleType != 0) {
            ToastUtil.showToast("仅自己可见不支持扔漂流瓶哦~")
            map["is_able"] = 0

            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)
            return
        }
        // danmuInfo must be non-null here, since the !! throws otherwise.
        val canSendBottle = canThrowBottle(danmuVO.danmuInfo?.canSendBottle ?: 0, danmuVO.danmuInfo!!.hasSendBottle, danmuVO.visibleType)
        if (!canSendBottle) {
            ToastUtil.showToast("此弹幕不能扔漂流瓶咯~")
            map["is_able"] = 0
            UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)
            return
        }
        map["is_able"] = 1
        UtTrackHelper.commitTrack("个人中心页_弹幕唱页", "点击扔瓶子", map)

        WhaleNavigator.openDriftThrowPage(danmuVO.id)
    }

    /**
     * Returns true only for canThrowBottle 1, hasThrowBottle 0 and visibleType 0, so (1, 0, 0)
     * passes while (1, 1, 0) or (0, 0, 0) fails.
     */
    private fun canThrowBottle(canThrowBottle: Int, hasThrowBottle: Int, visibleType: Int): Boolean {
        return if (canThrowBottle != 1) {
            false
        } else if (hasThrowBottle != 0) {
            false
        } else if (visibleType != 0) {
            false
        } else {
            true
        }
    }

    /**
     * Builds the repository on every call. The skin is set only when popupFlag is 1, and it uses
     * setValue, not postValue, so it assumes the callback runs on the main thread.
     */
    fun fetchBindPhoneSkin() {
        val repository = ApiServiceFactory.instant.create(ApiBindPhoneRepository::class.java)
        RxApi.execute(this, repository.bindPhoneSkin, object : WhaleRxSubscriber<BaseResp<BindPhoneResp?>>() {
            public override fun showInitState(response: BaseResp<BindPhoneResp?>?) {
                super.showInitState(response)
                if (response?.result?.popupFlag == 1) {
                    bindPhoneSkin.setValue(response.result?.skinInfo)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FlagEvent) {
        // Runs only on the viewer's own list: every danmu's isHide becomes the opposite of
        // event.flag, then updateState asks the UI to redraw.
        if (userId == UserManager.instance.getUid()) {
            getDataManager().items.forEach { item ->
                if (item is UserDanmuVO) {
                    item.isHide = !event.flag
                }
            }
            updateState.postValue(true)
        }
    }
}
