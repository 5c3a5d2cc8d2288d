/*
 * Loads one topic's info and sends follow and unfollow requests for it, reporting results through
 * LiveData and callbacks. The instance registers with EventCenter2 when created and unregisters
 * when cleared, so it receives the TopicActionEvent that follow and unfollow post. When that event
 * names the topic last passed to loadTopicInfo, the info is fetched again. updateFollow is a
 * separate toggle that reports the confirmed state through followState.
 */
package com.sl.whale.module.home.topic.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.home.topic.event.TopicActionEvent
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.sl.whale.module.home.topic.repository.resp.TopicInfoResp
import com.sl.whale.module.home.topic.repository.resp.TopicResultResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicDetailViewModel : KtxContext() {


    private val topicApi = ApiServiceFactory.getInstance().create(ApiTopicDetailRxService::class.java)
    /**
     * 用于更新关注 关注成功
     */
    val followSuccess = MutableLiveData<Boolean>()
    /**
     * 关注真实状态
     */
    val followState = MutableLiveData<Boolean>()

    val topicInfo = MutableLiveData<TopicInfoResp>()

    private var currentTopicId:String = ""

    var followed = false

    /**
     * Matches the register call in init, so a cleared instance is taken off the event center.
     */
    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    init {
        EventCenter2.getInstance().register(this)
    }


    /**
     * 1 为取关
     */
    fun updateFollow(b: Boolean,topicId: String){
        // true sends status "0" and false sends "1". followState receives b only when the response
        // status is "0"; otherwise an error toast is shown.
        val status = if(b) "0" else "1"
        RxApi.execute(this,topicApi.followTopic(topicId,status),object :WhaleRxSubscriber<BaseResp<Any>>(){
            override fun success(t: BaseResp<Any>?) {
                // success hands the response to showInitState, which holds the status check.
                showInitState(t)
            }
            override fun showInitState(resp: BaseResp<Any>?) {
                super.success(resp)
                if(resp?.status == "0"){
                    followState.postValue(b)//0表示操作成功
                }else{
                    ToastUtils.showIcon(R.drawable.whale_icon_userbarrage_list_disappear, ResourceUtils.getString(R.string.whale_operate_error_tip))
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // Errors from the request show the same toast as a non-"0" status.
                ToastUtils.showIcon(R.drawable.whale_icon_userbarrage_list_disappear, ResourceUtils.getString(R.string.whale_operate_error_tip))
            }
        })
    }

    fun loadTopicInfo(topicId: String) {
        // The id is stored before the request so onEventMain can match later events against it.
        currentTopicId = topicId
        RxApi.execute(this,topicApi.getTopicInfo(topicId.safeToLong()),object :WhaleRxSubscriber<BaseResp<TopicResultResp>>(){
            override fun showInitState(t: BaseResp<TopicResultResp>?) {
                super.showInitState(t)
                // topicInfo is posted only when the response carries one; otherwise observers keep
                // the previous value.
                t?.data?.topicInfo?.let {
                    topicInfo.postValue(it)
                }
            }

            // Returns false from the base subscriber's isHandleCommonErrorEnable hook for this
            // request.
            override fun isHandleCommonErrorEnable(): Boolean {
                return false
            }
        })
    }

    fun follow(topicId: String){
        RxApi.execute(this,topicApi.applyMaster(topicId.safeToLong()),object :WhaleRxSubscriber<BaseResp<Any>>(){
            override fun showInitState(t: BaseResp<Any>?) {
                super.showInitState(t)
                // Sets followed and posts the follow-action event; that event brings onEventMain
                // back to reload this topic when the ids match. It then signals followSuccess.
                this@TopicDetailViewModel.followed = true
                EventCenter2.getInstance().post(TopicActionEvent(topicId.safeToLong(), TopicActionEvent.TopicEventType.getFollowAction()))
                followSuccess.setValue(true)
            }

        })
    }

    fun unfollow(topicId: String,callback:(result:Boolean)->Unit){
        RxApi.execute(this,topicApi.giveUpMaster(topicId.safeToLong()),object :WhaleRxSubscriber<BaseResp<Any>>(){
            override fun showInitState(t: BaseResp<Any>?) {
                super.showInitState(t)
                this@TopicDetailViewModel.followed = false
                EventCenter2.getInstance().post(TopicActionEvent(topicId.safeToLong(), TopicActionEvent.TopicEventType.getFollowAction()))
                // followed is set to false and the event is posted first. The callback then gets
                // true only when the status equals ResponseCode.SUCCESS.code.
                callback.invoke(t?.status == ResponseCode.SUCCESS.code)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // On the network error code only a toast is shown and the callback is not invoked;
                // any other error reports false.
                if (throwable is MTopException && throwable.retCode == "ANDROID_SYS_NETWORK_ERROR") {
                    ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
                } else {
                    callback.invoke(false)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event:TopicActionEvent){
        // The ids are compared as text: event id 42 matches currentTopicId "42".
        if(event.action == TopicActionEvent.TopicEventType.getFollowAction() && event.topicId.toString() == currentTopicId){
            //重新刷新话题详情
            loadTopicInfo(currentTopicId)
        }
    }
}
