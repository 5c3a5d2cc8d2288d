/*
 * Drives a paged viewer of works, picking where each page comes from by the launch source read
 * from a Bundle. loadArguments must run before the first load, because sourceType, ownerId and the
 * cursors it sets decide which observable onCreateObservable builds. Every source ends up as a
 * BaseResp<ArrayList<UserWorkResp>>, which transformResponse turns into a PagingEntity, and on
 * page 1 it also posts the start position. Page 1 of list sources reads a cached list from
 * ProductListHelper under a key that onCleared later removes. Comment jumps, gift skins and the
 * share sheet report back through LiveData fields.
 */
package com.sl.whale.module.feed.list.product.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.feed.barrage.config.resp.GiftDanmuSkinResp
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.JumpCommentResp
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.list.model.ActionData
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.model.ProductShareData
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.sl.whale.module.home.topic.repository.TopicConstants
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.navigation.Navigator
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

/**
 * Paging state such as pagingHelper, hasMore, current page and action_from comes from
 * WorkListViewModel; this class only supplies the data sources and the FeedVO mapping.
 */
class ProductViewModel : WorkListViewModel() {
    /**
     * Meaning depends on the source: it is passed as the user id to getWorksList, the topic id to
     * getTopicList and FeedVO.currentTopicId, the first argument of loadSingleWork, the
     * ProductListHelper cache key, and the video id checked against the gift skin reply.
     */
    var ownerId: String = ""
    /**
     * Used to find the start position in page 1, and as the comment's work id for positioned
     * lists.
     */
    var workId: Long = 0L
    /**
     * Cursor for the user-works source: it is sent with each getWorksList call and replaced by the
     * relation_id in the reply, starting from 0.
     */
    var relationId: Long = 0L
    var userWork: UserWorkResp? = null
    /**
     * loadArguments overwrites this default with "" when the key is missing; "" then falls to the
     * else branch in onCreateObservable and keeps END_PAGE in transformResponse.
     */
    var sourceType: String = WhaleProductActivity.ProductIntentKeys.sourceSingleWork()
    /**
     * Read only when sourceType is the positioned list.
     */
    private var initialIndex: Int = 0 //初始位置
    var infoType = ""
    var productKey = ""
    /**
     * 1 and 2 enable the action tabs; 1 also allows requestGiftSkin, and 3 makes a single-work
     * load post the share sheet.
     */
    var actionType = 0
    /**
     * Starts from the Bundle, but each successful single-work load replaces it with the first
     * work's user_id.
     */
    var productUserId: String = ""
    private var lastId: String = "" //存放话题下前一个lastId
    /**
     * Set only in loadArguments (default 1); sent with each topic-detail request and checked by
     * updateLastId.
     */
    private var pageNum: Long = 1

    /**
     * Posted only while the current page is 1, so later pages never move the pager.
     */
    val indexLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * false for another user's private work, otherwise whether the single-work list has any item.
     */
    val showFlagLiveData = MutableLiveData<Boolean>()
    /**
     * Receives null when the jump-comment request fails, so observers can stop waiting.
     */
    val commentLiveData: MutableLiveData<WhaleVideoComment?> = MutableLiveData()
    private val topicService = ApiServiceFactory.getInstance().create(ApiTopicDetailRxService::class.java)
    /**
     * ActionData code 1 carries a skin id from requestGiftSkin; code 2 carries ProductShareData
     * from showShareDialog.
     */
    val feedLiveData = MutableLiveData<ActionData<Any>>()
    //AntiSing作品加载完成事件
    val flagLiveData = MutableLiveData<Boolean>()


    /**
     * Built lazily, so the action_from common param is whatever getActionFrom returns at first use
     * (null becomes ""). A later setActionFrom does not change a service that is already built.
     */
    val commentService: ApiCommentService by lazy {
        ApiServiceFactory.getInstance().createTopApi(
                ApiCommentService::class.java,
            MTopApiOptionBuilder.newBuilder().putCommonParam("action_from", getActionFrom() ?: "")
        )
    }

