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
import java.io.Serializable

/**
 * Changes a topic's logo: uploads the picked picture (tag `topic_head`), then saves the uploaded
 * address to the topic (`topicservice.edittopic`). [getLogo] gets the new address once the topic
 * has it, or "" when the upload failed.
 */
class TopicChoosePicViewModel : KtxContext() {
    private val logo = MutableLiveData<String>()
    private var topicId: Long = 0L

    private val topicApi: ApiTopicDetailRxService = ApiServiceFactory.getInstance()
            .create(ApiTopicDetailRxService::class.java)

    fun setTopicId(topicId: Long) {
        this.topicId = topicId
    }

    fun getLogo(): MutableLiveData<String> = logo

    /** False (with a toast) when there is no network; else the upload starts and this is true. */
    fun uploadLogo(filePath: String): Boolean {
        if (NetworkUtil.isNoNetwork()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return false
        }
        LogoUploadTask().upload(this, "topic_head", filePath, object : WhaleUploadManager.WhaleUploadCallback {
            override fun onProgress(progress: Float) {
            }

            override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                logo.postValue("")
            }

            override fun onComplete(resp: Serializable?) {
                val logoPath = resp as? String ?: return
                updateTopicLogo(logoPath)
            }
        })
        return true
    }

    private fun updateTopicLogo(path: String) {
        RxApi.execute(this, topicApi.editTopicLogo(path, topicId), object : WhaleRxSubscriber<BaseResp<Any>>() {
            override fun showInitState(o: BaseResp<Any>?) {
                logo.setValue(path)
            }
        })
    }
}
