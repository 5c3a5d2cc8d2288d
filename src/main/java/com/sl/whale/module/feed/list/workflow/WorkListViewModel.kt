/*
 * Base view model for paged lists of user works, which turns server pages into FeedVO items and
 * runs per-item actions: thumbs up, sharing and fetching a missing audio URL. It overrides
 * doTransformInBackground so that each response goes through transformResponse, then
 * convertToFeedList, then toFeedVO; whether the page had any items is posted to resultState.
 * Subclasses drive currentPage and hasMore through the protected accessors, and currentPage sets
 * both the next page key and the list monitoring. Each network action runs through RxApi.execute
 * with this view model as owner, and its nested subscribers post FavoriteChangeEvent or call the
 * caller's callback.
 */
package com.sl.whale.module.feed.list.workflow

import android.arch.lifecycle.MutableLiveData
import com.solvara.share.ShareService
import com.sl.whale.R
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.feed.list.event.FavoriteChangeEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.main.model.FeedAdConfigModel
import com.sl.whale.module.home.main.reposity.ApiHomeRxService
import com.sl.whale.module.profile.model.resp.AudioInfoResp
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.sl.whale.module.profile.repository.ApiUserThumbupService
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import java.util.UUID

abstract class WorkListViewModel : PagedListViewModel<Any, BaseResp<ArrayList<UserWorkResp>>, Any>() {

    /**是否有下一页 */
    @get:JvmName("hasMoreValue") @set:JvmName("setHasMoreValue")
    var hasMore = true
    /**
     * Set by subclasses; transformResponse returns currentPage + 1 as the next key (0 gives 1),
     * and convertToFeedList passes it to the monitor.
     */
    private var currentPage = 0

    /**
     * The JvmName keeps the property getter from clashing on the JVM with the explicit
     * getResultState(); the same reason applies to the hasMore accessors above.
     */
    @get:JvmName("resultStateValue")
    val resultState = MutableLiveData<Boolean>()

    /**操作来源*/
    private var actionFrom: String? = ""

    override fun doTransformInBackground(response: BaseResp<ArrayList<UserWorkResp>>) = transformResponse(response)

    protected fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    protected fun getCurrentPage(): Int {
        return this.currentPage
    }

    protected fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    protected fun getHasMore(): Boolean {
        return this.hasMore
    }

    fun getResultState() = resultState

    fun setActionFrom(actionFrom: String?) {
        this.actionFrom = actionFrom
    }

    fun getActionFrom() = actionFrom

    /**
     * Every refresh reapplies page size 5 and prefetch distance 2 before submitting.
     */
    fun refresh() {
        pagingHelper.pageSize = 5
        pagingHelper.prefetchDistance = 2
        submit()
    }

    open fun transformResponse(response: BaseResp<ArrayList<UserWorkResp>>): PagingEntity<Any> {
        // postValue lets this run off the main thread; a null result counts as size 0, so it posts
        // false.
        resultState.postValue((response.result?.size ?: 0) > 0)
        return PagingEntity.create<Any>(convertToFeedList(response), currentPage + 1)
    }

    protected fun convertToFeedList(response: BaseResp<ArrayList<UserWorkResp>>): List<Any> {
        val list = mutableListOf<Any>()
        response.result?.forEach { t ->
            val feedVO = toFeedVO(t)
            // Each item is checked on its own, tagged with the concrete subclass name and the
            // page.
            WhaleFullLinkMonitor.getInstance().checkFeedUrls(this.javaClass.simpleName, currentPage, feedVO)
            list.add(feedVO)
        }
        // The whole-list check runs only for pages below 2, such as 0 and 1, and its message
        // carries the subclass name.
        if (currentPage < 2) {
            WhaleFullLinkMonitor.getInstance().checkFeedList(response, currentPage, list, "${this.javaClass.simpleName}列表为空")
        }
        return list
    }

    open fun isFeedStyle(): Boolean {
        return false
    }

    open fun supportsDuet(): Boolean {
        return false
    }

