/*
 * Fills duet details from a FeedVO through fromFeedVO, which returns the same instance for
 * chaining. Only that method can set the public fields. videoId and duetAvailable are kept private
 * and are not exposed. For duet-mode feeds the data comes from the participant whose videoId
 * matches the feed's originDuetVideoId; for other feeds it comes from the feed itself.
 */
package com.sl.whale.module.feed.list.model

import android.text.TextUtils

import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import com.sl.whale.module.produce.record.status.RecordMode

class DuetInfo {

    var userId = 0L
        private set

    var beginTime = 0
        private set

    var endTime = 0
        private set

    var voiceLengthSec = 0
        private set

    var duetPitchLevel = 0
        private set

    var duetAccAlignOffset = 0
        private set

    var originDuetVideoId = 0L
        private set

    var userName = ""
        private set

    var avatar = ""
        private set

    var audioUrl = ""
        private set

    var duetAudioUrl = ""
        private set


    private var videoId = 0L

    private var duetAvailable = 0


    /**
     * Changes this object in place. In duet mode every field keeps its previous value if no
     * participant matches, and duetAudioUrl is only set on this branch.
     */
    fun fromFeedVO(vo: FeedVO): DuetInfo {
        if (vo.isChorus == RecordMode.DUET.value) {
            vo.chorusInfo?.participateUserInfo?.forEach { value: ParticipateUserInfoV1? ->
                value?.let {
                    // Every matching participant is applied, so with duplicates the last match
                    // wins. User and duet audio fields come from the participant; timing, origin
                    // id and audioUrl come from the feed.
                    if (vo.originDuetVideoId == it.videoId) {
                        // A null participant userId becomes 0.
                        userId = it.userId?.toLong() ?: 0

                        userName = it.userName ?: ""

                        avatar = it.headFile ?: ""

                        videoId = it.videoId

                        duetAvailable = it.isDuetAvailable

                        duetPitchLevel = it.duetPitchLevel

                        duetAccAlignOffset = it.duetAccAlignOffset

                        duetAudioUrl = it.audioUrl ?: ""

                        beginTime = vo.beginTime

                        endTime = vo.endTime

                        voiceLengthSec = vo.voiceLengthSec

                        originDuetVideoId = vo.originDuetVideoId

                        audioUrl = vo.audioUrl
                    }
                }
            }
        } else {
            userId = vo.userId

            userName = vo.userName

            avatar = vo.avatar

            audioUrl = vo.audioUrl

            // 解析失败时保留原值
            videoId = try {
                // A null or empty id gives 0; for example "123" gives 123.
                vo.id.takeIf { !TextUtils.isEmpty(vo.id) }?.toLong() ?: 0L
            } catch (e: Exception) {
                videoId
            }

            duetAvailable = vo.duetAvailable

            beginTime = vo.beginTime

            endTime = vo.endTime

            voiceLengthSec = vo.voiceLengthSec

            duetPitchLevel = vo.duetPitchLevel

            duetAccAlignOffset = vo.duetAccAlignOffset

            originDuetVideoId = vo.originDuetVideoId
        }
        return this
    }
}