    /**
     * Missing keys fall back to "", 0 or 1L. hasMore is reset to false so each FeedVO built in
     * toFeedVO gets false.
     */
    fun loadArguments(bundle: Bundle) {
        sourceType = bundle.getString(WhaleProductActivity.ProductIntentKeys.keySourceType(), "")
        productKey = bundle.getString(WhaleProductActivity.ProductIntentKeys.keyProductKey(), "")
        ownerId = bundle.getString(WhaleProductActivity.ProductIntentKeys.keyOwnerId(), "")
        workId = bundle.getLong(WhaleProductActivity.ProductIntentKeys.keyWorkId())
        productUserId = bundle.getString("product_user_id", "")
        infoType = bundle.getString("info_type", "")
        actionType = bundle.getInt("action_type_code")
        pageNum = bundle.getLong(WhaleProductActivity.ProductIntentKeys.keyPageNum(), 1L)
        initialIndex = bundle.getInt(WhaleProductActivity.ProductIntentKeys.keyInitialIndex(), 0)
        hasMore = false
    }

    /**
     * Matches the two actionType values for which getTabTypes returns a non-empty list.
     */
    fun isSupportAction() = actionType == 1 || actionType == 2

    /**
     * Returns tab codes in display order; for example actionType 2 gives [2, 3, 1], and any value
     * other than 1 or 2 gives an empty list.
     */
    fun getTabTypes(): List<Int> {
        return when (actionType) {
            1 -> listOf<Int>(2, 1)
            2 -> listOf<Int>(2, 3, 1)
            else -> arrayListOf()
        }
    }

    /**
     * The first group of sources ends paging after this page. The user-works and topic sources ask
     * for the next page as current + 1, so page 1 gives next page 2. Sources in neither group
     * (duet, likes, history, challenge, or an empty sourceType) keep the initial END_PAGE value.
     */
    override fun transformResponse(response: BaseResp<ArrayList<UserWorkResp>>): PagingEntity<Any> {
        var listData: PagingEntity<Any> =
            PagingEntity.create(convertToFeedList(response), PagingEntity.END_PAGE)
        when (sourceType) {
            WhaleProductActivity.ProductIntentKeys.sourcePositionedList(),
            WhaleProductActivity.ProductIntentKeys.sourceHomeFeed(),
            WhaleProductActivity.ProductIntentKeys.sourceFollowFeed(),
            WhaleProductActivity.ProductIntentKeys.sourceSingleWork(),
            WhaleProductActivity.ProductIntentKeys.sourceSearch(),
            WhaleProductActivity.ProductIntentKeys.sourceMessage(),
            WhaleProductActivity.ProductIntentKeys.sourceNotification(),
            WhaleProductActivity.ProductIntentKeys.sourcePush(),
            WhaleProductActivity.ProductIntentKeys.sourceShareLink(),
            WhaleProductActivity.ProductIntentKeys.sourceComment(),
            WhaleProductActivity.ProductIntentKeys.sourceScheme(),
            WhaleProductActivity.ProductIntentKeys.sourceFavorites(),
            WhaleProductActivity.ProductIntentKeys.sourceAntiSing(),
            WhaleProductActivity.ProductIntentKeys.sourceFixedCache()-> {
                listData = PagingEntity.create(convertToFeedList(response), PagingEntity.END_PAGE)
            }
            WhaleProductActivity.ProductIntentKeys.sourceUserWorks(),
            WhaleProductActivity.ProductIntentKeys.sourceTopicDetail(),
            WhaleProductActivity.ProductIntentKeys.sourceTopicList()-> {
                listData =
                    PagingEntity.create(convertToFeedList(response), getCurrentPage() + 1)
            }
        }
        if (getCurrentPage() == 1) {
            // postValue may be called from any thread, so this works whichever scheduler runs the
            // transform.
            indexLiveData.postValue(findCurrentIndex(response))
        }
        return listData
    }

    /**
     * Positioned lists trust the passed index. Otherwise this returns the position of the first
     * work whose id equals workId: ids [5, 9, 7] with workId 9 give 1. A null result or no match
     * gives 0.
     */
    private fun findCurrentIndex(resp: BaseResp<ArrayList<UserWorkResp>>): Int {
        if (sourceType == WhaleProductActivity.ProductIntentKeys.sourcePositionedList()) {
            return initialIndex
        }
        resp.result?.forEach {
            if (it.id == workId) {
                return resp.result!!.indexOf(it)
            }
        }
        return 0
    }