    open fun toFeedVO(userWorkResp: UserWorkResp): FeedVO {
        // Each item captures hasMore as it is at conversion time, so items from one page share the
        // same value.
        return FeedVO(userWorkResp, this.hasMore)
    }

    fun thumbUp(bean: FeedVO, isOnlyCancel: Boolean?) {
        val api: ApiUserThumbupService = ApiServiceFactory.getInstance().create(
            ApiUserThumbupService::class.java,
            MTopApiOptionBuilder.newBuilder()
                .putCommonParam("action_from", actionFrom ?: "")
        )
        val subscriber = ThumbUpSubscriber(bean)
        // With isFav true and isOnlyCancel null or false, 0 is sent. Any other case sends 1,
        // including isFav true with isOnlyCancel true.
        if (bean.isFav && isOnlyCancel != true) {
            RxApi.execute(this, api.thumbUp(bean.id.safeToLong(), 0), subscriber)
        } else {
            RxApi.execute(this, api.thumbUp(bean.id.safeToLong(), 1), subscriber)
        }
    }

    /**
     * 分享
     * @param url 分享WebUrl
     * @param shareMaxNumber 已分享次数小于该值时 打开webUrl
     * @param spm 上报spmb
     */
    fun share(
        bean: FeedVO,
        url: String?,
        shareMaxNumber: Int,
        spm: String
    ) {
        // Counts how many times the web page was opened instead of the dialog.
        val currentShareNumber = WhaleSharePreference.getInstance().getIntForWhale("share_first_time_number", 0)
        // Example: count 2, max 3, url "page?a=1" gives "page?a=1&id=<id>"; a url without "?" gets
        // "?id=" instead. A max of 0 or a null or empty url always falls through to the dialog.
        if (currentShareNumber < shareMaxNumber && url.isNullOrEmpty().not()) {
            val shareUrl = when {
                url!!.contains("?") -> {
                    "${url}&id=${bean.id}"
                }
                else -> {
                    "${url}?id=${bean.id}"
                }
            }
            // The count is raised before opening, so after shareMaxNumber web openings every later
            // share shows the dialog.
            WhaleSharePreference.getInstance().putIntForWhale("share_first_time_number", currentShareNumber + 1)
            openWebPage(shareUrl)
            return
        }
        openShareDialog(bean, spm)
    }

