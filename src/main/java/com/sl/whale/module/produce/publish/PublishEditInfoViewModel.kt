package com.sl.whale.module.produce.publish

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.Uri
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.ktx.core.KtxContext

/**
 * The publish info a user edits before publishing (G5): topics, @mentions, public or private,
 * drift bottle. Shared by the publish page and the edit page's publish panel; [PublishViewModel]
 * keeps the state and opens the pickers.
 */
class PublishEditInfoViewModel : KtxContext() {

    private val info = PublishViewModel()

    /** (added here rather than from the picker, topics) on each change of the topic list. */
    val topicLive: MutableLiveData<Pair<Boolean, ArrayList<String>>>
        get() = info.topicLiveData

    val mTopicLiveData: MutableLiveData<Pair<Boolean, ArrayList<String>>>
        get() = info.topicLiveData

    /** The friend picked in the friend chooser, to @mention. */
    val mentionUserLive: MutableLiveData<CommentUserPO>
        get() = info.commentUserLiveData

    val mAtUserLiveData: MutableLiveData<CommentUserPO>
        get() = info.commentUserLiveData

    fun initProject(project: KtvProject, whaleSong: WhaleSearchSongResp?) = info.initProject(project, whaleSong)

    fun addTopic(topic: String) = info.addTopic(topic)

    /** Opens the topic picker for the song (one topic: a new pick replaces the old). */
    fun addTopic(songId: Long?, moduleName: String?, moduleVideoUri: Uri?, topic: String?, context: Activity?) {
        context ?: return
        info.chooseTopics(songId, moduleName, moduleVideoUri, topic, 1, context)
    }

    fun chooseTopics(songId: Long?, cover: String?, coverUri: Uri?, content: String?, maxCount: Int, receiveActivity: Activity) =
        info.chooseTopics(songId, cover, coverUri, content, maxCount, receiveActivity)

    fun removeTopic(name: String) = info.removeTopic(name)

    fun handleTopicResult(requestCode: Int, resultCode: Int, data: Intent?) = info.onTopicSelectResult(requestCode, resultCode, data)

    fun onTopicSelectResult(requestCode: Int, resultCode: Int, data: Intent?) = info.onTopicSelectResult(requestCode, resultCode, data)

    fun chooseFriend(activity: Activity?) {
        activity?.let { info.openFriendChooser(it) }
    }

    fun openFriendChooser(activity: Activity) = info.openFriendChooser(activity)

    fun handleMentionResult(requestCode: Int, resultCode: Int, data: Intent?) = info.onFriendChooseResult(requestCode, resultCode, data)

    fun onFriendChooseResult(requestCode: Int, resultCode: Int, data: Intent?) = info.onFriendChooseResult(requestCode, resultCode, data)

    fun setPublic(value: Boolean) = info.setPublic(value)

    fun setSendDriftBottle(value: Boolean) = info.setSendDriftBottle(value)

    fun openDriftBottleInfo(isPublish: Boolean = false) = info.openDriftBottleInfo(isPublish)

    /** is_drift_bottle and is_public (1/0) for the publish call and its tracking. */
    fun buildPublishParams(): HashMap<String, Any> = info.buildPublishParams()
}
