/*
 * Handles the server reply to publishing a voice barrage as a comment. If the reply has a comment
 * for the current groupId, the local barrage becomes a published one: the code posts a
 * BarragePublishEvent, converts the local entry in the data source, refreshes the bottle, shows a
 * toast, logs, and clears the barrage's files. A null payload, a mismatched product, an API error
 * or a thrown error each track their own event and call viewModel.publishBarrage(barrage).
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.feed.barrage.downloader.file.BarrageFileCleaner
import com.sl.whale.module.feed.barrage.event.BarragePublishEvent
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.AddCommentPO
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class PublishCommentCallback(private val productId: String, private val viewModel: BarrageViewModel, private val barrage: VoiceBarrage) : WhaleRxSubscriber<BaseResp<AddCommentPO?>>() {

    override fun showInitState(resp: BaseResp<AddCommentPO?>?) {
        super.showInitState(resp)

        val trackParams = HashMap<String, Any?>().apply {
            put("publish_comment_id", resp?.data?.addCommentVO?.id)
        }
        // "publish_success" is tracked before the payload is checked, so a null or mismatched
        // reply records it as well as its own fail event.
        viewModel.trackUploadInfo(barrage, "publish_success", trackParams)
        if (resp?.data == null) {
            viewModel.trackUploadInfo(barrage, "publish_fail_result_is_null", trackParams)
            viewModel.publishBarrage(barrage)
        } else {
            // If data is present but addCommentVO is null, nothing more happens: no event, no
            // publishBarrage call and no toast.
            resp.data?.addCommentVO?.let {
                // The check compares strings. For example, productId "42" matches a groupId whose
                // toString() is "42". On a mismatch both ids are added to the tracking params.
                if (productId != viewModel.groupId.toString()) {
                    trackParams.put("publish_product_id", productId)
                    trackParams.put("product_id", viewModel.groupId.toString())
                    viewModel.trackUploadInfo(barrage, "publish_fail_product_id_not_right", trackParams)
                    viewModel.publishBarrage(barrage)
                } else {
                    EventCenter.getInstance().post(BarragePublishEvent(it.id, viewModel.groupId.toString(), viewModel.groupSenderId.toString()))
                    // A barrage with no localVoiceInfo passes tempId -1 to the conversion.
                    viewModel.dataSource?.convertLocalVoiceBarrage(barrage.localVoiceInfo?.tempId
                            ?: -1, viewModel.groupId.toString(), viewModel.groupSenderId.toString(), it)
                    viewModel.refreshBarrageBottle()

                    // Toast choice: self-only visibility comes first, then new-user status (which
                    // also calls onNewUserPublished), and otherwise the standard success text.
                    if (barrage.isOnlySelfVisible()) {
                        ToastUtil.showToast(R.string.whale_one_self_visible_publish_success)
                    } else {
                        if (viewModel.isNewUser) {
                            viewModel.onNewUserPublished()
                            ToastUtil.showToast(R.string.whale_voice_comment_edit_newuser_publish_success)
                        } else {
                            ToastUtil.showToast(R.string.whale_voice_comment_edit_publish_success)
                        }
                    }

                    LogTrack.log(viewModel.logTag, "publishBarrage: ${it.id}")
                    // Files are cleared only on this success path. Every failure path leaves them
                    // in place.
                    BarrageFileCleaner.clear(barrage)
                    // The bottle exposure click is tracked only when canSendBottle() holds, with
                    // the comment id and the barrage's product id.
                    if (barrage.canSendBottle()) {
                        UtTrackHelper.commitClickTrack("视频播放页", "弹幕漂流瓶曝光", HashMap<String, Any?>().apply {
                            this["commend_id"] = resp.data?.addCommentVO?.id
                            this["video_id"] = barrage.mProductId
                        })
                    }
                }
            }
        }
    }

    /**
     * A server-side rejection tracks the response code and message, then calls publishBarrage and
     * shows the failure toast.
     */
    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
        viewModel.trackUploadInfo(barrage, "publish_fail", HashMap<String, Any?>().apply {
            put("error_code", responseCode.code)
            put("error_msg", errorMessage)
        })
        viewModel.publishBarrage(barrage)

        ToastUtil.showToast(R.string.whale_barrage_publish_failed)
    }

    /**
     * The message of a thrown error can be null, and it is tracked as it is.
     */
    override fun onError(throwable: Throwable) {
        viewModel.trackUploadInfo(barrage, "publish_fail_error", HashMap<String, Any?>().apply {
            put("error_msg", throwable.message)
        })
        viewModel.publishBarrage(barrage)

        ToastUtil.showToast(R.string.whale_barrage_publish_failed)
    }
}
