/*
 * Holds the publish screen's choices (topics, the public flag and the drift-bottle flag) and opens
 * the pickers that feed them. initProject must run first: it sets the lateinit project, loads the
 * drift-bottle default from preferences and seeds the first topic. Topic and friend picks come
 * back as activity results, which the owning activity passes to onTopicSelectResult and
 * onFriendChooseResult. Each change is pushed to observers with LiveData postValue, and
 * buildPublishParams reads the current flags.
 */
package com.sl.whale.module.produce.publish

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.Uri
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack
import java.util.UUID

class PublishViewModel : KtxContext() {
    companion object {
        private const val REQUEST_CODE_TOPIC_SELECT = 101
        private const val REQUEST_CODE_FRIEND_SELECT = 102
        private const val PARAM_SONG_ID = "song_id"
        private const val PARAM_CONTENT = "key_content"
        private const val PARAM_COVER = "key_cover"
        private const val PARAM_COVER_URI = "key_cover_uri"
        private const val RESULT_KEY_CONTENT = "key_content"
    }

    /**
     * Set only by initProject; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mProject: KtvProject
    private var isPublic = false
    private val topics: ArrayList<String> = ArrayList()
    private var sendDriftBottle = true
    /**
     * The Boolean marks the source: true for topics added by initProject or addTopic, false for
     * picker results. The posted list is the live topics list itself, not a copy.
     */
    val topicLiveData = MutableLiveData<Pair<Boolean, ArrayList<String>>>()
    val commentUserLiveData = MutableLiveData<CommentUserPO>()
    private val publicLiveData = MutableLiveData<Boolean>()
    private val driftBottleLiveData = MutableLiveData<Boolean>()

    fun initProject(project: KtvProject, whaleSong: WhaleSearchSongResp?) {
        this.mProject = project
        // Defaults to true when the preference has never been written.
        sendDriftBottle = WhaleSharePreference.getInstance().getBooleanForWhale("select_send_drift_bottle", true)
        publicLiveData.postValue(isPublic)
        driftBottleLiveData.postValue(sendDriftBottle)

        (whaleSong?.fromTopicName ?: this.mProject.mFromFeedVO?.fromTopicName)?.let {
            // The song's topic is used whenever it is non-null; only a null one falls back to the
            // feed's topic. An empty result adds nothing.
            if (!it.isNullOrEmpty()) {
                topics.add(it)
                topicLiveData.postValue(true to topics)
            }
        }
    }

    fun addTopic(topic: String) {
        if (topic.isNullOrEmpty()) {
            return
        }
        topics.add(topic)
        topicLiveData.postValue(true to topics)
    }

    fun setPublic(value: Boolean) {
        this.isPublic = value
        publicLiveData.postValue(isPublic)
    }

    fun setSendDriftBottle(value: Boolean) {
        this.sendDriftBottle = value
        driftBottleLiveData.postValue(sendDriftBottle)
    }

    fun buildPublishParams(): HashMap<String, Any> {
        val params: HashMap<String, Any> = HashMap()
        params["is_drift_bottle"] = if (sendDriftBottle) 1 else 0
        // is_public is sent as 0 when isPublic is true and as 1 when it is false.
        params["is_public"] = if (isPublic) 0 else 1
        return params
    }


    fun chooseTopics(songId: Long?, cover: String?, coverUri: Uri?, content: String?, maxCount: Int, receiveActivity: Activity) {
        // A limit of 1 turns the pick into a replacement, so existing topics are dropped before
        // the picker opens. The picker opens only while fewer than maxCount topics are held, so a
        // limit of 0 never opens it.
        if (maxCount == 1) {
            topics.clear()
        }
        if (topics.size < maxCount) {
            openTopicSelect(songId, cover, coverUri, content, receiveActivity)
        }
    }


    fun openTopicSelect(songId: Long?, cover: String?, coverUri: Uri?, content: String?, receiveActivity: Activity) {
        Navigator.create("expectopatronum://topic_select")
                .withNumber(PARAM_SONG_ID, songId)
                .withString(PARAM_COVER, cover)
                .withParcelable(PARAM_COVER_URI, coverUri)
                .withString(PARAM_CONTENT, content)
                .forResult(REQUEST_CODE_TOPIC_SELECT, receiveActivity)
                .navigate()

    }

    fun onTopicSelectResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Accepts any result code; a non-null intent for this request whose content is non-empty
        // adds a topic.
        if (requestCode == REQUEST_CODE_TOPIC_SELECT && intent != null) {
            intent.extras?.let {
                val content = it.getString(RESULT_KEY_CONTENT)
                if (content != null && content.isNotEmpty()) {
                    topics.add(content)
                    topicLiveData.postValue(false to topics)
                }
            }
        }
    }

    fun removeTopic(name: String) {
        // Removes the first matching entry and posts no LiveData update.
        topics.remove(name)
    }

    fun openFriendChooser(receiveActivity: Activity) {
        Navigator.create("expectopatronum://comment_choose_friend")
                .forResult(REQUEST_CODE_FRIEND_SELECT, receiveActivity)
                .prepare()
                .navigate()
    }

    fun onFriendChooseResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only an OK result for the friend request is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FRIEND_SELECT && intent != null) {
            val userName = intent.getStringExtra(CommentBottomSheetDialogFragment.userNameKey())
            val userId = intent.getLongExtra(CommentBottomSheetDialogFragment.userIdKey(), 0)
            // The id defaults to 0 when the extra is missing, so only a positive id posts a user,
            // whose display name gets an @ prefix.
            if (userId > 0) {
                val commentGo = CommentUserPO()
                commentGo.name = "@$userName"
                commentGo.user_id = userId
                commentUserLiveData.postValue(commentGo)
                LogTrack.log("userName:$userName")
            }
        }
    }

    fun openDriftBottleInfo(isPublish: Boolean = false) {
        // Appends type=1 when opened from publishing and type=0 otherwise.
        val url = H5UrlManager.getH5Link("drift_bottle_info_page_link") + "?type="
        var finalUrl = url + if (isPublish) 1 else 0
        // A new random page id is generated on each call.
        val pageId = UUID.randomUUID().toString()
        Navigator.create("expectopatronum://webPageTransparent")
                .withString("webURL", finalUrl)
                .withString("page_id", pageId)
                .navigate()
    }
}
