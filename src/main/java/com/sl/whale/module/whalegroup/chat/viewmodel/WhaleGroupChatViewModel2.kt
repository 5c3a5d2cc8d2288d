/*
 * Backs a group chat screen by loading the group's detail from the repository, publishing results
 * and errors through LiveData fields, and reacting to incoming chat messages. loadGroupDetail
 * hands each successful response to handleGroupDetail, which stores it in groupDetailState,
 * activates the conversation when the user has joined, and attaches msgListener to the group's
 * conversation. Incoming message batches go to dataProcessor, which passes them to the five
 * processors registered in init. Several of those processors, and one event handler, call
 * reloadGroupInfo, which runs loadGroupDetail again with the stored group id. Most getters read
 * groupDetailState, so they return null until the first load succeeds.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.ali.music.api.core.net.MtopError
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.alibaba.xlab.library.xim.identity.ConvIdFormatter
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.sl.whale.R
import com.sl.whale.common.model.data.JumpActionTransaction
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupMsgBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupUserMsgBean
import com.sl.whale.module.whalegroup.chat.repository.GroupInfoRepository
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupTaskInfoVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupJoinResp
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.DataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.WhaleGroupChatLogicAction
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.ChatActionDataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.CustomActionProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.CustomHintActionProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.GroupInfoProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.GroupTaskProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.JsonHelper2
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.sl.whale.module.whalegroup.creator.event.CreatorEvent
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.sl.whale.module.whalegroup.edit.a.GroupTextEvent
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.ktx.core.lazyLoad
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with EventCenter2 when constructed, so each instance must reach onCleared to
 * unregister and to detach its message listener.
 */
open class WhaleGroupChatViewModel2 : KtxContext() {

    private val repository:GroupInfoRepository by lazyLoad{GroupInfoRepository()}
    /**
     * loadGroupDetail compares error codes against this value, and a match sends the message to
     * mtopErrorMessageLive instead of errorMessageLive.
     */
    private val groupLimitedCode = "GROUP_LIMITED"
    var shareFeed:UserWorkResp? = null
    /**
     * Set through registerPermissionViewModel and given each loaded detail before the LiveData
     * fields are posted; while it is null that step is skipped.
     */
    private var viewModelCallback: WhaleGroupPermissionViewModel? = null
    private val dataProcessor = DataProcessor()

    /**
     * Posted only for the first successful detail, while groupDetailState below is posted on every
     * load and backs the getters.
     */
    val groupDetailLive = MutableLiveData<WhaleGroupDetailResp>()
    val groupDetailState = MutableLiveData<WhaleGroupDetailResp>()
    val errorMessageLive = MutableLiveData<String>()
    val mtopErrorMessageLive = MutableLiveData<String>()
    /**
     * Each pair holds a success flag and a message that can be shown to the user.
     */
    val applyResultLive = MutableLiveData<Pair<Boolean, String>>()
    val joinResultLive = MutableLiveData<Pair<Boolean, String>>()
    val removedNoticeLive = MutableLiveData<String>()
    val refreshSignalLive = MutableLiveData<Boolean>()
    val groupIdSignalLive = MutableLiveData<String>() //消息的group id
    val taskInfoLive = MutableLiveData<WhaleGroupTaskInfoVO>()

    var jumpAction: JumpActionTransaction? = null
        private set

    fun initParams(params: Params){
        // A missing extra or one of another type becomes null through the safe cast.
        jumpAction = params.getSerializable("jump_action") as? JumpActionTransaction
        shareFeed = params.getSerializable("share_feed") as? UserWorkResp
        // An empty value lets getDefaultInput fall back to the welcome tips content.
        defaultInput = params.getString("default_input", "")
    }

    fun registerPermissionViewModel(viewModel:WhaleGroupPermissionViewModel){
        viewModelCallback = viewModel
    }

    private var defaultInput = ""
    /**
     * The same instance is used to add and to remove the listener, so removal matches the earlier
     * registration.
     */
    private val msgListener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> = object:IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>{
        override fun onAdded(msgs: List<XIMWhaleMessageEntity>) {
            dataProcessor.processLogic(msgs)
        }
    }