    override fun onCreateObservable(
        arguments: Any?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        // Stored before branching so transformResponse reads the same page through getCurrentPage.
        setCurrentPage(page)
        return when (sourceType) {
            // Page 1 comes from the cached list handed over by the caller; later pages fall back
            // to loading the single work again.
            WhaleProductActivity.ProductIntentKeys.sourcePositionedList(),
            WhaleProductActivity.ProductIntentKeys.sourceHomeFeed(),
            WhaleProductActivity.ProductIntentKeys.sourceFollowFeed(),
            WhaleProductActivity.ProductIntentKeys.sourceFavorites() -> if (page == 1) createFavObservable() else createSingleWorkObservable()

            WhaleProductActivity.ProductIntentKeys.sourceUserWorks() -> {
                if (page == 1) createFavObservable() else {
                    val service =
                        ApiServiceFactory.getInstance()
                            .create(ApiUserHomeInfoRxService::class.java)
                    // The count of items already loaded is the offset; with 20 items shown the
                    // next request starts at 20.
                    val lastProductKey = pagingHelper.pagedList.value?.size
                    service.getWorksList(
                        ownerId,
                        lastProductKey,
                        pageSize,
                        relationId
                    ).flatMap {
                        // Rewraps the reply into the common response shape and saves relation_id
                        // for the next page. result and data each get their own getOldWorks call,
                        // made with the header's traceId.
                        Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
                            relationId = it.data.relation_id
                            val resp = BaseResp<ArrayList<UserWorkResp>>()
                            resp.result = (it.data).getOldWorks(
                                it.header.traceId
                            )
                            resp.data = (it.data).getOldWorks(
                                it.header.traceId
                            )
                            emitter.onNext(resp)
                            emitter.onComplete()
                            return@ObservableOnSubscribe
                        })
                    }
                }
            }
            WhaleProductActivity.ProductIntentKeys.sourceTopicDetail() -> {
                if (page == 1) createFavObservable() else {
                    // Both counts go through toString and safeToLong to fit the Long parameters of
                    // getTopicList, together with the stored lastId cursor and pageNum.
                    val lastProductKey = pagingHelper.pagedList.value?.size
                    topicService.getTopicList(
                        ownerId,
                        pageSize.toString().safeToLong(),
                        lastProductKey.toString().safeToLong(),
                        lastId,
                        pageNum
                    )
                        .flatMap {
                            Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
                                //更新lastid
                                updateLastId(it.data?.lastId ?: "0")
                                val resp = BaseResp<ArrayList<UserWorkResp>>()
                                val list = ArrayList<UserWorkResp>()
                                val data = it.data?.data
                                // A null or empty data list yields an empty result, not a missing
                                // one. Each item is mapped with an empty request id.
                                if (data != null && !CollectionUtil.isEmpty(data)) for (detailResp in data) {
                                    list.add(detailResp.toOldUserWorkResp(""))
                                }
                                resp.result = list
                                emitter.onNext(resp)
                                emitter.onComplete()
                                return@ObservableOnSubscribe
                            })
                        }
                }
            }
            WhaleProductActivity.ProductIntentKeys.sourceTopicList() -> {
                if (page == 1) createFavObservable() else {
                    val service = ApiServiceFactory.getInstance().create(ApiTopicDetailRxService::class.java)
                    val lastProductKey = pagingHelper.pagedList.value?.size
                    service.getTopicList(
                        ownerId,
                        lastProductKey!!,
                        pageSize
                    )
                        .flatMap { topicList ->
                            //话题列表api数据 转成 作品列表api数据
                            Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
                                val resp = BaseResp<ArrayList<UserWorkResp>>()
                                resp.result = topicList.result.data as ArrayList<UserWorkResp>
                                emitter.onNext(resp)
                                emitter.onComplete()
                                return@ObservableOnSubscribe
                            })
                        }
                }
            }
            // These sources show exactly one work, so every page reloads that work by ownerId and
            // infoType.
            WhaleProductActivity.ProductIntentKeys.sourceDuet(),
            WhaleProductActivity.ProductIntentKeys.sourceSingleWork(),
            WhaleProductActivity.ProductIntentKeys.sourceSearch(),
            WhaleProductActivity.ProductIntentKeys.sourceMessage(),
            WhaleProductActivity.ProductIntentKeys.sourceNotification(),
            WhaleProductActivity.ProductIntentKeys.sourceScheme(),
            WhaleProductActivity.ProductIntentKeys.sourceComment(),
            WhaleProductActivity.ProductIntentKeys.sourcePush(),
            WhaleProductActivity.ProductIntentKeys.sourceShareLink(),
            WhaleProductActivity.ProductIntentKeys.sourceChallenge() -> createSingleWorkObservable()
            // Like the first list group: cached list on page 1, single-work load afterwards.
            WhaleProductActivity.ProductIntentKeys.sourceLikes(),
            WhaleProductActivity.ProductIntentKeys.sourceHistory() -> if (page == 1) createFavObservable() else createSingleWorkObservable()
            // Ignores the page number; every request reloads the AntiSing work.
            WhaleProductActivity.ProductIntentKeys.sourceAntiSing() -> createAntiSingObservable()
            // Ignores the page number and always emits the cached list stored under the fixed key.
            WhaleProductActivity.ProductIntentKeys.sourceFixedCache() -> createEmptyObservable()
            else -> createSingleWorkObservable()
        }
    }

    //读取缓存键"-3"下的作品列表
    private fun createEmptyObservable(): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        // Emits once on subscription and completes; the result is whatever ProductListHelper
        // returns for that key.
        return Observable.create<BaseResp<ArrayList<UserWorkResp>>> {
            val allResp = BaseResp<ArrayList<UserWorkResp>>()
            allResp.result = ProductListHelper.getWorks("-3")
            it.onNext(allResp)
            it.onComplete()
        }
    }

    //创建AntiSing对应的作品列表
    private fun createAntiSingObservable(): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        // Uses only the first product of the first list entry. When the list is empty or any
        // nested value is null, it still emits a BaseResp whose data and result are unset, and
        // flagLiveData stays untouched.
        return topicService.loadAntiSing().flatMap { resp ->
            Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
                val allResp = BaseResp<ArrayList<UserWorkResp>>()
                val requestId = resp.header.traceId
                if (resp.data.list?.isNotEmpty() == true) {
                    //数据处理
                    resp.data.list?.get(0)?.productInfoVO?.get(0)?.let { workRep ->
                        val listResp = arrayListOf<UserWorkResp>()
                        listResp.add(workRep.toOldUserWorkResp(requestId))
                        allResp.data = listResp
                        allResp.result = listResp
                        flagLiveData.postValue(true)
                    }
                }
                emitter.onNext(allResp)
                emitter.onComplete()
                return@ObservableOnSubscribe
            })
        }
    }

    /**
     * Loads one work and stores it as userWork, which isOwner checks. It also sets action_from
     * from the work before the private check, so that value is set even when the work is then
     * hidden.
     */
    fun createSingleWorkObservable(): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        val service = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        return service.loadSingleWork(ownerId, infoType).flatMap { resp ->
            Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
                val beanResp = BaseResp<ArrayList<UserWorkResp>>()
                val requestId = resp.header.traceId
                val list: ArrayList<UserWorkResp>? = (resp.data).toOldData(requestId)
                if (!CollectionUtil.isEmpty(resp.data?.data)) {
                    val workResp = list!![0]
                    userWork = workResp
                    //设置action_from
                    setActionFrom(workResp.actionFrom)
                    // A private work (isPrivate == 1) that belongs to another user posts false and
                    // emits an empty response. This skips the share sheet and leaves productUserId
                    // unchanged.
                    if (workResp.isPrivate == 1 && workResp.user_id != ShareUtil.parseLongOrZero(
                            UserManager.getInstance().getUserId()
                        )
                    ) {
                        showFlagLiveData.postValue(false)
                        emitter.onNext(beanResp)
                        emitter.onComplete()
                        return@ObservableOnSubscribe
                    }
                    // Share sheet logic runs only for visible works; for actionType 3 this posts
                    // code 2 on feedLiveData.
                    updateUserWork(workResp)
                }
                // Posted only after the private check passes, so a visible work always gives true
                // here unless the converted list is empty.
                showFlagLiveData.postValue(!CollectionUtil.isEmpty(list))
                productUserId = list!![0].user_id.toString()
                beanResp.data = list
                beanResp.result = list
                emitter.onNext(beanResp)
                emitter.onComplete()
                return@ObservableOnSubscribe
            })
        }
    }

    /**
     * True when the current user id equals ownerId or the loaded work's user id. For example,
     * ownerId "42" with current user "42" is true even before userWork is loaded.
     */
    fun isOwner(): Boolean {
        return !(ownerId != UserManager.getInstance().getUserId()
            && userWork?.user_id?.toString() != UserManager.getInstance().getUserId())
    }

    private fun updateLastId(s: String) {
        // When pageNum equals TopicConstants.secondId the cursor is forced to "0" whatever the
        // server sent; otherwise the server value is kept for the next topic-detail request.
        lastId = when (pageNum) {
            TopicConstants.secondId -> {
                "0"
            }
            else -> {
                s
            }
        }
    }

    /**
     * Favorites use ownerId plus FAV_KEY, so ownerId "42" reads "42_fav"; every other source reads
     * "42". onCleared must build the same key to free the entry.
     */
    private fun createFavObservable(): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        return Observable.create(ObservableOnSubscribe<BaseResp<ArrayList<UserWorkResp>>> { emitter ->
            val resp = BaseResp<ArrayList<UserWorkResp>>()
            resp.result =
                if (sourceType == WhaleProductActivity.ProductIntentKeys.sourceFavorites()) ProductListHelper.getWorks(
                    "$ownerId$FAV_KEY"
                ) else ProductListHelper.getWorks(ownerId)
            emitter.onNext(resp)
            emitter.onComplete()
            return@ObservableOnSubscribe
        })
    }

    /**
     * Removes the cached list with the same key rule as createFavObservable. It does so for every
     * source, including ones that never read the cache.
     */
    override fun onCleared() {
        super.onCleared()
        if (sourceType == WhaleProductActivity.ProductIntentKeys.sourceFavorites()) {
            ProductListHelper.removeWorks(
                "$ownerId$FAV_KEY"
            )
        } else {
            ProductListHelper.removeWorks(ownerId)
        }
    }

    /**
     * Fetches the anchored comment for a jump. Failures post null; a success posts a
     * WhaleVideoComment only when the anchor comment exists and deleted is not 1, and posts
     * nothing otherwise.
     */
    fun requestJumpComment(commentId: Long) {
        RxApi.execute(
            this,
            commentService.jumpComment(commentId.toString()),
            object : WhaleRxSubscriber<BaseResp<JumpCommentResp>>() {
                override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                    LogTrack.log("devtag222222222", errorMessage)
                    ToastUtil.showToast(errorMessage)
                    commentLiveData.setValue(null)
                }

                override fun showInitState(jumpCommentResp: BaseResp<JumpCommentResp>?) {
                    super.showInitState(jumpCommentResp)
                    //请求成功
                    if (jumpCommentResp != null && jumpCommentResp.data != null) {
                        //评论信息数据
                        val commentPO: CommentPO? = jumpCommentResp.data!!.anchorComment
                        //评论删除状态
                        if (commentPO != null && commentPO.deleted != 1) {
                            // Positioned lists use the stored workId as the comment's work id, and
                            // every other source uses ownerId.
                            val workId =
                                if (sourceType == WhaleProductActivity.ProductIntentKeys.sourcePositionedList()) this@ProductViewModel.workId.toString()
                                else ownerId
                            commentLiveData.setValue(WhaleVideoComment(workId, productUserId, commentPO))
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    LogTrack.log("devtag222222222", throwable.localizedMessage.toString())
                    commentLiveData.setValue(null)
                }
            }
        )
    }

    /**
     * Runs only for actionType 1 while neither preference flag is set, so once
     * KEY_HAVE_GET_PICK_SKIN is stored the request is never sent again.
     */
    fun requestGiftSkin() {
        if (actionType == 1 &&
            !WhaleSharePreference.getInstance().getBooleanForWhale(
                KEY_HAVE_GET_PICK_SKIN, false
            ) && !WhaleSharePreference.getInstance().getBooleanForWhale(
                "KEY_IS_FIRST_BARRAGE_PICKED_GIFT_OFFLINE", false
            )
        ) {
            RxApi.execute(
                this,
                commentService.getEventSkin("1", ownerId),
                object : WhaleRxSubscriber<BaseResp<GiftDanmuSkinResp>>() {
                    override fun showInitState(resp: BaseResp<GiftDanmuSkinResp>?) {
                        super.showInitState(resp)
                        // A reply for a different video is ignored. A first skin with id 0 neither
                        // sets the flag nor posts, so the next call tries again.
                        if (resp?.data?.videoId == ownerId) {
                            //缓存
                            resp?.data?.list?.let {
                                if (it.isNotEmpty() && it[0].skinId != 0) {
                                    WhaleSharePreference.getInstance().putBooleanForWhale(
                                        KEY_HAVE_GET_PICK_SKIN, true
                                    )
                                    feedLiveData.setValue(ActionData(1, it[0].skinId))
                                }
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // The FAIL_BIZ_GLOBAL_HAS_DANMU_SKIN business code also marks the skin as
                        // obtained. Other errors leave the flag unset, so a later call retries.
                        if (throwable is MTopException && throwable.retCode == "FAIL_BIZ_GLOBAL_HAS_DANMU_SKIN") {
                            WhaleSharePreference.getInstance().putBooleanForWhale(
                                KEY_HAVE_GET_PICK_SKIN, true
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * TextUtils.equals accepts nulls, so a null user id simply gives false for each comparison.
     */
    override fun supportsDuet() =
        TextUtils.equals(ownerId, UserManager.getInstance().getUserId())
            || TextUtils.equals(productUserId, UserManager.getInstance().getUserId())

    //按需显示分享浮层
    private fun updateUserWork(newUserWorkResp: UserWorkResp?) {
        // A null work posts nothing.
        newUserWorkResp?.let {
            showShareDialog(it)
        }
    }

    //actionType为3时显示分享浮层
    private fun showShareDialog(newUserWorkResp: UserWorkResp?) {
        // Builds a navigator path for the share sheet, centered and tagged with the page name,
        // then bundles it with the share info. It is posted as code 2 so observers can tell it
        // apart from skin events (code 1).
        if (newUserWorkResp != null && actionType == 3) {
            //初始化分享数据
            //初始化分享会话数据信息
            val shareCommonInfo = ShareCommonInfo(newUserWorkResp)
            val path = Navigator.Factory.create().url("expectopatronum://share_dialog")
                .param("share_dialog_gravity", Gravity.CENTER)
                .param("share_page_name", "作品发布分享页")
                .build().toUrl()
            //分享浮层数据
            val productShareData = ProductShareData(
                path,
                shareCommonInfo
            )
            feedLiveData.postValue(ActionData(2, productShareData))
        }
    }

    /**
     * Topic detail items get the topic id from ownerId; canOperate is true only when isTopicHost
     * is exactly true (null counts as false), and isTopicTop only when topicTop is 1. AntiSing
     * items copy the blank info and integer score. Every item records sourceType as feedFrom.
     */
    override fun toFeedVO(userWorkResp: UserWorkResp): FeedVO {
        val feedVO = FeedVO(userWorkResp, hasMore)
        if (sourceType == WhaleProductActivity.ProductIntentKeys.sourceTopicDetail()) {
            feedVO.canOperate = (userWorkResp.isTopicHost == true)
            feedVO.currentTopicId = ownerId // 设置话题ID
            feedVO.isTopicTop = userWorkResp.topicTop == 1
        } else if (sourceType == WhaleProductActivity.ProductIntentKeys.sourceAntiSing()) {
            feedVO.attractBlankInfoList = userWorkResp.attractBlankInfo
            feedVO.attractScoreInt = userWorkResp.attractScoreInt //分数
        }
        feedVO.feedFrom = sourceType
        return feedVO
    }

    companion object {
        /**
         * Suffix that keeps favorites caches apart from the plain ownerId cache.
         * KEY_HAVE_GET_PICK_SKIN is internal so code elsewhere in the module can check the same
         * preference.
         */
        private const val FAV_KEY = "_fav"
        internal const val KEY_HAVE_GET_PICK_SKIN: String = "KEY_HAVE_GET_PICK_SKIN"
    }
}
