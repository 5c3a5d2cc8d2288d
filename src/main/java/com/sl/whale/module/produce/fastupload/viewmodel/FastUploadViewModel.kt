/*
 * Tracks one gallery video chosen for fast upload and opens the publish page with it. selectMedia
 * accepts only a video of at most 300 seconds in a supported format, and announces the choice
 * through mediaLiveData. publish checks the same rules again, plus that the file still exists,
 * before navigating. The referral and topic values come from the Intent given to setIntent, and
 * become empty strings when the intent or its extra is missing.
 */
package com.sl.whale.module.produce.fastupload.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.text.format.DateUtils
import com.sl.whale.R
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.module.produce.publish.PublishType
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class FastUploadViewModel : KtxContext() {

    private val mediaLiveData = MutableLiveData<GalleryPreviewData>()
    fun getMediaLiveData(): MutableLiveData<GalleryPreviewData> {
        return mediaLiveData
    }

    /**
     * Null when nothing is picked, when the picked item is not a video, or when the last pick
     * failed a check.
     */
    private var selectedVideo: GalleryVideoMedia? = null
    fun getSelectedVideo(): GalleryVideoMedia? {
        return selectedVideo
    }

    private var intent: Intent? = null
    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    /**
     * A null list, or an item that is not a GalleryVideoMedia, clears the selection without a
     * toast. A 300,000 ms video passes and a 301,000 ms one is rejected. An out-of-range position
     * throws from ArrayList.get.
     */
    fun selectMedia(position: Int, mediaList: ArrayList<BaseGalleryMedia>?) {
        selectedVideo = mediaList?.run { get(position) } as? GalleryVideoMedia
        selectedVideo?.let { media ->
            when {
                media.duration > 300 * DateUtils.SECOND_IN_MILLIS -> {
                    ToastUtil.showToast(R.string.whale_fast_upload_over_max)
                    selectedVideo = null
                    return
                }

                !media.isSupport -> {
                    ToastUtil.showToast(R.string.whale_fast_upload_invalid_format)
                    selectedVideo = null
                    return
                }
            }

            mediaLiveData.setValue(GalleryPreviewData(GalleryMediaType.Video, position))
        }
    }

    /**
     * Does nothing with no selection. The file check is added here because the file can vanish
     * between selection and publishing, and a failed check keeps the selection.
     */
    fun publish() {
        selectedVideo?.let { media ->
            when {
                !FileUtil.exists(media.path) -> {
                    ToastUtil.showToast(R.string.whale_fast_upload_file_not_exist_tip)
                    return
                }

                media.duration > 300 * DateUtils.SECOND_IN_MILLIS -> {
                    ToastUtil.showToast(R.string.whale_fast_upload_over_max)
                    return
                }

                !media.isSupport -> {
                    ToastUtil.showToast(R.string.whale_fast_upload_invalid_format)
                    return
                }
            }

            // Holds at most the one selected video, which is the list the publish page receives.
            val list = ArrayList<BaseGalleryMedia>().apply {
                selectedVideo?.let {
                    add(it)
                }
            }
            Navigator.build("expectopatronum://publish")
                .withParam("select_media_list", list)
                .withParam(
                    "type",
                    PublishType.FastUpload.ordinal
                )
                .withParam("fast_upload_refer_page", getReferPage())
                .withParam("fast_upload_topic_id", getTopicId())
                .withParam("fast_upload_topic_name", getTopicName())
                .navigate()
        }
    }

    /**
     * Gives an empty string when no intent was set or the extra is absent; getTopicId and
     * getTopicName follow the same rule.
     */
    private fun getReferPage(): String {
        intent?.run {
            return getStringExtra("fast_upload_refer_page") ?: ""
        }
        return ""
    }

    private fun getTopicId(): String {
        intent?.run {
            return getStringExtra("fast_upload_topic_id") ?: ""
        }
        return ""
    }

    private fun getTopicName(): String {
        intent?.run {
            return getStringExtra("fast_upload_topic_name") ?: ""
        }
        return ""
    }

    /**
     * Carries only the referral page and topic id under the keys refer and topic_id, and leaves
     * out the topic name.
     */
    fun getReferParams(): Map<String, String> {
        val params = HashMap<String, String>()
        val referPage = getReferPage()
        val topicId = getTopicId()
        params["refer"] = referPage
        params["topic_id"] = topicId
        LogTrack.log("FastUploadViewModel", "getRefer: $referPage, topicId: $topicId")
        return params
    }

    companion object {
    }
}
