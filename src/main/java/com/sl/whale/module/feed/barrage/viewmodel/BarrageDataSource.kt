/*
 * Keeps the text and voice barrages of one work, together with a shared BarrageState, and turns
 * calls from the app layer into Observer callbacks. Each mutator changes the lists or the state in
 * place and then notifies every registered observer with lists built from clone() of each barrage.
 * updatePlayProgress recomputes which barrages are shown at a play offset and notifies only when
 * visibility changed or the state is SEEK. Picking puts a voice barrage on one of tracks 1 to 4,
 * chosen by time overlap, with at most 50 picked at once. Observers stay in a plain list until
 * detachObservers is called.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.BarrageTextLayout
import com.sl.whale.module.feed.barrage.model.TextBarrage
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.profile.util.WhaleSharePreference
import java.util.Random

class BarrageDataSource {
    /**
     * Kept in insertion order; getTextBarragesOnPath and the collision pass in addTextBarrage
     * depend on that order.
     */
    private val textBarrages: ArrayList<TextBarrage> = ArrayList()
    private val voiceBarrages: ArrayList<VoiceBarrage> = ArrayList()
    /**
     * Notified in the order added; adding the same observer twice makes it receive every callback
     * twice.
     */
    private val observers: ArrayList<Observer> = ArrayList()

    /**
     * Zero means not yet loaded. The first overlap found in findPickPathIndex fills it from the
     * preference "pickBarrageMaxCrossTime", which defaults to 3000, and later calls reuse that
     * value.
     */
    private var maxCrossTime = 0

    /**
     * 播放状态定义
     */
    private var barrageState = BarrageState()

    /**
     * 一个声音弹幕的框体
     */
    private var preVoiceBarrage = BarrageTextLayout()

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs.
     */
    interface Observer {
        fun onTextBarrageChange(textBarrages: List<TextBarrage>) {}
        fun onVoiceBarrageChange(voiceBarrages: List<VoiceBarrage>) {}
        fun onVoiceBarrageInit(voiceBarrages: List<VoiceBarrage>) {}
        fun onPreVoiceBarrageChange(preBarrage: BarrageTextLayout) {}
        fun onBarrageStatusChange(barrageState: BarrageState) {}
        fun onMoveTrack(voiceBarrage: VoiceBarrage) {}
        fun onPlayTimeChange(time: Long) {}//弹幕的播放时间发生变化需要回调
    }

    /**
     * 使用此方法添加观察者
     */
    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    private fun clearObservers() {
        observers.clear()
    }

    /**
     * 获取声音弹幕里的最早一个的时间
     */
    fun getEarliestStartTime(): Int {
        // -1 stands for "no barrage seen" and is what an empty list returns. For starts 4000 then
        // 1500: maxOf(-1, 4000) gives 4000, then minOf(4000, 1500) gives 1500.
        var earliestTime = -1
        for (voiceBarrage in voiceBarrages) {
            val startTime = voiceBarrage.getStartTime()
            earliestTime = if (earliestTime == -1) {
                maxOf(earliestTime, startTime)
            } else {
                minOf(earliestTime, startTime)
            }
        }
        return earliestTime
    }


    /**
     * Removes only the first barrage whose contains(commentId) is true, and notifies even when
     * nothing matched.
     */
    fun removeVoiceBarrage(commentId: Long) {
        val iterator = voiceBarrages.iterator()
        while (iterator.hasNext()) {
            val voiceBarrage = iterator.next()
            if (voiceBarrage.contains(commentId)) {
                iterator.remove()
                break
            }
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 是否已有【声音弹幕】（包含预览弹幕）
     */
    /** Number of voice barrages of the work. */
    fun getBarrageCount(): Int = voiceBarrages.size

    /** Number of pick tracks (1 to 4) that hold at least one picked barrage. */
    fun getPathCount(): Int = (1..4).count { getPickedVoiceBarragesOnPath(it).isNotEmpty() }

    /** Whether the voice of this barrage is being downloaded now. */
    fun isDownloading(commentId: Long): Boolean = findVoiceBarrage(commentId)?.isDownLonging == true

    /** Files of the downloaded voices, to delete when the work is left. */
    fun getDownloadedFiles(): MutableList<String> =
        voiceBarrages.filter { it.hasBeenDownLoad && it.localFilePath.isNotEmpty() }.map { it.localFilePath }.toMutableList()

    /**
     * Matches on commentId or apiCommentId, as findVoiceBarrage does.
     */
    fun hasVoiceBarrage(commentId: Long): Boolean {
        return findVoiceBarrage(commentId) != null
    }


    /**
     * 是否【本地弹幕】
     */
    fun isLocalVoiceBarrage(commentId: Long): Boolean {
        val voiceBarrage = findVoiceBarrage(commentId)
        // An unknown id gives false.
        return voiceBarrage?.isLocal() == true
    }

    /**
     * APP层需要调用这个接口来刷新文字弹幕
     */
    fun addTextBarrages(barrageList: List<TextBarrage>) {
        // Appends the list as given, without the track choice and collision shifting that
        // addTextBarrage applies.
        textBarrages.addAll(barrageList)
        notifyTextBarrageChange()
    }

    /**
     * 添加声音弹幕并通知初始化
     */
    fun addVoiceBarrages(barrageList: List<VoiceBarrage>) {
        voiceBarrages.addAll(barrageList)
        // The init callback receives the live voiceBarrages list itself, so later changes show
        // through it; the change callback that follows receives clones.
        notifyVoiceBarrageInit(voiceBarrages)
        notifyVoiceBarrageChange()
    }

    private fun notifyVoiceBarrageInit(barragesList: List<VoiceBarrage>) {
        for (observer in observers) {
            observer.onVoiceBarrageInit(barragesList)
        }
    }



    /**
     * APP层通知正在播放还是暂停等等
     */
    fun setPlayStatus(playStatus: BarrageState.PlayStatus) {
        // Each status setter notifies only on a real change, so setting the same value again does
        // nothing.
        if (barrageState.playStatus != playStatus) {
            barrageState.playStatus = playStatus
            notifyBarrageStatusChange()
        }
    }

    /**
     * APP层通知是否静音
     */
    fun setMuteStatus(muteStatus: BarrageState.MuteStatus) {
        if (barrageState.muteStatus != muteStatus) {
            barrageState.muteStatus = muteStatus
            notifyBarrageStatusChange()
        }
    }

    /**
     * APP层通知是否隐藏弹幕
     */
    fun setBarragePlayStatus(barragePlayStatus: BarrageState.BarragePlayStatus) {
        if (barrageState.barragePlayStatus != barragePlayStatus) {
            barrageState.barragePlayStatus = barragePlayStatus
            notifyBarrageStatusChange()
        }
    }

    /**
     * APP层通知是否显示views
     */
    fun setViewStatus(viewStatus: BarrageState.ViewStatus) {
        if (barrageState.viewStatus != viewStatus) {
            barrageState.viewStatus = viewStatus
            notifyBarrageStatusChange()
            //在显示和隐藏之间切换时，需要暂停时同步弹幕的显示状态
            if (barrageState.playStatus == BarrageState.PlayStatus.PAUSE) {
                // Uses the stored currentPlayTime, so the paused position is only right if
                // setCurrentPlayTime ran before.
                updatePlayProgress(barrageState.currentPlayTime)
            }
        }
    }

    /**
     * 设置弹幕状态
     */
    fun setEnableStatus(enableStatus: BarrageState.EnableStatus) {
        if (barrageState.enableStatus != enableStatus) {
            barrageState.enableStatus = enableStatus
            notifyBarrageStatusChange()
        }
    }

    /**
     * 添加一条文字弹幕，并按碰撞调整同一轨道上弹幕的开始时间
     */
    fun addTextBarrage(barrage: TextBarrage) {
        //startTime参数设置成当前时间，带动后面的弹幕轨道变动
        barrage.startTime = barrageState.currentPlayTime
        // nextInt(3) yields 0 to 2, so text barrages land on tracks 1 to 3.
        barrage.pathIndex = Random().nextInt(3) + 1
        barrage.withCircle = true
        // Snapshot of the barrages already on that track in insertion order; the new barrage is
        // not in it yet.
        val barrages = getTextBarragesOnPath(barrage.pathIndex)
        var hasCollided = false
        var offset: Long = 0
        // After the first collision, an item is tested again only if it is shown.
        for (index in barrages.indices) {
            val item = barrages[index]
            // 碰撞检测
            if ((!hasCollided || item.isShown)
                && (item.startTime + item.duration > barrage.startTime
                        || barrage.startTime + barrage.duration < item.startTime)
            ) {
                // On a hit, the new barrage takes the start that getBarrageOffsetTime computes
                // against the item.
                barrage.startTime = barrage.getBarrageOffsetTime(item)
                // The next item is pushed only while index is below size - 2; otherwise the
                // collision is just recorded.
                if (index < barrages.size - 2) {
                    val nextItem = barrages[index + 1]
                    val extraNeedTime = nextItem.getBarrageOffsetTime(barrage)
                    if (extraNeedTime > nextItem.startTime) {
                        // Example: if the next item must start at 8000 but starts at 6500, offset
                        // becomes 1500.
                        offset = extraNeedTime - nextItem.startTime
                    }
                    hasCollided = true
                } else {
                    hasCollided = true
                }
            }
            // From the first collision on, every visited item, including the one that collided, is
            // shifted by offset; offset stays 0 when no push was needed.
            if (hasCollided) {
                item.startTime += offset
            }
        }
        // Added after the shifting, at the end of the list, and text observers get one
        // notification.
        textBarrages.add(barrage)
        notifyTextBarrageChange()
    }

    private fun getTextBarragesOnPath(path: Int): ArrayList<TextBarrage> {
        val pathBarrages: ArrayList<TextBarrage> = ArrayList()
        for (i in textBarrages.indices) {
            val item = textBarrages[i]
            if (item.pathIndex == path) {
                pathBarrages.add(item)
            }
        }
        return pathBarrages
    }

    /**
     * 添加语音评论类型的预览弹幕
     */
    fun addPreviewVoiceBarrage(barrage: VoiceBarrage) {
        // Safe calls leave the fields untouched when barrageInfo is null.
        barrage.barrageInfo?.pickType = 0
        barrage.barrageInfo?.pathIndex = 5 //标识轨道5作为预览轨道
        upsertVoiceBarrage(barrage)
    }

    /**
     * 添加语音评论类型的拾取弹幕
     */
    fun addPickedVoiceBarrage(barrage: VoiceBarrage) {
        barrage.barrageInfo?.pickType = 0
        barrage.barrageInfo?.pathIndex = 1
        // Appended without a duplicate check, unlike upsertVoiceBarrage.
        voiceBarrages.add(barrage)
        notifyVoiceBarrageChange()
    }

    /**
     * For a known id, the stored barrage keeps its place: isPlaySeekFlag is flipped and the offset
     * is copied from the passed barrage, which is not stored. For a new id, overlapping barrages
     * on track 5 are dropped, preview() is called, and the barrage is appended.
     */
    fun upsertVoiceBarrage(barrage: VoiceBarrage) {
        val voiceBarrage = findVoiceBarrage(barrage.commentId)
        if (voiceBarrage != null) {
            // Flipping the flag changes the state observers receive even when the offset is
            // unchanged.
            voiceBarrage.isPlaySeekFlag = !voiceBarrage.isPlaySeekFlag
            val localVoiceInfo = voiceBarrage.localVoiceInfo
            if (localVoiceInfo != null) {
                barrage.localVoiceInfo?.let { localVoiceInfo.offsetTimeMillis = it.offsetTimeMillis }
            }
        } else {
            // 移除预览轨道上时间可能重合的弹幕
            val pathPreviewBarrages = getVoiceBarragesOnPath(5)
            for (preBarrage in pathPreviewBarrages) {
                if (isTimeCrossed(preBarrage, barrage)) {
                    // Removing here is allowed because the loop walks the separate list from
                    // getVoiceBarragesOnPath.
                    voiceBarrages.remove(preBarrage)
                }
            }
            barrage.preview()
            voiceBarrages.add(barrage)
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 声音评论下载完成后，记录下载路径
     */
    fun onVoiceDownloaded(commentId: Long, downloadPath: String) {
        val barrage = findVoiceBarrage(commentId)
        barrage?.localFilePath = downloadPath
        barrage?.hasBeenDownLoad = true
        // Both callbacks fire even when the id is unknown and nothing was recorded.
        notifyVoiceBarrageChange()
        notifyBarrageStatusChange()
    }

    /**
     * 语音评论上传成功后回执，把本地弹幕转换为评论数据
     */
    fun convertLocalVoiceBarrage(
        wave_tid: Long,
        productId: String,
        productUserId: String,
        commentResp: CommentPO
    ) {
        // Only LOCAL barrages whose localVoiceInfo.tempId equals wave_tid qualify; the first match
        // is converted, and nothing is notified when none matches.
        for (voiceBarrage in voiceBarrages) {
            if (voiceBarrage.fromType != VoiceBarrage.FromType.LOCAL) {
                continue
            }
            val localVoiceInfo = voiceBarrage.localVoiceInfo ?: continue
            if (localVoiceInfo.tempId == wave_tid) {
                voiceBarrage.convertCommentPOToProperties(productId, productUserId, commentResp)
                notifyVoiceBarrageChange()
                break
            }
        }
    }

    /**
     * 当前播放进度发生变化时，进行轨道等属性的刷新计算
     */
    fun updatePlayProgress(offsetTime: Long) {
        updateVoiceBarrageShown(offsetTime)
        updateTextBarrageShown(offsetTime)
    }

    private fun updateVoiceBarrageShown(offsetTime: Long) {
        var needUpdate = false
        for (voiceBarrage in voiceBarrages) {
            val isShown = voiceBarrage.checkIsPlaying(offsetTime, barrageState)
            val wasShown = voiceBarrage.isShown
            // Once set, needUpdate stays true, but the loop still visits every barrage so each
            // isShown is updated.
            if (wasShown != isShown || needUpdate) {
                needUpdate = true
            }
            voiceBarrage.isShown = isShown
        }

        // In SEEK state observers are notified even if no visibility flipped.
        if (needUpdate || barrageState.playStatus == BarrageState.PlayStatus.SEEK) {
            notifyVoiceBarrageChange()
        }
    }

    private fun updateTextBarrageShown(offsetTime: Long) {
        var needUpdate = false
        for (textBarrage in textBarrages) {
            val isShown = textBarrage.checkIsPlaying(offsetTime, barrageState)
            val wasShown = textBarrage.isShown
            if (wasShown != isShown || needUpdate) {
                needUpdate = true
            }
            textBarrage.isShown = isShown
        }

        if (needUpdate || barrageState.playStatus == BarrageState.PlayStatus.SEEK) {
            notifyTextBarrageChange()
        }

        // The preview box has its own callback, which fires only when its visibility flips.
        val wasShownPreviewBarrage = preVoiceBarrage.isVisible
        preVoiceBarrage.isVisible = preVoiceBarrage.isPlaying(offsetTime, barrageState)
        if (wasShownPreviewBarrage != preVoiceBarrage.isVisible) {
            notifyPreVoiceBarrageChange()
        }
    }

    private fun notifyPreVoiceBarrageChange() {
        for (observer in observers) {
            observer.onPreVoiceBarrageChange(preVoiceBarrage)
        }
    }

    /**
     * 更新当前播放时间
     */
    fun setCurrentPlayTime(time: Long) {
        // Only stores the time and reports it; visibility is recomputed only through
        // updatePlayProgress.
        barrageState.currentPlayTime = time
        notifyPlayTimeChange()
    }

    /**
     * Observers are kept and none is notified of the reset.
     */
    fun resetAll() {
        clearVoiceBarrages()
        clearTextBarrages()
        preVoiceBarrage.reset()
        barrageState.clear()

    }

    fun clearVoiceBarrages() {
        voiceBarrages.clear()
    }

    fun clearTextBarrages() {
        textBarrages.clear()
    }

    /**
     * 需要手动去除引用
     */
    fun detachObservers() {
        clearObservers()
    }

    /***
     * 拾取声音弹幕
     */
    fun pickVoiceBarrage(commentId: Long): Boolean {
        // Returns true only when the barrage was picked and observers were notified.
        var needUpdate = false
        val pickedBarrage = findVoiceBarrage(commentId)
        if (pickedBarrage != null) {
            val pickedCount = getPickedCount()
            // Same cap of 50 as isPickedFull and canPickVoiceBarrage.
            if (pickedCount < 50) {
                if (pickedCount > 0) {
                    // 决定选择哪个拾取轨道
                    val pathIndex = findPickPathIndex(pickedBarrage)
                    // -1 means every track had an overlap that stays even after narrowing by
                    // maxCrossTime.
                    if (pathIndex != -1) {
                        pickedBarrage.pick(pathIndex)
                        needUpdate = true
                    }
                } else {
                    // The first pick goes through pickToPreviewPath, which drops every barrage not
                    // on track 5, and then lands on track 1.
                    pickToPreviewPath(pickedBarrage)
                    pickedBarrage.pick(1)
                    needUpdate = true
                }
            }
            if (needUpdate) {
                notifyVoiceBarrageChange()
            }
        }
        return needUpdate
    }

    /**
     * 勾选算法：找到合适的放入轨道
     */
    private fun findPickPathIndex(pickedBarrage: VoiceBarrage): Int {
        // Walks tracks 1 to 4, and the first track with no overlap wins. A track whose overlaps
        // all vanish once narrowed by maxCrossTime is recorded in crossItems with its overlap
        // count. A track with any overlap that stays after narrowing is dropped from crossItems
        // and not scanned further. With no free track, the recorded track with the fewest overlaps
        // wins.
        var pathIndex = -1
        val crossItems = HashMap<Int, Int>()
        for (i in 1..4) {
            var intersect = true
            val pathBarrages = getPickedVoiceBarragesOnPath(i)
            for (item in pathBarrages) {
                if (isTimeCrossed(item, pickedBarrage)) {
                    if (maxCrossTime == 0) {
                        maxCrossTime = WhaleSharePreference.getInstance().getIntForWhale(
                            "pickBarrageMaxCrossTime",
                            3_000
                        )
                    }
                    // Example with maxCrossTime 3000: item 0..5000 and picked 3000..8000 overlap
                    // by 2000; narrowed, the item ends at 2000 ≤ 3000, so this is false and the
                    // track is only counted.
                    val hasTimeBroaden = isTimeCrossed(
                        item, pickedBarrage,
                        maxCrossTime
                    )
                    intersect = false
                    if (!hasTimeBroaden) {
                        val preCount = crossItems[i]
                        if (preCount == null) {
                            crossItems[i] = 1
                        } else {
                            crossItems[i] = preCount + 1
                        }
                    } else {
                        if (crossItems.containsKey(i)) {
                            crossItems.remove(i)
                        }
                        break
                    }
                }
            }
            if (intersect) {
                pathIndex = i
                break
            }
        }
        if ((pathIndex == -1) && (crossItems.size > 0)) {
            val entries = ArrayList(crossItems.entries)
            // Sorting by count puts the track with the fewest tolerated overlaps first.
            entries.sortWith(EntryValueComparator())
            //选取相交冲突次数最少的一个轨道
            pathIndex = entries[0].key
        }
        return pathIndex
    }

    /**
     * 拾取数量是否已满
     */
    fun isPickedFull(): Boolean {
        return getPickedCount() >= 50
    }

    /**
     * 弹幕是否还能被拾取到某个轨道
     */
    fun canPickVoiceBarrage(barrage: VoiceBarrage?): Boolean {
        // A null barrage gives false. Otherwise it runs the same track search as pickVoiceBarrage
        // without picking anything.
        return barrage != null && getPickedCount() < 50 && findPickPathIndex(barrage) != -1
    }

    /**
     * 获取弹幕所在轨道，找不到时返回-1
     */
    fun getVoiceBarragePathIndex(commentId: Long): Int {
        val barrage = findVoiceBarrage(commentId)
        return barrage?.pathIndex ?: -1
    }

    /**
     * 判断两条弹幕的时间是否相交，timeBroaden为时间范围的扩大参数
     */
    private fun isTimeCrossed(
        barrage: VoiceBarrage, pickedBarrage: VoiceBarrage,
        timeBroaden: Int = 0
    ): Boolean {
        // timeBroaden moves the first barrage's start later and its end earlier by that amount.
        // With 0, intervals that only touch do not count: for 0..5000 against 5000..8000, result2
        // is true, so the result is false.
        val result1 = barrage.getStartTime() + timeBroaden >=
                pickedBarrage.getStartTime() + pickedBarrage.duration
        val result2 = barrage.getStartTime() + barrage.duration - timeBroaden <=
                pickedBarrage.getStartTime()
        return !(result1 || result2)
    }

    /**
     * Only picked barrages count, and a null pathIndex never matches.
     */
    private fun getPickedVoiceBarragesOnPath(path: Int): ArrayList<VoiceBarrage> {
        val pickedBarrages: ArrayList<VoiceBarrage> = ArrayList()
        for (i in voiceBarrages.indices) {
            val item = voiceBarrages[i]
            if (item.isPicked) {
                val pathIndex = item.pathIndex
                if (pathIndex == null || path != pathIndex) continue
                pickedBarrages.add(item)
            }
        }
        return pickedBarrages
    }

    private fun getVoiceBarragesOnPath(path: Int): ArrayList<VoiceBarrage> {
        val voiceBarrages: ArrayList<VoiceBarrage> = ArrayList()
        for (i in this.voiceBarrages.indices) {
            val item = this.voiceBarrages[i]
            val pathIndex = item.pathIndex
            if (pathIndex == null || path != pathIndex) continue
            voiceBarrages.add(item)
        }
        return voiceBarrages
    }

    fun getPickedCount(): Int {
        var count = 0
        for (barrage in voiceBarrages) {
            if (barrage.isPicked) {
                count++
            }
        }
        return count
    }

    /**
     * 准备好把弹幕拾取到预览轨道
     */
    private fun pickToPreviewPath(barrage: VoiceBarrage) {
        // Everything except track 5 barrages is removed from the list before the pick, including
        // previously picked ones.
        val iterator = voiceBarrages.iterator()
        while (iterator.hasNext()) {
            val voiceBarrage = iterator.next()
            if (voiceBarrage.pathIndex != 5) {
                iterator.remove()
            }
        }
        barrage.pick(1)
        //如果已有相同id的弹幕，则不再重复添加
        if (!hasVoiceBarrage(barrage.commentId)) {
            voiceBarrages.add(barrage)
        }
    }

    fun removePickedVoiceBarrage(commentId: Long) {
        val pickedBarrage = findVoiceBarrage(commentId)
        pickedBarrage?.unPick()
        // For an unknown id nothing is removed, but observers are still notified.
        voiceBarrages.remove(pickedBarrage)
        notifyVoiceBarrageChange()
    }

    fun praiseVoiceBarrage(commentId: Long) {
        val barrage: VoiceBarrage? = findVoiceBarrage(commentId)
        barrage?.praise()
        notifyVoiceBarrageChange()
    }

    fun unPraiseVoiceBarrage(commentId: Long) {
        val barrage: VoiceBarrage? = findVoiceBarrage(commentId)
        barrage?.unPraise()
        notifyVoiceBarrageChange()
    }

    fun muteVoiceBarrage(commentId: Long) {
        val barrage: VoiceBarrage? = findVoiceBarrage(commentId)
        barrage?.isMute = true
        barrage?.isMuteReal = true
        notifyVoiceBarrageChange()
    }

    /**
     * The target barrage keeps its own isMuteReal while every other one gets isMute true.
     * isMuteReal is left as it was, so unmuteAllVoiceBarrages can restore each barrage's own
     * setting.
     */
    fun muteOtherVoiceBarrages(commentId: Long) {
        for (barrage in voiceBarrages) {
            val exWhenFalse = if (barrage.contains(commentId)) {
                barrage.isMuteReal
            } else {
                true
            }
            barrage.isMute = exWhenFalse
        }
        notifyVoiceBarrageChange()
    }

    fun unmuteAllVoiceBarrages() {
        for (barrage in voiceBarrages) {
            // Restores each barrage from isMuteReal, undoing muteOtherVoiceBarrages.
            barrage.isMute = barrage.isMuteReal
        }
        notifyVoiceBarrageChange()
    }

    fun unmuteVoiceBarrage(commentId: Long) {
        val barrage: VoiceBarrage? = findVoiceBarrage(commentId)
        // Notifies only if the barrage was muted.
        if (barrage != null && barrage.isMute) {
            barrage.isMute = false
            barrage.isMuteReal = false
            notifyVoiceBarrageChange()
        }
    }

    fun setReplyCount(commentId: Long, replyCount: Int) {
        val barrage: VoiceBarrage? = findVoiceBarrage(commentId)
        // An unknown id still triggers a notification.
        if (barrage == null || barrage.mReplyCount != replyCount) {
            barrage?.mReplyCount = replyCount
            notifyVoiceBarrageChange()
        }
    }

    /**
     * 调整弹幕的播放偏移时间
     */
    fun seekVoiceBarrage(commentId: Long, time: Long) {
        val barrage = findVoiceBarrage(commentId)
        if (barrage != null) {
            // Same flag flip as upsertVoiceBarrage; the offset is set only when localVoiceInfo
            // exists.
            barrage.isPlaySeekFlag = !barrage.isPlaySeekFlag
            barrage.localVoiceInfo?.offsetTimeMillis = time
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 移动本地弹幕的位置，并通知轨道移动
     */
    fun moveVoiceBarrageTrack(commentId: Long, time: Long) {
        val barrage = findVoiceBarrage(commentId)
        // Only local barrages move, and they report through onMoveTrack instead of the change
        // callback.
        if (barrage != null && barrage.isLocal()) {
            barrage.localVoiceInfo?.offsetTimeMillis = time
            notifyMoveTrack(barrage)
        }
    }

    private fun notifyMoveTrack(barrage: VoiceBarrage) {
        for (observer in observers) {
            observer.onMoveTrack(barrage)
        }
    }

    /**
     * 根据【评论id】获取弹幕
     */
    fun findVoiceBarrage(commentId: Long): VoiceBarrage? {
        // Returns the first match in list order, matching either id field.
        return voiceBarrages.firstOrNull { barrage ->
            barrage.commentId == commentId || barrage.apiCommentId == commentId
        }
    }

    /**
     * 更新可发送漂流瓶的弹幕的漂流瓶数量
     */
    fun updateBottleCount(barrageBottleCount: BarrageBottleCount) {
        for (voiceBarrage in voiceBarrages) {
            // Every eligible barrage receives the same BarrageBottleCount instance.
            if (voiceBarrage.canSendBottle()) {
                voiceBarrage.barrageInfo?.barrageBottleCount = barrageBottleCount
            }
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 获取声音评论的本地缓存文件列表
     */
    fun getLocalVoiceFilePaths(): MutableList<String> {
        // Collects both the wave and m4a paths of local barrages and skips nulls; downloaded files
        // are listed separately by getDownloadedFiles.
        val mutableList: MutableList<String> = ArrayList()
        for (voiceBarrage in voiceBarrages) {
            val localVoiceInfo = voiceBarrage.localVoiceInfo
            if (localVoiceInfo != null) {
                val wavePath = localVoiceInfo.wavePath
                if (wavePath != null) {
                    mutableList.add(wavePath)
                }
                val m4aPath = localVoiceInfo.m4aPath
                if (m4aPath != null) {
                    mutableList.add(m4aPath)
                }
            }
        }
        return mutableList
    }

    /**
     * 通知view刷新弹幕
     */
    private fun notifyVoiceBarrageChange() {
        // A new list of clones is built on each call, and every observer receives that same list
        // instance.
        val list: MutableList<VoiceBarrage> = ArrayList<VoiceBarrage>()
        for (barrage in voiceBarrages) {
            list.add(barrage.clone())
        }

        for (observer in observers) {
            observer.onVoiceBarrageChange(list)
        }
    }


    /**
     * 通知view刷新弹幕
     */
    private fun notifyTextBarrageChange() {
        val list: MutableList<TextBarrage> = ArrayList<TextBarrage>()
        for (barrage in textBarrages) {
            list.add(barrage.clone())
        }

        for (observer in observers) {
            observer.onTextBarrageChange(list)
        }
    }

    /**
     * 通知view刷新状态
     */
    private fun notifyBarrageStatusChange() {
        for (observer in observers) {
            // Each observer receives its own clone of the state.
            observer.onBarrageStatusChange(barrageState.clone())
        }
    }

    /**
     * 通知view播放时间变化
     */
    private fun notifyPlayTimeChange() {
        for (observer in observers) {
            observer.onPlayTimeChange(barrageState.currentPlayTime)
        }
    }

    companion object {
    }

    fun updateFollowState(authorId: Long, followState: Boolean) {
        for (voiceBarrage in voiceBarrages) {
            // Matched by mUser.user_id; barrages without a user are skipped.
            if (voiceBarrage.mUser?.user_id == authorId) {
                voiceBarrage.mUser?.follow(followState)
            }
        }
        notifyVoiceBarrageChange()
    }

    fun setSendBottleState(commentId: Long, hasSendBottle: Boolean) {
        val voiceBarrage: VoiceBarrage? = findVoiceBarrage(commentId)
        // Stored as 1 or 0.
        voiceBarrage?.barrageInfo?.hasSendBottle = if (hasSendBottle) 1 else 0
        notifyVoiceBarrageChange()
    }


    fun updateBindPhoneState(hasBind: Boolean) {
        for (voiceBarrage in voiceBarrages) {
            // Only barrages for which isOnlySelfVisible is true are updated.
            if (voiceBarrage.isOnlySelfVisible()) {
                voiceBarrage.updateBindPhone(hasBind)
            }
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 移除所有本地弹幕
     */
    fun removeLocalVoiceBarrages() {
        val iterator = voiceBarrages.iterator()
        while (iterator.hasNext()) {
            val voiceBarrage = iterator.next()
            if (voiceBarrage.isLocal()) {
                iterator.remove()
            }
        }
        notifyVoiceBarrageChange()
    }

    /**
     * 外部自行处理VoiceBarrage属性时，需要手动刷新notifyVoiceBarrageChange
     */
    fun notifyVoiceBarrageRefresh() {
        notifyVoiceBarrageChange()
    }

    /**
     * 执行弹幕的操作列表：1 同步播放位置，2 静音其他弹幕
     */
    fun applyVoiceBarrageActions(mainCommentId: Long, actions: MutableList<Int>) {
        // Actions run in list order and unknown codes are ignored. Observers are notified even
        // when mainCommentId is not found.
        val mainBarrage = findVoiceBarrage(mainCommentId)
        if (mainBarrage != null) {
            for (action in actions) {
                when (action) {
                    1 -> {
                        mainBarrage.isPlaySeekFlag = !mainBarrage.isPlaySeekFlag
                        // Copies the barrage's own offsetTime into localVoiceInfo, when present,
                        // and flips the seek flag as seekVoiceBarrage does.
                        mainBarrage.localVoiceInfo?.offsetTimeMillis = mainBarrage.offsetTime.toLong()
                    }
                    2 -> {
                        // This notifies on its own, so action 2 leads to a second notification at
                        // the end.
                        muteOtherVoiceBarrages(mainCommentId)
                    }
                }
            }
        }
        notifyVoiceBarrageChange()
    }
}
