package com.sl.whale.module.home.main.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.home.main.model.FeedAdConfigModel
import com.sl.whale.module.home.main.reposity.ApiHomeRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import io.reactivex.schedulers.Schedulers

/**
 * State the home screen shares with its tab fragments (they get it with
 * ViewModelProviders.of(activity)): whether the tab bar shows, the bind-phone pop, the guides, the
 * feed ad config, and the actions the tabs hand up to the home screen through [commonResult]
 * (e.g. ActionData(1, tab) switches to a tab).
 */
class WhaleHomeViewModel : ViewModel() {

    private val tabBarVisible = MutableLiveData<Boolean>()

    /** Set true while the bind-phone pop should show over the feed. */
    val bindPhonePopVisible = MutableLiveData<Boolean>()

    /** The skin offered for binding a phone, shown by that pop. */
    val bindPhoneSkinInfo = MutableLiveData<BindPhoneSkinInfo>()

    /** Whether the barrage guide tip shows. */
    val danmuGuideVisible = MutableLiveData<Boolean>()

    /** True once the user dismissed the current feed's guide. */
    val guideDismissed = MutableLiveData<Boolean>()

    /** Whether the unread group-chat hint may show over the feed. */
    val unReadGroupVisible = MutableLiveData<Boolean>()
        @JvmName("unReadGroupVisibleData") get

    /** Actions a tab hands to the home screen: action 1 selects the tab in data, 2 a tab left. */
    val commonResult = MutableLiveData<ActionData<Any>>()

    /** The tab the home screen shows. */
    val currentTab = MutableLiveData<Int>()

    private val feedAdConfig = MutableLiveData<FeedAdConfigModel>()
    private var feedAdConfigRequested = false

    fun getTabBarVisible(): MutableLiveData<Boolean> = tabBarVisible

    fun getUnReadGroupVisible(): MutableLiveData<Boolean> = unReadGroupVisible

    /**
     * The feed ad config (banners, share button, skin cards); the first call asks the server for
     * it (mtop.ep.appServer.v2.Activity.GetConfig), later calls return the same data.
     */
    fun getFeedAdConfig(): LiveData<FeedAdConfigModel> {
        if (!feedAdConfigRequested) {
            loadFeedAdConfig()
        }
        return feedAdConfig
    }

    fun loadFeedAdConfig() {
        feedAdConfigRequested = true
        val service = ApiServiceFactory.getInstance().createApi(ApiHomeRxService::class.java)
        RxApi.execute(service.getHomeFeedAdConfig().subscribeOn(Schedulers.io()),
            object : WhaleRxSubscriber<BaseResp<FeedAdConfigModel>>() {
                override fun success(resp: BaseResp<FeedAdConfigModel>?) {
                    resp?.data?.let { feedAdConfig.postValue(it) }
                }
            })
    }

    /** A feed offers a skin for binding a phone: keep it and show the pop. */
    fun setBindPhoneSkinInfo(info: BindPhoneSkinInfo) {
        bindPhoneSkinInfo.value = info
        bindPhonePopVisible.value = true
    }

    fun setDanmuGuideVisible(visible: Boolean) {
        danmuGuideVisible.value = visible
    }

    fun setGuideDismissed(dismissed: Boolean) {
        guideDismissed.value = dismissed
    }

    /** Asks the home screen to show tab [index]. */
    fun selectTab(index: Int) {
        currentTab.value = index
    }
}
