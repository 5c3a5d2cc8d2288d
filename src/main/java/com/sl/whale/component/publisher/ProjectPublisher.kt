/*
 * Keeps at most one active IPublisher and routes publishing, retrying and callback wiring through
 * it. publish creates a publisher for the given PublishType, or reuses the stored one, unless an
 * upload is already in progress. retryPublish has two paths: if no publisher exists yet, it
 * rebuilds params from the async draft kept by DraftManager and publishes them as RecordWork;
 * otherwise it asks the stored publisher to retry. setCallbacks only reaches a publisher that
 * already exists, so it has to run after publish or retryPublish has created one.
 */
package com.sl.whale.component.publisher

import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.component.publisher.constants.PublishType
import com.sl.whale.component.publisher.draftmanager.DraftManager
import com.sl.whale.component.publisher.impl.BackupPublisher
import com.sl.whale.component.publisher.impl.DefaultPublisher
import com.sl.whale.component.publisher.impl.FallbackPublisher
import com.sl.whale.component.publisher.impl.IPublisher
import com.sl.whale.component.publisher.impl.RecordWorkPublisher
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.PublishParamsBuilder
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp

object ProjectPublisher {

    /**
     * Set only by createPublisher and never cleared in this object. Whether it is null decides
     * which path retryPublish takes.
     */
    private var currentPublisher: IPublisher? = null


    /**
     * False when no publisher exists, and also when the stored publisher reports that it is idle.
     */
    val isPublishing: Boolean
        get() = currentPublisher != null && currentPublisher?.isPublishing == true

    /** Java-friendly view of the publish state: a work is still being uploaded in the background. */
    object PublisherHelper {
        @JvmStatic
        fun isAsyncUploading(): Boolean = isPublishing
    }


    fun queryDraftProject(callback: (Boolean, KtvProject?) -> Any?) {
        // The Boolean only reports whether DraftManager found a project, so the callback gets
        // either (true, project) or (false, null).
        DraftManager.loadPublishingProject { project -> callback(project != null, project) }
    }


    fun clearAsyncDraft() {
        // -1 means there is no async draft, because DraftManager only loads ids greater than 0.
        DraftManager.setAsyncDraftId(-1)
    }


    fun publish(params: ParamsStore, publishType: PublishType) {

        // A request made while uploading is dropped silently, with no callback or error.
        if (isPublishing) {
            return
        }

        createPublisher(publishType).publish(params)
    }


    fun retryPublish(callback: () -> Any?) {

        // A null publisher means nothing has been published in this process yet, so the work can
        // only come from the persisted draft.
        if (currentPublisher == null) {
            // 重发草稿作品
            publishFromDraft(callback)
        } else {
            // 重发完成作品
            currentPublisher?.publishRetry()
            // The callback runs as soon as publishRetry returns, not when the retry finishes.
            callback()
        }
    }


    fun setCallbacks(
        startCallback: (() -> Any?)?, progressCallback: ((Int) -> Any?)?,
        successCallback: ((WhalePublishResp?, Int) -> Any?)?, failedCallback: ((Int, String?) -> Any?)?
    ) {

        // If no publisher exists, these callbacks are discarded. Passing null for any of them
        // clears that callback on the publisher.
        if (currentPublisher != null) {
            currentPublisher?.onStartCallback = startCallback
            currentPublisher?.onProgressCallback = progressCallback
            currentPublisher?.onSuccessCallback = successCallback
            currentPublisher?.onFailedCallback = failedCallback
        }
    }


    fun currentKtvProject(): KtvProject? {
        // Comes from PublishParamsBuilder rather than from the current publisher, so it reflects
        // the last project that builder was given.
        return PublishParamsBuilder.currentProject
    }


    private fun publishFromDraft(callback: () -> Any?) {

        if (isPublishing) {
            return
        }

        // The draft loads asynchronously. The block runs later, publishes the loaded params as
        // RecordWork and then calls the callback.
        DraftManager.loadDraftParams { draftParams ->
            draftParams.runIfNotNull {
                createPublisher(PublishType.RecordWork).publish(this)
                callback()
            }
        }
    }


    private fun createPublisher(type: PublishType): IPublisher {

        // A stored publisher wins over the requested type. For example, after a RecordWork
        // publish, a later FastUpload call still gets the RecordWorkPublisher.
        val publisher = currentPublisher ?: when (type) {
            PublishType.RecordWork -> RecordWorkPublisher()
            PublishType.Barrage -> DefaultPublisher()
            PublishType.BarrageWork -> BackupPublisher()
            PublishType.FastUpload -> FallbackPublisher()
        }

        currentPublisher = publisher
        return publisher
    }
}
