/*
 * Uploads a picture chosen as a topic's logo, then saves the uploaded path to the topic through
 * the topic API. uploadLogo checks the network and hands the file to LogoUploadTask. On completion
 * the returned path goes to updateTopicLogo, which sends it together with topicId. topicId has to
 * be set before uploading, because the edit request reads it only when the upload finishes.
 */
package com.sl.whale.module.home.topic.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.component.uploader.LogoUploadTask
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.Serializable

class TopicLogoViewModel : KtxContext() {

    /**
     * 话题logo地址
     */
    val logo = MutableLiveData<String>()
    /**
     * Defaults to 0 until a caller assigns the topic being edited.
     */
    var topicId:Long = 0L

    private val topicApi: ApiTopicDetailRxService = ApiServiceFactory.getInstance()
            .create(ApiTopicDetailRxService::class.java)

    /**
     *无网络时返回false，否则开始上传并返回true
     */
    fun uploadLogo(filePath:String) : Boolean{
        if (NetworkUtil.isNoNetwork()){
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return false
        }else {
            LogoUploadTask().upload(this, "topic_head", filePath, object :WhaleUploadManager.WhaleUploadCallback{
                override fun onProgress(progress: Float) {

                }

                override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                    // An empty string on logo marks the failure for observers; a successful edit
                    // does not set logo here.
                    logo.setValue("")
                }

                override fun onComplete(resp: Serializable?) {
                    // Only a String response is saved; a null or other response ends without an
                    // edit request.
                    val logoPath = resp as? String
                    if(logoPath != null){
                        updateTopicLogo(logoPath)
                    }
                }
            })
            return true
        }
    }


    fun updateTopicLogo(path:String) {
        LogTrack.debug("TopicChoosePicFragment path:$path")
        RxApi.execute(this,topicApi.editTopicLogo(path,topicId),EditLogoSubscriber())
    }

    /**
     * Adds nothing beyond the base subscriber, so the edit result is not passed back to this view
     * model.
     */
    class EditLogoSubscriber : WhaleRxSubscriber<BaseResp<Any>>() {

        override fun showInitState(resp: BaseResp<Any>?) {
            super.showInitState(resp)
        }
    }
}