    /**
     * 使用动态分享策略配置的分享
     */
    fun shareWithAdConfig(bean: FeedVO, spm: String) {
        // Both values are written only by the fetch path below; an empty cached link forces a new
        // fetch.
        var firstTimeLink = WhaleSharePreference.getInstance().getStringForWhale("share_first_time_link", "")
        var firstTimeNumber = WhaleSharePreference.getInstance().getIntForWhale("share_first_time_count", 0)

        if (firstTimeLink.isEmpty()) {
            //缓存里没有保存配置,只能从服务端获取获取
            val api: ApiHomeRxService = ApiServiceFactory.getInstance().create(
                ApiHomeRxService::class.java
            )
            val subscriber = object : WhaleRxSubscriber<BaseResp<FeedAdConfigModel>>() {
                override fun showInitState(resp: BaseResp<FeedAdConfigModel>?) {
                    super.showInitState(resp)
                    // If the response has no shareButton, nothing is cached and share is never
                    // called, so no web page or dialog opens.
                    resp?.result?.shareButton?.let {
                        WhaleSharePreference.getInstance().putStringForWhale("share_first_time_link", it.link)
                        WhaleSharePreference.getInstance().putIntForWhale("share_first_time_count", it.activityTipsMax)
                        share(bean, it.link, it.activityTipsMax, spm)
                    }
                }

                override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                    super.onApiError(responseCode, errorMessage)
                    // Sharing with a max of 0 goes straight to the dialog; nothing is cached, so
                    // the next call fetches again.
                    share(bean, "", 0, spm)
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    share(bean, "", 0, spm)
                }
            }
            RxApi.execute(this, api.getHomeFeedAdConfig(), subscriber)
        } else {
            share(bean, firstTimeLink, firstTimeNumber, spm)
        }
    }

    private fun openShareDialog(vo: FeedVO, spm: String) {
        val resp = ShareCommonInfo(vo).apply {
            isFeed = isFeedStyle()
            this.spm = spm
        }
        val currentActivity = ForegroundTracker.getCurrentActivity()
        // The dialog opens only when the foreground activity is a XiamiUiBaseActivity; otherwise
        // the call does nothing.
        if (currentActivity is XiamiUiBaseActivity) {
            ShareService.getInstance().shareFramework.showWorksShareDialog(
                currentActivity,
                resp,
                "视频播放页_分享页",
                0,
                false,
                vo.userWorkResp
            )
        }
    }

    private fun openWebPage(url: String) {
        // Each opening gets a fresh random page_id.
        Navigator.navigate("expectopatronum://webPageTransparent")
            .putExtra("webURL", url)
            .putExtra("page_id", UUID.randomUUID().toString())
            .start()
    }

    fun withAudioUrl(feedVO: FeedVO, method: (FeedVO) -> Unit) {
        // isChorus == 2 picks the origin duet fields for both the audio URL and the video id, and
        // AudioInfoSubscriber uses the same test to store the result.
        val audioUrl = if (feedVO.isChorus == 2) feedVO.originDuetAudioUrl else feedVO.audioUrl
        val videoId = if (feedVO.isChorus == 2) feedVO.originDuetVideoId else feedVO.videoId
        // With a URL already present, method runs at once. Otherwise it runs only later, from
        // AudioInfoSubscriber, and only if the fetch returns a non-empty rawAudio.
        if (audioUrl.isEmpty()) {
            val api: ApiUserHomeInfoRxService = ApiServiceFactory.getInstance().create(
                ApiUserHomeInfoRxService::class.java
            )
            val subscriber = AudioInfoSubscriber(feedVO, method)
            RxApi.execute(this, api.getAudioInfo(videoId.toString()), subscriber)
        } else {
            method(feedVO)
        }
    }

    class ThumbUpSubscriber constructor(private val bean: FeedVO) :
        WhaleRxSubscriber<BaseResp<ProductStatusResp>?>() {

        /**
         * Status 0 posts the item's current isFav. Any other status shows the server message and
         * posts the opposite value with the extra flag true. bean.isFav itself is never changed
         * here.
         */
        override fun success(resp: BaseResp<ProductStatusResp>?) {
            super.success(resp)
            //当失效时，显示错误提示
            resp?.data?.let { data ->
                if (data.status == 0) {
                    EventCenter2.getInstance().post(FavoriteChangeEvent(bean.id, bean.isFav))
                } else {
                    ToastUtil.showToast(data.msg)
                    EventCenter2.getInstance().post(FavoriteChangeEvent(bean.id, !bean.isFav, true))
                }
            }
        }

        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }
            // A failed request posts the same opposite-value event as a rejected one, then shows
            // the generic error toast.
            EventCenter2.getInstance().post(FavoriteChangeEvent(bean.id, !bean.isFav, true))
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }
    }

    class AudioInfoSubscriber constructor(
        private val bean: FeedVO,
        private val method: (FeedVO) -> Unit
    ) :
        WhaleRxSubscriber<BaseResp<AudioInfoResp>>() {

        override fun success(resp: BaseResp<AudioInfoResp>?) {
            super.success(resp)
            // Storing the URL on the bean means a later withAudioUrl call for the same item skips
            // the fetch.
            val url = resp?.data?.rawAudio
            if (!url.isNullOrEmpty()) {
                if (bean.isChorus == 2) {
                    bean.originDuetAudioUrl = url
                } else {
                    bean.audioUrl = url
                }
                method(bean)
            } else {
                // On an empty URL the callback is not called, and only the hint toast shows.
                ToastUtil.showToast(R.string.whale_duet_open_hint)
            }
        }
    }
}
