/*
 * Runs the shake gesture on a product page: a device shake (delivered once registerShake is
 * called) or onShakeTriggered either fetches a drift bottle or requests a shake barrage for the
 * current feed, depending on obtainBottleMode. Both network paths share the loading flag, so a
 * second request is dropped while one is in flight. Each path reports progress through updateState
 * into stateLiveData, and puts its result in bottleLiveData or barrageLiveData. setFeed must be
 * called before barrage requests, because it supplies the feed they check and computes
 * shakeAvailable.
 */
package com.sl.whale.module.feed.list.product.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.media.MediaPlayer
import com.sl.whale.R
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.manager.WhaleShakeManager
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.model.ObtainDriftBottle
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.product.model.ProductViewState
import com.sl.whale.module.feed.list.product.model.ShakeBarrageModel
import com.sl.whale.module.feed.list.product.repoitory.ApiProductService
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout.State
import com.selvanix.music.util.ContextUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//内容作品摇一摇弹幕ViewModel
class ShakeBarrageViewModel : KtxContext() {

    /**
     * Only an explicit false blocks requestShakeBarrage; while it is still null, requests go
     * ahead.
     */
    private val shakeEnabled = MutableLiveData<Boolean>()
    val stateLiveData = MutableLiveData<ProductViewState>()
    /**
     * 1 and 3 come from onShakeTriggered, 2 and 4 from a device shake; 1 and 2 mean a bottle
     * fetch, 3 and 4 a barrage request; updateState copies the value into stateLiveData.
     */
    val shakeTypeLiveData = MutableLiveData<Int>()
    val shakeAvailable = MutableLiveData<Boolean>()
    val barrageLiveData = MutableLiveData<WhaleVideoComment>()

    /**
     * Starts true, so shakes fetch bottles until setObtainBottleMode(false) switches them to
     * barrage requests.
     */
    private var obtainBottleMode = true
    private var barrageOpen = false
    /**
     * Shared by fetchDriftBottle and requestShakeBarrage; whichever starts first blocks the other
     * until its callback clears it.
     */
    private var loading = false

    private var feed: FeedVO? = null
    private val productService = ApiServiceFactory.getInstance().create(ApiProductService::class.java)
    val bottleLiveData = MutableLiveData<ObtainDriftBottle>()

    //摇一摇管理
    private val shakeManager = WhaleShakeManager()
    private val shakeCallback: BarrageShakeCallback
    /**
     * Set at construction, so a shake within shakeInterval of creating the view model is ignored.
     */
    private var lastShakeTime = System.currentTimeMillis()

    init {
        // Defaults to true when the preference was never written; setBarrageOpen changes only the
        // in-memory value.
        barrageOpen = WhaleSharePreference.instance().getBooleanForWhale("barrage_state", true)
        // Needed for onEventMain to receive BindPhoneEvent; onCleared unregisters it.
        EventCenter2.getInstance().register(this)
        shakeCallback = BarrageShakeCallback()
    }

    private var mediaPlayer: MediaPlayer? = null

    private inner class BarrageShakeCallback : WhaleShakeManager.CallBack {
        override fun onShake() {
            // Debounce: with a shakeInterval of 2000 ms, a shake 1500 ms after the last accepted
            // one does nothing, and lastShakeTime is not moved.
            if (System.currentTimeMillis() - lastShakeTime > WhaleProductActivity.shakeInterval) {
                lastShakeTime = System.currentTimeMillis()
                //是否为摇一摇获取漂流瓶
                if (isObtainBottleMode()) {
                    //进行摇一摇获取漂流瓶操作
                    shakeTypeLiveData.value = 2
                    WhaleSharePreference.instance().putBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_PRODUCT", true)
                    fetchDriftBottle()
                } else if (shakeAvailable.value == true) {
                    shakeTypeLiveData.value = 4
                    //进行摇一摇弹幕操作
                    requestShakeBarrage()
                }
            }
        }
    }

    fun setObtainBottleMode(value: Boolean) {
        obtainBottleMode = value
    }

    fun isObtainBottleMode(): Boolean {
        return obtainBottleMode
    }

    fun setBarrageOpen(value: Boolean) {
        barrageOpen = value
    }

    fun setShakeEnabled(value: Boolean) {
        shakeEnabled.value = value
    }

    /**
     * The first call creates the ProductViewState; later calls mutate that same object and assign
     * it back, so observers are still notified.
     */
    private fun updateState(state: State) {
        if (stateLiveData.value == null) {
            stateLiveData.value = ProductViewState(shakeTypeLiveData.value ?: 0, state)
        } else {
            stateLiveData.value = stateLiveData.value?.apply {
                this.shakeType = (shakeTypeLiveData.value ?: 0)
                this.state = state
            }
        }
    }

    //获取漂流瓶
    fun fetchDriftBottle(isShowToast: Boolean = false) {
        if (loading) {
            return
        }
        loading = true
        updateState(State.Loading)
        // loading is set before the call, so a repeat call made before the response arrives
        // returns at the guard above.
        RxApi.execute(productService.obtainDriftBottle(), object : WhaleRxSubscriber<BaseResp<ObtainDriftBottle>>() {
            override fun success(resp: BaseResp<ObtainDriftBottle>?) {
                super.success(resp)
                // When the response has no data, bottleLiveData keeps its old value, but the state
                // still moves to INIT.
                resp?.data?.let {
                    bottleLiveData.value = it
                }
                if (isShowToast) {
                    loading = false
                }
                updateState(State.INIT)
            }

            override fun onError(throwable: Throwable) {
                // The error toast shows whatever isShowToast is.
                ToastUtils.showLong(ResourceUtils.getString2(R.string.whale_nonetwork_tip))
                loading = false
                updateState(State.Error)
            }
        })
    }

