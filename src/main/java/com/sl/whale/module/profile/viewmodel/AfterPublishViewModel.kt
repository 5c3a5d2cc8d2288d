/*
 * Runs a one-time chain of checks after a work is published, then opens a share dialog for it.
 * initWithParams starts the chain: bound phone, publish invite, notification permission, a
 * server-side popup check, and finally the share info load. Each step takes a continuation lambda
 * and either calls it or stops the chain by posting an event to one of the LiveData fields for the
 * screen to act on. The productChecked flag is shared state that limits the chain to one run per
 * instance. loadBindPhoneSkin is a separate request that does not take part in the chain.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import android.view.Gravity
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleNotificationManager
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.feed.list.work.model.resp.SingleVideoResp
import com.sl.whale.module.profile.model.resp.CheckPopAfterPushResp
import com.sl.whale.module.profile.repository.ApiAfterPublishRxService
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.navigation.scheme.SchemeBuilder
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import java.util.UUID

class AfterPublishViewModel : KtxContext() {
    /**
     * Used by checkPopAfterPush and loadShareInfo; the bind-phone request builds its own service.
     */
    private val apiService = ApiServiceFactory.getInstance().create(ApiAfterPublishRxService::class.java)
    /**
     * 针对产品时候 只有第一次进来的时候请求分享弹窗 然后不再触发请求
     */
    private var productChecked = false
    /**
     * Holds the share dialog scheme URL paired with share info built from the first returned work;
     * only loadShareInfo posts it.
     */
    val shareLiveData = MutableLiveData<Pair<String, ShareCommonInfo>>()
    /**
     * Posted by the notification check and by popup handling; each post ends the chain instead of
     * calling the continuation.
     */
    val schemeLiveData = MutableLiveData<String>()

    private var sharePageName: String? = null

    fun initWithParams(params: Params, sharePageName: String?){
        this.sharePageName = sharePageName
        var productId = params.getLong("product_id",0)
        // The nesting fixes the order of the gates; each inner lambda is the continuation its
        // outer step calls when it lets the flow go on.
        if(firstCheckForProduct(productId)){
            handleBindPhoneGate(params){
                showPublishInvite(params){
                    checkNotificationPermission(params){
                        checkPopAfterPush(productId){
                            // A null continuation makes the share load the last step.
                            loadShareInfo(productId, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * 发布邀请判断：
     *      只有不是「从发布页进入且需要展示发布邀请」时才执行后续
     */
    private fun showPublishInvite(params: Params, function: (() -> Unit)? = null){
        var fromPublishActivity = params.getBoolean("from_publish_activity",false)
        var showPublishInvite = params.getBoolean("show_publish_invite",false)
        // The chain stops only when both flags are true; for example, coming from publish with
        // show_publish_invite false still continues.
        if(!fromPublishActivity || !showPublishInvite){
            function?.invoke()
        }
    }

    private fun handleBindPhoneGate(params:Params, function: (() -> Unit)? = null){
        var fromPublishActivity = params.getBoolean("from_publish_activity",false)
        // When no phone is bound, the chain ends and observers get fromPublishActivity to decide
        // what to show; postValue allows this to run off the main thread.
        if(!BindPhoneNavigator.isPhoneBound()){
            publishFromActivityLiveData.postValue(fromPublishActivity)
        }else{
            function?.invoke()
        }
    }

    /**
     * Initialized at construction, so it exists before any initWithParams call reaches
     * handleBindPhoneGate.
     */
    val publishFromActivityLiveData = MutableLiveData<Boolean>()
    /**
     * 只在第一次检查时且 productId 不为0 时返回 true
     */
    private fun firstCheckForProduct(productId: Long):Boolean{
        // The flag is set on the first call whatever the id, so a first call with product_id 0
        // also ends every later check.
        return if (!productChecked) {
            productChecked = true
            productId != 0L
        } else {
            false
        }
    }


    /**
     * 检查通知权限
     */
    private fun checkNotificationPermission(params:Params,function: (() -> Unit)? = null){
        var fromPublishActivity = params.getBoolean("from_publish_activity", false)
        // The prompt is only considered when coming from the publish page, and the same mode value
        // goes to the check and into the scheme.
        if (fromPublishActivity && WhaleNotificationManager.instance.shouldRequestPermission(256, true)){
            val param = SchemeBuilder.create()
                .scheme("expectopatronum://check_notification_permission")
                .putInt("check_notification_from_mode", 256)
                .build()
            schemeLiveData.postValue(param.toUrl())
        }else{
            function?.invoke()
        }
    }

    /**
     * 校验发布作品 后的弹窗
     * 开关关闭、无需弹窗或请求失败时执行后续
     */
    private fun checkPopAfterPush(productId:Long,function: (() -> Unit)? = null) {
        // With no stored switch the default false skips the server call and goes straight on.
        if(!WhaleSharePreference.getInstance().getBooleanForWhale("publish_works_activity_enable",false)){
            function?.invoke()
        }else{
            RxApi.execute(this,
                apiService.checkPopAfterPush(productId),
                object :WhaleRxSubscriber<BaseResp<CheckPopAfterPushResp>>(){
                    // Only delegates; the result is handled in showInitState.
                    override fun success(data: BaseResp<CheckPopAfterPushResp>?) {
                        super.success(data)
                    }

                    override fun showInitState(data: BaseResp<CheckPopAfterPushResp>?) {
                        // When data or its result is null, neither branch runs and the chain ends
                        // here.
                        data?.result?.let {
                            // A null popFlag counts as 0, so only an explicit 1 leads to popup
                            // handling.
                            if(it.popFlag?:0 != 1){
                                function?.invoke()
                            }else{
                                handlePopActivity(it,function)
                            }
                        }

                    }

                    // A failed request does not block the rest of the chain.
                    override fun onApiError(code: ResponseCode, message: String) {
                        function?.invoke()
                    }

                }
            )
        }

    }


    private fun handlePopActivity(resp:CheckPopAfterPushResp,function: (() -> Unit)? = null){
        val popActivity = resp.popActivity
        // A missing popParam returns without calling the continuation, ending the chain.
        val popParam = resp.popParam ?: return
        if(popParam.activityLink.isNullOrEmpty()){
            function?.invoke()
        }else{
            var schemeBuilder = SchemeBuilder.create()
            // 1 opens a confirm dialog whose title is showContext and whose target is
            // activityLink, while 2 opens activityLink in a transparent web page. 3 does the same
            // as 2 but is capped by a stored counter, and any other value continues the chain.
            when(popActivity){
                //弹窗
                1->{
                    if(TextUtils.isEmpty(popParam.showContext)){
                        function?.invoke()
                        return
                    }
                        schemeBuilder.scheme("expectopatronum://confirm_dialog")
                            .putString("dialog_title",popParam.showContext)
                            .putString("dialog_scheme_url",popParam.activityLink)

                }
                2->{
                    schemeBuilder.scheme("expectopatronum://webPageTransparent")
                        .putString("webURL", resp.popParam?.activityLink)
                        .putString("page_id", UUID.randomUUID().toString())

                }
                3->{
                    // Trace with activityTipsMax 2: a stored count of 0 shows the page and stores
                    // 1, 1 shows it and stores 2, and 2 skips to the continuation.
                    val maxLimit = resp.popParam?.activityTipsMax?:0
                    if (maxLimit<1){
                        function?.invoke()
                        return
                    }
                    val showTime = WhaleSharePreference.getInstance().getIntForWhale("share_first_time_number",0)
                    if (showTime>=maxLimit){
                        function?.invoke()
                        return
                    }

                    // The counter is raised before the scheme is posted, so each attempt to show
                    // the page counts against the cap.
                    WhaleSharePreference.getInstance().putIntForWhale("share_first_time_number",showTime+1)

                    schemeBuilder.scheme("expectopatronum://webPageTransparent")
                        .putString("webURL", resp.popParam?.activityLink)
                        .putString("page_id", UUID.randomUUID().toString())
                }
                else->{
                    function?.invoke()
                    return
                }
            }
            // Only cases 1 to 3 that did not return reach this post, which ends the chain.
            schemeLiveData.postValue(schemeBuilder.build().toUrl())
        }
    }




    /**
     * 加载分享
     * 注意：如果请求失败或没有作品会执行后续
     */
    private fun loadShareInfo(productId: Long, function: (() -> Unit)? = null) {
        RxApi.execute(this,
            apiService.loadSingleWork(productId.toString()),
            object :
                WhaleRxSubscriber<BaseResp<SingleVideoResp>>() {
                override fun success(data: BaseResp<SingleVideoResp>?) {
                    super.success(data)
                }

                override fun showInitState(data: BaseResp<SingleVideoResp>?) {
                    if(data == null){
                        function?.invoke()
                        return
                    }
                    data.apply {
                        // A missing header gives an empty trace id for the conversion.
                        var traceId = this.header?.traceId ?: ""
                        val works = this.data?.toOldData(traceId)
                        // A null or empty conversion result continues the chain instead of posting
                        // a share.
                        if(works == null || works.isEmpty()){
                            function?.invoke()
                        }else{
                            // Only the first converted work is shared.
                            val shareInfo = ShareCommonInfo(works[0])
                            var schemeBuilder = SchemeBuilder.create()
                                .scheme("expectopatronum://share_dialog")
                                .putInt("share_dialog_gravity",Gravity.CENTER)
                                .putString("share_page_name",sharePageName)
                            shareLiveData.postValue(schemeBuilder.build().toUrl() to shareInfo)
                        }

                    }

                }

                override fun onApiError(code: ResponseCode, message: String) {
                    function?.invoke()
                }

            })
    }

    val bindPhoneSkinLiveData = MutableLiveData<BindPhoneSkinInfo>()
    /**
     * Creates its service on every call and publishes the skin only when popupFlag is 1; it uses
     * setValue, which LiveData allows only on the main thread.
     */
    fun loadBindPhoneSkin() {
        var repository = ApiServiceFactory.getInstance().create(ApiBindPhoneRepository::class.java)
        RxApi.execute(this, repository.getBindPhoneSkin(), object : com.sl.whale.data.api.WhaleRxSubscriber<BaseResp<BindPhoneResp>>(){
            override fun showInitState(data: BaseResp<BindPhoneResp>?) {
                super.showInitState(data)
                data?.result?.apply {
                    if(this.popupFlag == 1){
                        bindPhoneSkinLiveData.setValue(this.skinInfo)
                    }
                }
            }
        })
    }



}
