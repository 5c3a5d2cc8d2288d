/*
 * Saves KtvProject drafts through WhaleDraftHelper and keeps, in shared preferences, the id of the
 * one draft being published asynchronously. Loads use runAsyncThen: the first block reads drafts
 * and the second delivers the result. Deletes and status changes use runAsync. A stored id of -1
 * means there is no async draft, and only ids above 0 are ever loaded.
 */
package com.sl.whale.component.publisher.draftmanager

import android.annotation.SuppressLint
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.PublishParamsBuilder
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDraft
import com.sl.whale.module.home.songchoose.util.WhaleDraftHelper
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import io.reactivex.functions.Consumer

object DraftManager {


    /**
     * 保存指定的草稿
     *
     * @param project  Ktv工程
     * @param callback 回调[成功标记,草稿]
     */
    @SuppressLint("CheckResult")
    fun saveDraft(project: KtvProject, callback: ((Boolean, WhaleDraft?) -> Any?)?) {

        // A project opened from an existing draft is updated in place and reported as success
        // right away, without the checkDraftCanSave check.
        if (project.fromDraft()) {
            val draft = WhaleDraftHelper.instance.convert2draft(project)
            WhaleDraftHelper.instance.updateDraftIfExists(draft)
            callback?.invoke(true, draft)
        } else {

            val canSave = project.checkDraftCanSave()
            // The draft is converted even when saving is not allowed, so every callback path
            // receives the converted draft.
            val newId = WhaleDraftHelper.instance.convert2draft(project)

            if (canSave) {
                WhaleDraftHelper.instance.saveDraft(newId)
                    .compose(RxSchedulers.ioThenMain())
                    .subscribe(Consumer {
                        val loadDraftPage = WhaleDraftHelper.loadDraftPage()
                        // The result counts as success unless it is non-null and equal to
                        // WhaleDraftHelper.loadDraftPage(); in that case the callback gets false.
                        if (it == null || loadDraftPage != it) {
                            callback?.invoke(true, newId)
                        } else {
                            callback?.invoke(false, newId)
                        }
                    })
            } else {
                callback?.invoke(false, newId)
            }
        }
    }


    /**
     * 加载异步发布的草稿
     */
    fun loadPublishingProject(callback: (KtvProject?) -> Any?) {
        runAsyncThen({
            // Clears the publishing flag on every draft marked as publishing before loading, so
            // afterwards no stored draft is left marked as publishing.
            WhaleDraftHelper.instance.getPublishingDrafts().forEach {
                it.isPublishing = false
                WhaleDraftHelper.instance.updateDraftIfExists(it)
            }

            // 加载指定草稿
            val draftId = asyncDraftId()
            var whaleProject: KtvProject? = null

            // Ids of 0 or below, including the -1 default, skip the lookup and produce null.
            if (draftId > 0) {
                val draft = draftById(draftId)
                if (draft != null) {
                    whaleProject = WhaleDraftHelper.instance.convert2project(draft)
                }
            }
            whaleProject
        }, {
            // Runs in the second step, so the project's gallery selection list is emptied before
            // the caller sees it.
            it?.gallerySelectMediaList?.clear()
            callback(it)
        })

    }


    /**
     * 加载异步发布的草稿参数
     */
    fun loadDraftParams(callback: (ParamsStore?) -> Any?) {
        runAsyncThen({
            var whaleProject: KtvProject? = null
            val draftId = asyncDraftId()
            if (draftId > 0) {
                val draft = draftById(draftId)
                if (draft != null) {
                    whaleProject = WhaleDraftHelper.instance.convert2project(draft)
                }
            }
            whaleProject
        }, {
            // Only a project with publishInfo becomes params, built with its mFromDraftId. A
            // missing draft or missing publishInfo gives the callback null.
            if (it?.publishInfo != null) {
                val params = PublishParamsBuilder.buildParams(it, it.mFromDraftId)
                callback(params)
            } else {
                callback.invoke(null)
            }
        })
    }


    /**
     * 删除指定的草稿
     * @param draftId 草稿ID
     */
    fun deleteDraft(draftId: Long) {
        runAsync {
            // Clears the async id first, whichever draftId is being deleted.
            setAsyncDraftId(-1)
            val draft = draftById(draftId)
            if (draft != null) {
                WhaleDraftHelper.instance.deleteDraft(draft)
            }
        }
    }


    /**
     * 设置草稿发布中的状态
     * @param draftId      草稿ID
     * @param isPublishing 发布中状态
     */
    fun setDraftPublishing(draftId: Long, isPublishing: Boolean) {
        runAsync {
            val draft = draftById(draftId)
            if (draft != null) {
                draft.isPublishing = isPublishing
                // Uses upsertDraft rather than updateDraftIfExists, but only after draftById has
                // confirmed the draft exists.
                WhaleDraftHelper.instance.upsertDraft(draft)
            }
        }
    }


    @Synchronized
    private fun draftById(draftId: Long): WhaleDraft? {
        return WhaleDraftHelper.instance.getDraftById2(draftId)
    }


    // 获取异步发布中的草稿id
    @Synchronized
    private fun asyncDraftId(): Long {
        // Returns -1 when the key has never been written.
        return WhaleSharePreference.instance.getLongForWhale("KEY_ASYNC_PUBLISHING_DRAFT_ID", -1)
    }


    // 设置异步发布中的草稿id
    @Synchronized
    fun setAsyncDraftId(draftId: Long) {
        WhaleSharePreference.instance.putLongForWhale("KEY_ASYNC_PUBLISHING_DRAFT_ID", draftId)
    }
}
