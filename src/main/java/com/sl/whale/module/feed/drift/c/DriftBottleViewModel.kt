/*
 * Fetches a drift bottle by message id, stores it, and opens a video detail page for it; it also
 * updates the server-side auto-send setting. fetchBottle reports the result to the caller's action
 * first. It then routes either to the magnet-sing page or to openBottleDetail, depending on a
 * stored config flag. Every open is tracked before navigating. setAutoSendBottle mirrors the
 * server's outcome into BarrageSwitch and autoSendLiveData.
 */
package com.sl.whale.module.feed.drift.c

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleMTopSubscriber
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.feed.drift.b.TrackHelper
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.sl.whale.module.feed.drift.resposity.ApiDriftBottleService
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ToastUtil

class DriftBottleViewModel() : KtxContext() {

    private val bottleService: ApiDriftBottleService = ApiServiceFactory.getInstance().create(ApiDriftBottleService::class.java)
    private val tracker = TrackHelper()
    /**
     * Set on every successful fetch, where a bottle supplied by the caller takes precedence over
     * the fetched one; a failed fetch leaves it unchanged.
     */
    var currentBottle: DriftBottleResp? = null
    /**
     * Sent as the info_type extra on both Navigator paths of openBottleDetail.
     */
    var infoType: String? = ""
    /**
     * Receives the requested value once the server accepts an update, and its opposite when the
     * update fails.
     */
    val autoSendLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    //拉取漂流瓶信息
    fun fetchBottle(messageId: Long, isNew: Boolean, isSubType: Boolean, action: ((data: DriftBottleResp?, errorType: Int) -> Unit)?, bottle: DriftBottleResp?) {
        RxApi.execute(bottleService.requestBottle(messageId), object : WhaleMTopSubscriber<DriftBottleResp>() {
            override fun onData(data: DriftBottleResp) {
                // When the caller already holds a bottle, the server response only drives the
                // navigation below, and the action still receives error type 0.
                if (bottle != null) {
                    currentBottle = bottle
                } else {
                    currentBottle = data
                }
                action?.invoke(currentBottle, 0)
                // isVideoOnly comes from the fetched data, not from currentBottle: a null or empty
                // commentId means a video-only bottle. isSubType is passed on as openFromSource.
                if (needShowMagnetSingEntrance()) {
                    openBottleFromMessage(messageId, isSubType, isNew)
                } else {
                    openBottleDetail((currentBottle
                            ?: data), isNew, data.data?.commentId.isNullOrEmpty(), messageId, isSubType)
                }
            }

            override fun onFailure(exception: MTopException) {
                // Error type 2 means the product was deleted, and the server message is shown as a
                // toast; every other failure reports type 1.
                if (exception.retCode == "FAIL_BIZ_PRODUCT_IS_DELETED") {
                    ToastUtil.showToast(exception.retMsg)
                    action?.invoke(null, 2)
                } else {
                    action?.invoke(null, 1)
                }

            }
        })
    }

    /**
     * Only a stored value of exactly 1 selects the magnet-sing page; the default 0 or any other
     * number leads to openBottleDetail.
     */
    private fun needShowMagnetSingEntrance(): Boolean {
        return 1 == WhaleSharePreference.instance().getIntForWhale("key_config_need_show_magnet_sing_entrance", 0)
    }

    /**
     * Opens the page with only a source and page name, without the fetched bottle or its video id.
     */
    private fun openBottleFromMessage(messageId: Long, isSubType: Boolean, isNew: Boolean) {
        tracker.trackEvent("消息页", "打开漂流瓶", HashMap<String, Any>().apply {
            put("message_id", messageId)
            put("sub_type", if (isSubType) "1" else "0")
            put("is_new", isNew)
        })
        Navigator.to("expectopatronum://videoDetailPage")
                .putExtra(WhaleProductActivity.ProductIntentKeys.sourceKey(), WhaleProductActivity.ProductIntentKeys.sourceMessage())
                .putExtra(WhaleProductActivity.ProductIntentKeys.pageKey(), "Page_磁力唱")
                .start()
    }

    fun openBottleDetail(data: DriftBottleResp, isNew: Boolean, isVideoOnly: Boolean, messageId: Long, openFromSource: Boolean) {
        // A bottle without a video id is neither tracked nor opened.
        if (data.data?.videoId.isNullOrEmpty()) return
        tracker.trackEvent("消息页", "打开漂流瓶", HashMap<String, Any>().apply {
            put("message_id", messageId)
            // bottle_type 1 marks a video-only bottle and 2 a bottle with a comment.
            put("bottle_type", if (isVideoOnly) 1 else 2)
            put("bottle_user_id", data.userInfo?.userId ?: "")
            put("bottle_video_id", data.data?.videoId ?: "")
            put("bottle_comment_id", data.data?.commentId ?: "")
            put("sub_type", if (openFromSource) "1" else "0")
            put("is_new", isNew)
        })
        // The source path skips both Navigator branches and their extras, info_type included.
        if (openFromSource) {
            WhaleNavigator.openVideoDetailFromSource(data.data?.videoId, data.data?.commentId, true)
            return
        }
        // A video-only page always carries the bottle source, but carries the bottle data only
        // when isNew.
        if (isVideoOnly) {
            Navigator.to("expectopatronum://videoDetailPage")
                    .putExtra("article_id", data.data?.videoId)
                    .putExtra(WhaleProductActivity.ProductIntentKeys.sourceKey(), WhaleProductActivity.ProductIntentKeys.sourceBottle()).apply {
                        if (isNew) {
                            putExtra(WhaleProductActivity.ProductIntentKeys.bottleDataKey(), data)
                        }
                    }
                    .putExtra("info_type", infoType)
                    .start()
        } else {
            Navigator.to("expectopatronum://videoDetailPage")
                    .putExtra("article_id", data.data?.videoId)
                    .putExtra(WhaleProductActivity.ProductIntentKeys.commentIdKey(), data.data?.commentId)
                    .apply {
                        // The comment id is always sent, while the type 2009, the bottle source
                        // and the bottle data are added only for a new bottle.
                        if (isNew) {
                            putExtra(WhaleProductActivity.ProductIntentKeys.typeKey(), 2009)
                            putExtra(WhaleProductActivity.ProductIntentKeys.sourceKey(), WhaleProductActivity.ProductIntentKeys.sourceBottle())
                            putExtra(WhaleProductActivity.ProductIntentKeys.bottleDataKey(), data)
                        }
                    }
                    .putExtra("info_type", infoType)
                    .start()
        }
    }

    /**
     * 手动设置是否自动发送瓶子
     */
    fun setAutoSendBottle(value: Boolean) {
        // The server takes the switch as a string, so true becomes "1" and false becomes "0".
        val switchValue = if (value) "1" else "0";
        val updateSettingService = ApiServiceFactory.getInstance().create(ApiDriftBottleService::class.java)
        val observable = updateSettingService.updateAutoSendBottle(switchValue);
        RxApi.execute(observable, object : WhaleRxSubscriber<Any>() {
            override fun success(t: Any?) {
                handleUpdateResult(t as BaseResp<Any>?);
            }

            protected fun handleUpdateResult(baseResp: BaseResp<Any>?) {
                super.success(baseResp)
                // fromRemote is true, so the confirmed value is written to preferences as well as
                // memory.
                BarrageSwitch.setSendBarrageOpen(value, true)
                autoSendLiveData.value = value
            }

            override fun onError(throwable: Throwable) {
                // On error the LiveData gets the opposite of the request; for example, a failed
                // attempt to enable posts false.
                autoSendLiveData.value = !value
                super.onError(throwable)
            }
        })
    }
}