    /**
     * showAction runs only when the latest detail sets showGroupNotice and the notice text is
     * non-empty; before the first load the flag counts as false and nothing is shown.
     */
    fun showGroupNotice(showAction: ((notice: String) -> Unit)){

        val resp = groupDetailState.value
        val showNotice = resp?.showGroupNotice?:false
        if(showNotice){
            val groupInfoVO = getGroupInfo()
            val share = !TextUtils.isEmpty(groupInfoVO?.groupNotice)
            if (share) {
                val notice = getGroupInfo()?.groupNotice?:""
                showAction?.invoke(notice)
            }
        }
    }

    fun getGroupDetail():WhaleGroupDetailResp?{
        return groupDetailState.value
    }

    fun getGroupInfo():WhaleGroupInfoVO?{
        return  groupDetailState.value?.groupInfoVO
    }

    fun getDingdingCid():String?{
        return getGroupInfo()?.dingdingCid
    }


    fun getGroupUser():WhaleGroupUserVO?{
        return  groupDetailState.value?.groupUserVO
    }

    fun activateConversation(conversationId:String){
        // The "whalegroup" domain is added to the id before activation; activateIfJoined passes ""
        // when the detail has no conversation id.
        XIMCenterImpl.conversationService.activeConv(ConvIdFormatter.withDomain(conversationId, "whalegroup"))
    }

    fun deactivateConversation(){
        XIMCenterImpl.conversationService.inActiveCurrentConv()
    }

    /**
     * Removing before adding keeps a single registration on the conversation even though the
     * detail is reloaded many times; a null or empty id skips both calls.
     */
    private fun rebindConvListener(detailResp:WhaleGroupDetailResp?){

        val dingdingCid = detailResp?.groupInfoVO?.dingdingCid
        if(dingdingCid?.isNotEmpty() == true){

            XIMCenterImpl.conversationService.let {
                it.removeConvMsgListListener(dingdingCid, msgListener)
                it.addConvMsgListListener(dingdingCid, msgListener )
            }
        }
    }

    init {
        // Needed for the two @Subscribe handlers at the end; undone in onCleared.
        EventCenter2.getInstance().register(this)

        dataProcessor.registerLogicProcessor(ChatActionDataProcessor(object : WhaleGroupChatLogicAction{
            override fun run(msg: XIMWhaleMessageEntity) {
                reloadGroupInfo()
            }
        }))
        // Decodes the custom payload as a user message; when it names the current user, the local
        // conversation is removed and a removal notice is posted.
        dataProcessor.registerLogicProcessor(CustomHintActionProcessor(object : WhaleGroupChatLogicAction{
            override fun run(msg: XIMWhaleMessageEntity) {
                val content = msg.content?.customContent?.data

                val action = content?.let {
                    JsonHelper2.instance.fromJson(it, WhaleGroupUserMsgBean::class.java)
                }
                val selfUser = UserManager.getInstance().userId
                val targetUser = action?.user?.userId
                if(selfUser == targetUser){

                    XIMCenterImpl.conversationService.removeConversation(msg.conversationId)

                    removedNoticeLive.postValue(ContextUtil.getContext().resources.getString(R.string.whale_group_force_removed))
                }
            }
        }))
        // Same decoding as above, but a match only reloads the group detail.
        dataProcessor.registerLogicProcessor(CustomActionProcessor(object : WhaleGroupChatLogicAction{
            override fun run(msg: XIMWhaleMessageEntity) {
                val content = msg.content?.customContent?.data

                val action = content?.let {
                    JsonHelper2.instance.fromJson(it, WhaleGroupUserMsgBean::class.java)
                }
                val selfUser = UserManager.getInstance().userId
                val targetUser = action?.user?.userId
                if(selfUser == targetUser){
                    reloadGroupInfo()

                }
            }
        }))
        dataProcessor.registerLogicProcessor(GroupInfoProcessor(object : WhaleGroupChatLogicAction{
            override fun run(msg: XIMWhaleMessageEntity) {
                // apply returns the payload unchanged after logging it; a null payload is logged
                // as the text null.
                val content = msg.content?.customContent?.data.apply {
                    LogTrack.d("Logic-XIMMessage",toString())
                }

                val action = content?.let {
                    JsonHelper2.instance.fromJson(it, WhaleGroupMsgBean::class.java)
                }

                // Posts only when the message's group id equals the loaded group's id; if both are
                // null they compare equal and null is posted.
                if(action?.groupId == getGroupInfo()?.groupId) {
                    groupIdSignalLive.postValue(action?.groupId)
                }

            }
        }))
        dataProcessor.registerLogicProcessor(GroupTaskProcessor(object : WhaleGroupChatLogicAction{
            override fun run(msg: XIMWhaleMessageEntity) {
                val content = msg.content?.customContent?.data.apply {
                    LogTrack.d("Logic-XIMMessage",toString())
                }

                val action = content?.let {
                    JsonHelper2.instance.fromJson(it, WhaleGroupTaskInfoVO::class.java)
                }

                // Posts the decoded task info, or null when the message carries no payload.
                taskInfoLive.postValue(action)
            }
        }))
    }