    //请求摇一摇弹幕
    fun requestShakeBarrage() {
        //弹幕被关闭了，或者当前作品上层页面shap为false
        if (shakeEnabled.value == false) {
            return
        }
        //作品不是公开状态以及没有绑定手机时不用请求接口
        if (feed?.isPublic != true || !BindPhoneNavigator.isPhoneBound()) {
            return
        }
        // Both the user's barrage switch and the feed's isDanmuOpen == 1 are required; otherwise
        // the else branch shows the closed-barrage tip.
        if (barrageOpen && feed?.isDanmuOpen == 1) {
            if (loading) {
                return
            }
            // The sound plays before the request is sent; playBottleSound does its own mode and
            // availability check.
            playBottleSound()
            loading = true
            // Captured before the async call, so the built comment uses the ids of the feed that
            // was current when the request was made.
            val b = feed?.id ?: ""
            val c = feed?.userId.toString()
            updateState(State.Loading)
            RxApi.execute(productService.shakeBarrage(feed?.id + ""), object : WhaleRxSubscriber<BaseResp<ShakeBarrageModel>>() {
                override fun success(resp: BaseResp<ShakeBarrageModel>?) {
                    resp?.data?.barrage?.let {
                        val comment = WhaleVideoComment().apply {
                            convertCommentPOToProperties(b, c, it)
                            barrageInfo = it.barrageInfo
                            barrageInfo?.fromShake = true
                        }
                        barrageLiveData.value = comment
                    }
                    loading = false
                    updateState(State.INIT)
                }

                override fun onError(throwable: Throwable) {
                    // For these two business codes the server's retMsg is shown; any other error,
                    // including non-MTop ones, gets the generic network tip.
                    when {
                        (throwable as? MTopException)?.retCode == "FAIL_BIZ_DANMU_SHAKE_NOT_FOUND" ->
                            ToastUtils.showLong((throwable as MTopException).retMsg)

                        (throwable as? MTopException)?.retCode == "FAIL_BIZ_PRODUCT_SHAKE_DAILY_EXCEED" ->
                            ToastUtils.showLong((throwable as MTopException).retMsg)

                        else -> ToastUtils.showLong(ResourceUtils.getString2(R.string.whale_shake_barrage_network_tip))
                    }
                    loading = false
                    updateState(State.Error)
                }
            })
        } else {
            ToastUtils.showLong(ResourceUtils.getString2(R.string.whale_shake_barrage_close_tips))
        }
    }

    fun registerShake() {
        shakeManager.registerCallBack(shakeCallback)
    }

    fun unregisterShake() {
        shakeManager.unregisterCallBack()
    }

    //设置feed作品
    fun setFeed(value: FeedVO?) {
        // The result is true only when every condition holds. For example, a feed owned by another
        // user, or a null feed, gives false and stops shake barrage requests.
        feed = value
        shakeAvailable.value = WhaleSharePreference.instance().getBooleanForWhale("KEY_SHAKE_BARRAGE_OPEN", false)
                && value != null
                && value.mSongId != 0L
                && value.userId.toString() == UserManager.getInstance().userId
                && value.sourceType != PublishWorkSourceType.FastUpload.type
                && BoardTypeChecker.isSupportedType(value.sourceType)
                && value.isPublic
                && BindPhoneNavigator.isPhoneBound()
    }

    //进行摇一摇操作
    fun onShakeTriggered() {
        //是否为摇一摇获取漂流瓶
        if (obtainBottleMode) {
            // A manual trigger skips the shakeInterval debounce that device shakes go through.
            shakeTypeLiveData.value = 1
            WhaleSharePreference.instance().putBooleanForWhale("KEY_IS_CLICK_SHAKE", true)
            fetchDriftBottle()
        } else if (shakeAvailable.value == true) {
            shakeTypeLiveData.value = 3
            //请求摇一摇弹幕
            requestShakeBarrage()
        }
    }

    //播放音效
    fun playBottleSound() {
        try {
            // Skips the sound only in barrage mode when shakeAvailable is not true; in bottle mode
            // it always plays.
            if (!obtainBottleMode && shakeAvailable.value != true) {
                return
            }
            // The player is created once and reused on later plays.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(ContextUtil.getContext(), R.raw.get_bottle_success)
            }
            mediaPlayer?.start()
        } catch (e: Exception) {
            // Failures to create or start the player are logged and otherwise ignored.
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BindPhoneEvent) {
        // Re-running setFeed on the same feed recomputes shakeAvailable now that isPhoneBound can
        // return true.
        if (event.isBindSuccess) {
            //绑定成功后重新获取值
            setFeed(feed)
        }
    }

    override fun onCleared() {
        super.onCleared()
        mediaPlayer?.stop()
        EventCenter2.getInstance().unregister(this)
    }
}
