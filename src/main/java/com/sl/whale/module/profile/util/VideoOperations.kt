/*
 * Entry point for the profile's video actions. Each request method builds a call on a service from
 * ApiServiceFactory and hands it to RxApi.execute together with a callback object from this
 * package; that callback then shows the toasts and posts the events. The delete flow runs from
 * showDeleteWorkDialog through DeleteWorkClickListener to deleteVideo and then deleteUserWork2.
 * updateVideoTop, removeVideoFromTopic and setTopicTop check connectivity first and toast a
 * no-network tip instead of sending. markUninterested sends no request at all.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.profile.event.VideoEvent
import com.sl.whale.module.profile.repository.ApiUpdateVideoConfigService
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

/**
 * 视频操作工具类
 */
object VideoOperations {

    /**
     * Created once, when the object is first used, and shared by every config request below.
     */
    private val videoConfigService = ApiServiceFactory.getInstance().create(ApiUpdateVideoConfigService::class.java)

    /**
     * 删除作品
     */
    fun deleteVideo(videoId: Long) {
        // Deletion has no network pre-check; errors are reported through DeleteWorkCallback.
        deleteUserWork2(videoId)
    }

    /**
     * 更新视频隐私设置
     *
     * @param activity 当前活动
     * @param videoId 视频ID
     * @param isPrivate 是否私密
     */
    fun updateVideoPrivacy(activity: KtxContext?, videoId: Long, isPrivate: Boolean) {
        // Private is sent as 1 and public as 0, e.g. isPrivate = true sends 1.
        val composedOpen = if (isPrivate) 1 else 0
        RxApi.execute(
            activity, videoConfigService.updateVideoPrivacy(videoId, composedOpen),
            PrivacyCallback(isPrivate, videoId)
        )
    }

    /**
     * 更新视频关联配置（如合拍设置）
     *
     * @param activity 当前活动
     * @param productType 产品类型
     * @param videoId 视频ID
     * @param isEnabled 是否启用
     */
    fun updateDuetConfig(activity: KtxContext?, productType: Int, videoId: Long = 0, isEnabled: Boolean = false) {
        // The service takes an array of ids, so the single id is wrapped; the default videoId
        // gives [0].
        val videoIds = longArrayOf(videoId)
        RxApi.execute(
            activity, videoConfigService.updateDuetConfig(productType, videoIds),
            DuetConfigCallback(videoId, productType, isEnabled)
        )
    }

    /**
     * 设置分开关注策略开关状态
     *
     * @param activity 当前活动
     * @param videoId 视频ID
     * @param open 开关状态
     * @param callback 回调函数
     */
    fun setSeparateOpen(activity: KtxContext?, videoId: Long, open: Int, callback: (Boolean) -> Unit) {
        // open goes to the server unchanged, and SeparateOpenCallback echoes it into the update
        // event.
        RxApi.execute(
            activity, videoConfigService.setVideoSeparateOpen(videoId, open),
            SeparateOpenCallback(videoId, open, callback)
        )
    }

    /**
     * 显示删除作品确认对话框
     *
     * @param videoId 视频ID
     * @param productType 产品类型
     */
    fun showDeleteWorkDialog(videoId: Long, productType: String = "") {
        // The dialog is shown on the top activity; when there is none, nothing is shown and no
        // delete can be confirmed.
        val activity = JumperManager.getInstance().getTopActivity()
        if (activity != null) {
            // Confirm triggers DeleteWorkClickListener, which tracks and then deletes; cancel does
            // nothing.
            CommonDialog.Builder(activity!!)
                .setTitle("确认删除作品吗？")
                .setOkButton(ResourceUtils.getString(R.string.whale_confirm), DeleteWorkClickListener(productType, videoId))
                .setCancelButton(ResourceUtils.getString(R.string.whale_cancel), NoOpClickListener)
                .build()
                .show()
        }
    }

    /**
     * 删除用户作品（内部方法）
     *
     * @param resId 作品ID
     */
    private fun deleteUserWork2(resId: Long) {
        // Ids of zero or below are dropped silently: no request, no toast and no event.
        if (resId > 0) {
            // A user-home service instance is created on each call instead of reusing
            // videoConfigService.
            val observable = ApiServiceFactory.getInstance().create(ApiUserHomeInfoRxService::class.java).deleteUserWork(resId)

            RxApi.execute(
                observable,
                DeleteWorkCallback(resId)
            )
        }
    }

    /**
     * 更新视频置顶状态
     *
     * @param videoId 视频ID
     * @param pin 是否置顶
     */
    fun updateVideoTop(videoId: Long, pin: Int) {
        // When offline, the request is never built and VideoTopCallback is never created.
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            RxApi.execute(
                videoConfigService.updateVideoTop(videoId, pin),
                VideoTopCallback(videoId, pin)
            )
        }
    }

    /**
     * 更新弹幕配置
     *
     * @param videoId 视频ID
     * @param barrageConfig 弹幕配置
     */
    fun updateBarrageConfig(videoId: Long, barrageConfig: Int) {
        // barrageConfig is both the value sent and the switch BarrageConfigCallback uses for its
        // wording, where 1 means open.
        RxApi.execute(
            videoConfigService.updateVideoBarrageConfig(videoId, barrageConfig),
            BarrageConfigCallback(barrageConfig, videoId)
        )
    }

    /**
     * 标记为不感兴趣
     *
     * @param videoId 视频ID
     */
    fun markUninterested(videoId: Long) {
        // No request is made; the toast and the VideoEvent are emitted locally straight away.
        ToastUtil.showToast(R.string.whale_share_is_uninterested_success)
        EventCenter2.getInstance().post(VideoEvent(videoId))
    }

    /**
     * 从话题中移除视频
     *
     * @param videoId 视频ID
     * @param topicId 话题ID
     */
    fun removeVideoFromTopic(videoId: Long, topicId: Long) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            RxApi.execute(
                videoConfigService.removeVideoFromTopic(videoId, topicId),
                RemoveFromTopicCallback(videoId, topicId)
            )
        }
    }

    /**
     * 设置话题置顶
     *
     * @param videoId 视频ID
     * @param topicId 话题ID
     * @param isTopped 是否已置顶
     */
    fun setTopicTop(videoId: Long, topicId: Long, isTopped: Boolean) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            // isTopped describes the current state. true sends the cancel request with
            // TopicUnpinCallback, and false sends the pin request with TopicPinCallback.
            if (isTopped) {
                RxApi.execute(
                    videoConfigService.cancelTopFromTopic(videoId, topicId),
                    TopicUnpinCallback(videoId, topicId)
                )
            } else {
                RxApi.execute(
                    videoConfigService.topFromTopic(videoId, topicId),
                    TopicPinCallback(videoId, topicId)
                )
            }
        }
    }
}