    /*额外业务需要重新拉取group详情*/
    private fun reloadGroupInfo(){
        // With no detail loaded yet, the reload requests an empty group id.
        val groupId = getGroupInfo()?.groupId ?:""
        loadGroupDetail(groupId)

    }

    fun loadGroupDetail(groupId:String){

        // When offline no request is made and only errorMessageLive is posted.
        if(NetworkUtil2.isNetworkUnavailable()){
            errorMessageLive.postValue(ResourceUtils.getString2(R.string.whale_no_network_tip))
            return
        }
        RxApi.execute(this,repository.getGroupInfo(groupId), object: RxSubscriber<WhaleGroupDetailResp>() {
            override fun isHandleCommonErrorEnable(): Boolean {
                return false
            }

            override fun success(t: WhaleGroupDetailResp?) {
                handleGroupDetail(t)
            }

            // Order of steps: the permission callback, then the first-load LiveData, the current
            // state, conversation activation and finally listener rebinding.
            private fun handleGroupDetail(detailResp:WhaleGroupDetailResp?){

                viewModelCallback?.setDetail(detailResp)
                // postValue applies its value later on the main thread, so a second response that
                // arrives before then can also see null here.
                if(this@WhaleGroupChatViewModel2.groupDetailLive.value==null){
                    this@WhaleGroupChatViewModel2.groupDetailLive.postValue(detailResp)
                }
                groupDetailState.postValue(detailResp)
                this@WhaleGroupChatViewModel2.activateIfJoined(detailResp)
                rebindConvListener(detailResp)

            }
            // A GROUP_LIMITED MtopError goes to mtopErrorMessageLive; other MtopErrors and all
            // other throwables go to errorMessageLive, with fixed fallback text when the message
            // is null.
            override fun onError(error: Throwable) {
                super.onError(error)
                if (error is MtopError) {
                    val mtopCode = (error as MtopError).mtopCode
                    if (groupLimitedCode == mtopCode) {
                        val errMsg = (error as MtopError).mtopMessage
                        mtopErrorMessageLive.postValue(errMsg ?: "遇到点问题，请退出重试")
                    } else {
                        errorMessageLive.postValue((error as MtopError).mtopMessage ?: "遇到点问题，请退出重试")
                    }
                }else{
                    val errMsg = error.message
                    errorMessageLive.postValue(errMsg ?: "遇到点问题，请退出重试")
                }
            }
        })
    }

    private fun activateIfJoined(detailResp:WhaleGroupDetailResp?) {
        // A null join flag counts as not joined, so the conversation is not activated.
        if(detailResp?.groupInfoVO?.isJoin == true){
            val dingding = detailResp?.groupInfoVO?.dingdingCid?: ""
            activateConversation(dingding)
        }
    }
    
