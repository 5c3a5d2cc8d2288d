/*
 * Turns each barrage list from the player base class into LiveData events. On every change it
 * compares the new list with the previous one, emits the shown, hidden and updated barrages, then
 * publishes the full current list. lastBarrages is the state shared by the change handler, the
 * seek path, clearLastBarrages and the END status. statusResult keeps the playing flag in step
 * with play and pause actions. The tracking methods merge the params set by setTrackParams with
 * per-barrage fields before committing them, and the model registers with EventCenter2 on creation
 * and unregisters in onCleared.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.event.BarrageEvent
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BarrageViewModel2 : BarragePlayerViewModel() {

    /**
     * Copied first into every tracking map, so the fixed keys that each track method writes
     * afterwards win on a name clash.
     */
    private var trackParams: Map<String, String>? = null //外部传递的埋点参数
    var barrageEnabled = false  //用户弹幕开关状态
    /**
     * Changed only through statusResult, so it reflects the last play or pause action set or
     * posted there.
     */
    var playing = false
        private set  //播放状态

    val initBarrages = MutableLiveData<List<VoiceBarrage>>()
    val currentBarrages = MutableLiveData<List<VoiceBarrage>>()

    val hiddenBarrages = MutableLiveData<List<VoiceBarrage>>()
    val updatedBarrages = MutableLiveData<List<VoiceBarrage>>()

    val shownBarrages = MutableLiveData<List<VoiceBarrage>>()
    val barrageSwitch = MutableLiveData<Boolean>()
    val bottleSwitch = MutableLiveData<Boolean>()

    /**
     * Both setValue and postValue update playing before passing the value on; with postValue the
     * flag changes at once on the calling thread, before observers get the value on the main
     * thread.
     */
    val statusResult = object : MutableLiveData<ActionData<Any>>() {

        override fun setValue(value: ActionData<Any>?) {
            updatePlayingState(value)
            super.setValue(value)
        }

        override fun postValue(value: ActionData<Any>?) {
            updatePlayingState(value)
            super.postValue(value)
        }

    }

    val seekFlag = MutableLiveData<Boolean>()

    /**
     * Unique by equals and never trimmed here: it grows across changes until resetShownHistory,
     * and getShownHistorySize reports its size.
     */
    private val shownHistory = ArrayList<VoiceBarrage>() //已经显示过的弹幕
    /**
     * The three buffers are reused by every change and handed to their LiveData as they are, so an
     * observer that keeps the list sees it cleared and refilled on the next change.
     */
    private val shownBuffer = ArrayList<VoiceBarrage>()
    private val hiddenBuffer = ArrayList<VoiceBarrage>()
    private val updatedBuffer = ArrayList<VoiceBarrage>()
    private val lastBarrages = ArrayList<VoiceBarrage>()

    init {
        EventCenter2.getInstance().register(this)
    }

    fun getShownHistorySize(): Int {
        return shownHistory.size
    }

    //动作 1 表示开始播放，2 表示暂停
    private fun updatePlayingState(actionData: ActionData<Any>?) {
        // The cast needs action to be an Int or null; null and any value other than 1 or 2 leave
        // playing as it was.
        when ((actionData?.action as Int?)) {
            1 -> {
                playing = true
            }

            2 -> {
                playing = false
            }
        }
    }

    override fun onVoiceBarrageInit(voiceBarrages: List<VoiceBarrage>) {
        super.onVoiceBarrageInit(voiceBarrages)
        // postValue may be called off the main thread, unlike the setValue calls in
        // onVoiceBarrageChange.
        initBarrages.postValue(voiceBarrages) //只发送完整数据，为队列初始化准备
    }

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        super.onBarrageStatusChange(barrageState)

        //当播放器退出时，清空上一批弹幕
        if (barrageState.playStatus == BarrageState.PlayStatus.END) {
            lastBarrages.clear()
        }
    }

    /**
     * Must run on the main thread because it uses LiveData.setValue. Example: previous [A shown, B
     * shown] and new [B not shown, C shown] give shown [C], hidden [A, B], no updates, and
     * lastBarrages becomes [B, C].
     */
    override fun onVoiceBarrageChange(voiceBarrages: List<VoiceBarrage>) {
        shownBuffer.clear()
        hiddenBuffer.clear()
        updatedBuffer.clear()

        // Barrages that left the list count as hidden; matching here and below uses VoiceBarrage
        // equals.
        for (barrage in lastBarrages) if (!voiceBarrages.contains(barrage)) hiddenBuffer.add(barrage)

        voiceBarrages.forEach {
            //显示的时候添加到已显示的列表中
            if (it.isShown) {
                shownBuffer.add(it)
                if (it !in shownHistory) shownHistory.add(it)
            }

            // A barrage present in both lists is reported hidden if it is no longer shown, and is
            // compared field by field only if it is shown now.
            val index = lastBarrages.indexOf(it)
            if (index != -1) {
                if (!it.isShown) hiddenBuffer.add(it)
                if (it in shownBuffer) { //如果区间内的弹幕已展示则需要仔细对比判定是否已更新
                    val old = lastBarrages[index]
                    // old is the stored object equal to it, so the check sees its earlier field
                    // values; a seek flag change inside isBarrageChanged empties lastBarrages, so
                    // later barrages in this pass find no match.
                    if (isBarrageChanged(old, it)) updatedBuffer.add(it)
                }
            }
        }

        // Each of these lists is emitted only when non-empty, so a change that shows, hides or
        // updates nothing sends no event for that list.
        if (shownBuffer.size > 0) shownBarrages.setValue(shownBuffer)
        if (hiddenBuffer.size > 0) hiddenBarrages.setValue(hiddenBuffer)
        if (updatedBuffer.size > 0) updatedBarrages.setValue(updatedBuffer)

        // currentBarrages holds this same ArrayList, so clearLastBarrages, onSeek and the END
        // status also empty what its observers see.
        lastBarrages.clear()
        lastBarrages.addAll(voiceBarrages)
        currentBarrages.setValue(lastBarrages) //更新弹幕列表
    }

    //清除之前的弹幕列表
    fun clearLastBarrages() {
        lastBarrages.clear()
    }

    //播放进度标记变化时触发 seek，其余状态有差异即视为已更新
    private fun isBarrageChanged(old: VoiceBarrage, new: VoiceBarrage): Boolean {
        if (old.isPlaySeekFlag != new.isPlaySeekFlag) {
            onSeek(new.getStartTime())
        }

        if (old.isMute != new.isMute) return true
        if (old.barrageInfo?.pathIndex != new.barrageInfo?.pathIndex) return true
        if (old.mIsFav != new.mIsFav) return true
        if (old.mUser?.isFollowUser() != new.mUser?.isFollowUser()) return true
        if (old.canSendBottle() != new.canSendBottle()) return true
        return false
    }

    /**
     * Writes the inherited playTime from the barrage start time and empties lastBarrages for the
     * rest of the current pass; onVoiceBarrageChange refills it at its end.
     */
    private fun onSeek(position: Int) {
        playTime = position.toLong()
        lastBarrages.clear()
    }

    fun setTrackParams(barrageProperties: Map<String, String>) {
        this.trackParams = barrageProperties
    }

    fun resetShownHistory() {
        shownHistory.clear()
    }

    /**
     * buildTrackParams takes a WhaleVideoComment, so a VoiceBarrage is accepted here as one.
     */
    fun trackBarrageClick(barrage: VoiceBarrage) {
        val params: HashMap<String, String> = buildTrackParams(barrage)
        UtTrackHelper.commitTrack(
            "视频播放页",
            "点击弹幕",
            params
        )
    }

    /**
     * is_comment_self compares the author's user_id, as a string, with the current user id; when
     * there is no user, comment_author_id is sent as an empty string.
     */
    private fun buildTrackParams(comment: WhaleVideoComment): HashMap<String, String> {
        val params = HashMap<String, String>()
        trackParams?.let {
            params.putAll(it)
        }
        params["is_comment_self"] =
            (comment.mUser?.let { it.user_id.toString() } == UserManager.getInstance()
                .userId).toString()
        params["comment_id"] = comment.mCommentId.toString()
        params["comment_duration"] =
            comment.mVoiceContent.voiceDuration.toString()
        var authorId: String? = ""
        comment.mUser?.let {
            authorId = it.user_id.toString()
        }
        params["comment_author_id"] = authorId ?: ""
        return params
    }

    /**
     * is_open is sent as "true" or "false" here but as "1" or "0" by the bottle switch; a null
     * pageName falls back to the video play page name.
     */
    fun trackClickBarrageSwitch(isOpen: Boolean, pageName: String? = null) {
        val params = HashMap<String, String>()
        trackParams?.let {
            params.putAll(it)
        }
        params["is_open"] = isOpen.toString()
        UtTrackHelper.commitTrack(
            pageName ?: "视频播放页",
            "点击弹幕开关",
            params
        )
    }

    fun trackClickThrowBottleSwitch(isOpen: Boolean, pageName: String?) {
        val params = HashMap<String, String>()
        trackParams?.let {
            params.putAll(it)
        }
        params["is_open"] = if (isOpen) "1" else "0"
        UtTrackHelper.commitTrack(
                pageName ?: "视频播放页",
                "点击扔漂流瓶开关",
                params
        )
    }

    /**
     * A null event is tracked as a closed switch, with the default page name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BarrageEvent?) {
        trackClickBarrageSwitch(event?.isOpen ?: false)
    }

    fun trackClickBarragePick(
        pageName: String,
        eventName: String,
        whaleVideoComment: WhaleVideoComment,
        isPick: Boolean = false
    ) {
        val params: HashMap<String, String> = buildTrackParams(whaleVideoComment)
        // is_pick is added only for the pick click event name; for any other event name isPick is
        // ignored.
        if (eventName == "点击PICK") {
            params["is_pick"] = isPick.toString()
        }
        UtTrackHelper.commitTrack(pageName, eventName, params)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

}
