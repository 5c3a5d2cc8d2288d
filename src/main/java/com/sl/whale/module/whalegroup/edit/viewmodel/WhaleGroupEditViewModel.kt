/*
 * Backs the group create and edit screens: each network action runs through RxApi.execute with
 * this object passed in, and its outcome is posted into a MutableLiveData field that the screen
 * observes instead of getting a return value. createGroup toggles creating, delivers the new group
 * id and then calls ClientConfigHelper.requestClientConfig. updateGroup can broadcast a
 * GroupIdEvent before posting updateResult, and fetchGroupState drives enabled through the setting
 * repository. Every write uses postValue, so these methods may be called from any thread, and
 * observers may see only the latest of several quick posts. isFileWithinSize is a standalone local
 * check that touches no shared state.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.sl.whale.module.whalegroup.edit.b.GroupInfoApi
import com.sl.whale.module.whalegroup.edit.repository.WhaleGroupSettingRepository
import com.sl.whale.module.whalegroup.edit.model.req.WhaleCreateGroupReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleCreateGroupResp
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleUpdateGroupResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.ktx.core.lazyInit
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.io.File

class WhaleGroupEditViewModel : KtxContext() {


    private val settingRepository: WhaleGroupSettingRepository by lazyInit { WhaleGroupSettingRepository() }

    /**
     * 免打扰设置是否成功
     */
    var enabled = MutableLiveData<Boolean>()
        /**
         * The private setter only stops outside code from replacing the LiveData object; observers
         * still receive the values that fetchGroupState posts into it.
         */
        private set

    /**
     * 创建成功后的群Id
     */
    val groupId = MutableLiveData<String>()

    /**
     * 是否正在创建中
     */
    val creating = MutableLiveData<Boolean>()

    /**
     * 是否更新成功
     */
    val updateResult = MutableLiveData<Boolean>()

    /**
     * 是否更新失败
     */
    val updateFailed = MutableLiveData<Boolean>()


    /**
     * position and count are plain holders written by setPosition and setCount; nothing else in
     * this class reads them.
     */
    val position = MutableLiveData<Int>()

    var count = MutableLiveData<Int>()
        private set

    fun setCount(length: Int) {
        count.postValue(length)
    }

    fun setPosition(p: Int) {
        position.postValue(p)
    }

    fun createGroup(req: WhaleCreateGroupReq) {
        // With no network a toast is shown and creating is never set, so observers see no state
        // change at all.
        if (NetworkUtil2.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return
        }
        // creating.postValue(true) here is matched by creating.postValue(false) in both handleCreated and onError,
        // so no finished request leaves it at true.
        creating.postValue(true)
        RxApi.execute(this, GroupInfoApi.createGroup(req),
                object : RxSubscriber<WhaleCreateGroupResp>() {
                    override fun success(resp: WhaleCreateGroupResp?) {
                        handleCreated(resp)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        creating.postValue(false)
                    }
                })
    }

    private fun handleCreated(resp: WhaleCreateGroupResp?) {
        creating.postValue(false)
        // A null response posts a null id, so observers of groupId must cope with null.
        groupId.postValue(resp?.groupId)
        //请求客户端配置
        ClientConfigHelper.requestClientConfig()
    }

    /**
     * 更新群信息，postEvent为true时在更新返回后发送携带群Id的事件
     */
    fun updateGroup(req: WhaleUpdateGroupReq, postEvent: Boolean = true) {
        // Unlike createGroup there is no network check here, so a missing connection surfaces only
        // through onError.
        RxApi.execute(this, GroupInfoApi.updateGroupInfo(req),
                object : RxSubscriber<WhaleUpdateGroupResp>() {
                    override fun success(resp: WhaleUpdateGroupResp?) {
                        // The event is posted before updateResult is set and whether or not
                        // resp.result is true; it carries the id from the request, not from the
                        // response.
                        if (postEvent) {
                            val event = GroupIdEvent()
                            event.groupId = req.groupId
                            EventCenter2.getInstance().post(event)
                        }
                        handleUpdated(resp)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // updateFailed is only ever set to true here; a later successful update
                        // does not reset it.
                        updateResult.postValue(false)
                        updateFailed.postValue(true)
                    }
                })
    }

    private fun handleUpdated(resp: WhaleUpdateGroupResp?) {
        // A null response counts as failure: null gives false, and a response whose result is true
        // gives true.
        updateResult.postValue(resp != null && resp.result)
    }

    /**
     * A path with no file returns true. The size is bytes / 1024 / 1000, so 3,072,000 bytes gives
     * 3000 and then 3.0, which passes maxSize 3, while 3,200,000 bytes gives 3.125 and fails.
     */
    fun isFileWithinSize(maxSize: Int, filePath: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) {
            return true
        }
        val size = (file.length() / 1024f) / 1000f
        if (size > maxSize) {
            return false
        }
        return true
    }

    fun fetchGroupState(groupId: String, check: Boolean) {
        // check is passed straight to the repository; enabled then reports whether the server's
        // result flag was true, and a null response or an error both give false.
        RxApi.execute(this, settingRepository.muteConversation(groupId, check), object : RxSubscriber<WhaleResultResp>() {
            override fun success(resp: WhaleResultResp?) {
                handleResult(resp)
            }

            private fun handleResult(resp: WhaleResultResp?) {
                enabled.postValue(resp != null && resp.result)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                enabled.postValue(false)
            }
        })
    }
}