    fun joinGroup(groupId:String, input:String?){
        // A null input is sent as "".
        RxApi.execute(this, repository.joinGroup(groupId,input?:""), object:RxSubscriber<WhaleGroupJoinResp>(){
            override fun isHandleCommonErrorEnable(): Boolean {
                return false
            }

            override fun success(p0: WhaleGroupJoinResp?) {
                handleJoinResult(p0)
            }

            private fun handleJoinResult( joinResp:WhaleGroupJoinResp?){
                // Client config is requested on every successful response, whatever the join
                // result.
                ClientConfigHelper.requestClientConfig()
                // A non-empty input replaces defaultInput with a welcome generated for this group,
                // so the next getDefaultInput returns it.
                if(input!=null && input.isNotEmpty()){
                    this@WhaleGroupChatViewModel2.defaultInput = CreatorWelcomeTips.generateWelcome(groupId)
                }
                // A true result posts success and a CreatorEvent, and the return skips the
                // applyResult handling below.
                if(joinResp?.result == true

                    ){
                    joinResultLive.postValue(Pair<Boolean, String>(true,"加入成功"))
                    EventCenter2.getInstance().post(CreatorEvent())
                    return
                }
                //申请状态更新
                when(joinResp?.applyResult){
                    -1->{
                        // applyResult updates applyStatus on the stored detail object in place,
                        // with no LiveData post of the detail: -1 and 0 set it to 0, while 1 and 2
                        // set it to 1. Case -1 reports on joinResultLive, and the others report on
                        // applyResultLive. Any other value, or null, changes nothing and posts
                        // nothing.
                        this@WhaleGroupChatViewModel2.getGroupDetail()?.applyStatus = 0
                        this@WhaleGroupChatViewModel2.joinResultLive.postValue(Pair<Boolean, String>(true,ResourceUtils.getString2(R.string.whale_group_join_failed)))
                    }
                    0->{
                        this@WhaleGroupChatViewModel2.getGroupDetail()?.applyStatus = 0
                        this@WhaleGroupChatViewModel2.applyResultLive.postValue(Pair<Boolean, String>(false,ResourceUtils.getString2(R.string.whale_group_join_failed)))
                    }
                    1->{
                        this@WhaleGroupChatViewModel2.getGroupDetail()?.applyStatus = 1
                        applyResultLive.postValue(Pair<Boolean, String>(true,ResourceUtils.getString2(R.string.whale_group_apply_success)))

                    }
                    2->{
                        this@WhaleGroupChatViewModel2.getGroupDetail()?.applyStatus = 1
                        applyResultLive.postValue(Pair<Boolean, String>(true,ResourceUtils.getString2(R.string.whale_group_apply_success)))

                    }
                }
            }

            // Failures post false on joinResultLive with the MtopError message or the throwable's
            // message, and fall back to fixed text when that is null.
            override fun onError(p0: Throwable) {
                super.onError(p0)
                if (p0 is MtopError) {
                    this@WhaleGroupChatViewModel2.joinResultLive.postValue(Pair<Boolean, String>(false,(p0 as MtopError).mtopMessage?:"加入失败，请重试"))
                }else{
                    joinResultLive.postValue(Pair<Boolean, String>(false,p0.message?:"加入失败，请重试"))
                }
            }
        })
    }

    /**
     * The message listener is removed only from the conversation id in the latest detail.
     */
    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
        dataProcessor.clear()
        getDingdingCid()?.let {
            XIMCenterImpl.conversationService.removeConvMsgListListener(it,msgListener)
        }
    }

    /**
     * Returns the cached input when it is non-empty. Otherwise it fetches the tips content for the
     * current group id ("" before the first load) and caches it, so later calls return the same
     * text until clearDefaultInput runs.
     */
    fun getDefaultInput(): String {
        if(!TextUtils.isEmpty(defaultInput)){
            return defaultInput
        }
        val groupId = getGroupInfo()?.groupId?:""
        defaultInput = CreatorWelcomeTips.getContent(groupId)
        return defaultInput
    }

    /**
     * After clearing, the next getDefaultInput fetches from CreatorWelcomeTips again.
     */
    fun clearDefaultInput(){
        defaultInput = ""
    }


    /**
     * The event text is compared with the group id. On a match the handler removes the local
     * conversation, clears the processors and signals a refresh. setValue is usable here because
     * the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupTextEvent) {
        val text = event.text
        if(text == getGroupInfo()?.groupId) {

            getGroupInfo()?.dingdingCid?.let { cid ->
                XIMCenterImpl.conversationService.removeConversation(cid)
            }

            dataProcessor.clear()
            refreshSignalLive.setValue(true)
        }
    }

    /**
     * The detail is reloaded only when the event names the group currently loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupIdEvent) {
        val text = event.groupId
        if(text == getGroupInfo()?.groupId) {

            reloadGroupInfo()
        }
    }
}
