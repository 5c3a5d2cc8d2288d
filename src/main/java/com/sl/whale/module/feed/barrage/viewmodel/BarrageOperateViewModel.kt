/*
 * Builds the ordered list of actions shown for one selected voice barrage and forwards the user's
 * choices to an IBarrageOperation callback. loadBarrage stores the barrage, the previous barrage
 * and the pick state. It then picks the viewer's role (product owner, barrage author or other
 * user) and builds that role's operation list. An unchanged list is dropped; otherwise the list is
 * published through operationsData, and a countdown may start for the voice-align window.
 * dispatchStatus sends a tapped operation's status to the callback. Set the callback before
 * loadBarrage, because canSeparate reads it while the list is built.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer
import android.text.TextUtils
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.feed.barrage.model.BarrageOperation
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext

/**
 * 弹幕操作ViewModel
 */
open class BarrageOperateViewModel : KtxContext() {

    companion object {
        /**
         * Length of the align window after a local barrage is created: 120000 ms.
         */
        private const val CALIBRATE_EXPIRE_TIME = 2 * 60 * 1000L
        private const val CALIBRATE_KEY = "barrage_show_tip"
        private const val KEY_HAS_SHOW_SEPARATE_GUIDE = "KEY_HAS_SHOW_SEPARATE_GUIDE"
    }

    /**
     * The JvmName getters here and below keep the property getters from clashing on the JVM with
     * the explicit getX() methods.
     */
    @get:JvmName("barrageValue")
    var barrage: VoiceBarrage? = null

    private var operationCallback: IBarrageOperation? = null

    private var previousBarrage: VoiceBarrage? = null

    /**
     * pickCount and picked come from loadBarrage and are passed into the PICK operation.
     */
    private var pickCount = 0

    private var picked = false

    var showSeparateGuide = false
        private set

    @get:JvmName("progressDataValue")
    val progressData: MutableLiveData<Float> = MutableLiveData()

    fun getProgressData(): MutableLiveData<Float> = progressData

    /**
     * Reset at the start of each loadBarrage; only applyAlignOffset sets it, while the list is
     * being built.
     */
    private var canOpenOffset = false

    @get:JvmName("mutedDataValue")
    val mutedData = MutableLiveData<Boolean>()

    /**
     * Time left in the align window; it becomes the countdown length.
     */
    private var remainingMillis: Long = 0

    private var countDownTimer: CountDownTimer? = null

    fun getMutedData(): MutableLiveData<Boolean> = mutedData

    @get:JvmName("operationsDataValue")
    var operationsData = MutableLiveData<ArrayList<BarrageOperation>>()

    fun getOperationsData(): MutableLiveData<ArrayList<BarrageOperation>> = operationsData

    @get:JvmName("separateStateDataValue")
    var separateStateData: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()

    fun getSeparateStateData(): MutableLiveData<Pair<Boolean, Boolean>> = separateStateData

    fun getBarrage() = barrage

    /** 操作类型 */
    enum class Operation {
        PRAISE, /* 点赞 */
        MUTE, /* 静音 */
        COMMENT, /* 评论 */
        PICK, /* PICK */
        DELETE, /* 删除 */
        ALIGN,/* 人声对齐 */
        SEPARATE /* 霸屏操作 */

    }

    fun setOperationCallback(operationCallback: IBarrageOperation?) {
        this.operationCallback = operationCallback
    }

    fun loadBarrage(
        barrage: VoiceBarrage?,
        previous: VoiceBarrage?,
        pickCount: Int,
        picked: Boolean
    ) {
        this.barrage = barrage
        previousBarrage = previous
        this.pickCount = pickCount
        this.picked = picked
        // Cleared before the build so that a value from an earlier barrage cannot start a timer.
        canOpenOffset = false
        val operations = buildOperations(barrage)
        // When the list is unchanged, the method returns here: no timer starts, nothing is
        // published, and showSeparateGuide keeps its old value.
        if (isSameOperations(operations)) return
        // A timer runs only when an ALIGN operation was built for the same comment as the previous
        // barrage and more than 500 ms of the window are left.
        if (canOpenOffset && remainingMillis > 0){
            startCountDown(remainingMillis, 500L)
        }
        operationsData.setValue(operations)
        // Evaluated after setValue, because shouldShowSeparateGuide looks up the position of
        // SEPARATE in operationsData.value.
        showSeparateGuide = shouldShowSeparateGuide()
    }

    /**
     * Index of the first operation of the given type, or -1 when the list is unset, empty or has
     * no such operation.
     */
    fun indexOfOperation(operation : Operation):Int{
        operationsData.value?.let { data ->
            if (data.isEmpty()){
                return -1
            }
            data.forEachIndexed { index, barrageOperation ->
                if (barrageOperation.operate == operation){
                    return index
                }
            }
        }
        return -1
    }

    /**
     * True only when both lists are non-empty, the same size and equal element by element; an
     * empty or unset list always counts as different, so it is always published.
     */
    private fun isSameOperations(operations: ArrayList<BarrageOperation>?): Boolean {
        operationsData.value?.let {
            operations?.let { array ->
                if (it.size != 0 && array.size != 0 && it.size == array.size) {
                    for (index in array.indices) {
                        val data = it[index]
                        val operation = array[index]
                        if (data != operation) return false
                    }
                    return true
                }
            }
        }
        return false
    }

    fun isCurrentBarrage(data: VoiceBarrage): Boolean {
        return barrage == data
    }

    private fun buildOperations(barrage: VoiceBarrage?): ArrayList<BarrageOperation> {
        // The product owner is checked first, so a user who owns both the product and the barrage
        // gets the owner list.
        return when (resolveRole(barrage)) {
            0 -> buildProductOwnerOperations(barrage)
            1 -> buildAuthorOperations(barrage)
            else -> buildViewerOperations(barrage)
        }
    }

    /**
     * Order: ALIGN (if allowed), PRAISE, COMMENT (not on the product page), SEPARATE (if allowed),
     * DELETE (not for a separate barrage), MUTE.
     */
    private fun buildAuthorOperations(barrage: VoiceBarrage?): ArrayList<BarrageOperation> {
        val operations = arrayListOf<BarrageOperation>()
        // ALIGN appears only for a local barrage created within the last 120000 ms (a missing
        // createTime counts as 0, so the elapsed time is huge and ALIGN is hidden), and only when
        // it is the same comment as the previous barrage or the stored tip flag is true (default
        // true).
        if (shouldShowAlignTip(barrage)) {
            operations.add(applyAlignOffset(BarrageOperation(barrage, Operation.ALIGN)))
        }
        operations.add(BarrageOperation(barrage, Operation.PRAISE))
        if (!isOnProductPage()) {
            operations.add(BarrageOperation(barrage, Operation.COMMENT))
        }
        if (canSeparate()) {
            operations.add(BarrageOperation(barrage, Operation.SEPARATE))
        }
        if (barrage?.isSeparateBarrage() != true) {
            operations.add(BarrageOperation(barrage, Operation.DELETE))
        }
        operations.add(BarrageOperation(barrage, Operation.MUTE))
        return operations
    }

    //是否可以霸屏
    private fun canSeparate() =
        operationCallback?.isSupportSeparate() == true && isAuthorOf(
            UserManager.instance.getUserId(),
            barrage
        )

    /**
     * Other users always get PRAISE, COMMENT and MUTE, in that order.
     */
    private fun buildViewerOperations(barrage: VoiceBarrage?): ArrayList<BarrageOperation> {
        val operations = arrayListOf<BarrageOperation>()
        operations.add(BarrageOperation(barrage, Operation.PRAISE))
        operations.add(BarrageOperation(barrage, Operation.COMMENT))
        operations.add(BarrageOperation(barrage, Operation.MUTE))
        return operations
    }

    /**
     * The product owner gets ALIGN only when they also wrote the barrage; PICK and DELETE are left
     * out for a separate barrage.
     */
    private fun buildProductOwnerOperations(barrage: VoiceBarrage?): ArrayList<BarrageOperation> {
        val operations = arrayListOf<BarrageOperation>()
        val userId = UserManager.instance.getUserId()
        if (isAuthorOf(userId, barrage) && shouldShowAlignTip(barrage)) {
            operations.add(applyAlignOffset(BarrageOperation(barrage, Operation.ALIGN)))
        }
        operations.add(BarrageOperation(barrage, Operation.PRAISE))
        operations.add(BarrageOperation(barrage, Operation.COMMENT))
        if (barrage?.isSeparateBarrage() != true) {
            operations.add(BarrageOperation(barrage, Operation.PICK, picked, pickCount))
        }
        if (canSeparate()) {
            //只有弹幕作者才能霸屏操作
            operations.add(BarrageOperation(barrage, Operation.SEPARATE))
        }
        if (barrage?.isSeparateBarrage() != true) {
            operations.add(BarrageOperation(barrage, Operation.DELETE))
        }
        operations.add(BarrageOperation(barrage, Operation.MUTE))
        return operations
    }

    private fun isOnProductPage(): Boolean {
        val act = ForegroundTracker.getCurrentActivity()
        // Checks both the activity type and its pageKey, so another WhaleProductActivity page does
        // not count.
        if (act is WhaleProductActivity && act.pageKey == WhaleProductActivity.pageKey()) {
            return true
        }
        return false
    }

    //本地新发的弹幕在有效期内才显示人声对齐，同一条弹幕不再读取提示开关
    private fun shouldShowAlignTip(barrage: VoiceBarrage?): Boolean =
        barrage != null && barrage.isLocal() && System.currentTimeMillis() - (barrage.localVoiceInfo?.createTime
            ?: 0L) < CALIBRATE_EXPIRE_TIME && (TextUtils.equals(
                barrage.commentId.toString(),
                previousBarrage?.commentId.toString()
            ) || WhaleSharePreference.instance.getBooleanForWhale(CALIBRATE_KEY,true))


    /**
     * For a new comment, only the operation's canOpenOffset is cleared and the view model fields
     * stay as reset. For the same comment, the elapsed time drives the other fields; e.g. 30000 ms
     * elapsed gives remainingMillis 90000 and startProgress 0.25.
     */
    private fun applyAlignOffset(operation: BarrageOperation): BarrageOperation {
        operation.barrage?.let { barrage ->
            //判断是否是同条弹幕
            if (!(TextUtils.equals(barrage.commentId.toString(), previousBarrage?.commentId.toString()))) {
                operation.canOpenOffset =false
                return operation
            }
            val offset = System.currentTimeMillis() - (barrage.localVoiceInfo?.createTime ?: 0L)
            // The 500 ms margin matches the countdown tick, so a window with less than one tick
            // left cannot be opened.
            canOpenOffset = offset < CALIBRATE_EXPIRE_TIME - 500
            remainingMillis = CALIBRATE_EXPIRE_TIME - offset
            operation.canOpenOffset = canOpenOffset
            operation.startProgress = (offset.toDouble() / CALIBRATE_EXPIRE_TIME).toFloat()
        }
        return operation
    }

    // 0：作品作者，1：弹幕作者，2：其他用户
    private fun resolveRole(barrage: VoiceBarrage?): Int {
        val userId = UserManager.instance.getUserId()
        val role = when {
            // User ids are compared as strings; a null barrage gives a null product owner id.
            TextUtils.equals(userId, barrage?.mProductUserId) -> 0
            isAuthorOf(userId, barrage) -> 1
            else -> 2
        }
        return role
    }

    fun isProductOwner(): Boolean = resolveRole(barrage) == 0

    fun isBarrageAuthor(): Boolean =
        isAuthorOf(UserManager.instance.getUserId(), barrage)

    /**
     * A barrage with no user gives the text "null", which matches no real id.
     */
    private fun isAuthorOf(userId: String, barrage: VoiceBarrage?) =
        TextUtils.equals(userId, barrage?.mUser?.user_id.toString())

    fun dispatchStatus(data: BarrageOperation) {
        // Does nothing until a barrage is loaded; the callbacks receive this.barrage, not
        // data.barrage.
        barrage ?: return
        when (data.status) {
            BarrageOperation.Status.PICK -> pickOrUnpick(data, true)
            BarrageOperation.Status.UNPICK -> pickOrUnpick(data, false)
            BarrageOperation.Status.COMMENT -> onComment(data)
            BarrageOperation.Status.PRAISE -> praiseOrUnpraise(data, true)
            BarrageOperation.Status.UN_PRAISE -> praiseOrUnpraise(data, false)
            BarrageOperation.Status.MUTE -> muteOrUnmute(data, true)
            BarrageOperation.Status.UN_MUTE -> muteOrUnmute(data, false)
            BarrageOperation.Status.DELETE -> removeBarrage(data)
            else -> {}
        }
    }
    /**
     * Publishes the pair (isSeparate, isCurrentSeparate); the second value defaults to true.
     */
    fun showSeparateFragment(isSeparate :Boolean, isCurrentSeparate:Boolean = true){
        separateStateData.setValue(Pair(isSeparate, isCurrentSeparate))
    }

    private fun removeBarrage(operation: BarrageOperation) {
        barrage?.let {
            operationCallback?.removeBarrage(it)
        }
    }

    private fun muteOrUnmute(operation: BarrageOperation, mute: Boolean) {
        barrage?.let {
            if (mute) {
                operationCallback?.muteBarrage(it)
            } else {
                // Unmute passes only the comment id, while mute passes the whole barrage.
                operationCallback?.unMuteBarrage(it.commentId)
            }
        }
    }

    private fun praiseOrUnpraise(operation: BarrageOperation, praise: Boolean) {
        barrage?.let {
            if (praise) {
                operationCallback?.praiseBarrage(it)
            } else {
                operationCallback?.unPraiseBarrage(it)
            }
        }
    }

    private fun onComment(operation: BarrageOperation) {
    }

    private fun pickOrUnpick(operation: BarrageOperation, pick: Boolean) {
        barrage?.let {
            if (pick) {
                operationCallback?.pickVoiceBarrage(it)
            } else {
                operationCallback?.unPickVoiceBarrage(it)
            }
        }
    }
    fun isFromShake():Boolean{
        return barrage?.fromType ==VoiceBarrage.FromType.SHAKE_BARRAGE
    }

    /**
     * Any running timer is cancelled first, so at most one runs, even for shake barrages, which
     * then get no new timer.
     */
    private fun startCountDown(durationMillis: Long, intervalMillis: Long) {
        countDownTimer?.cancel()
        //震动弹幕不需要显示倒计时
        if (isFromShake()) return
        countDownTimer = object : CountDownTimer(durationMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // Turns the time left back into a fraction of the full window; e.g. 90000 ms left
                // gives 0.25, so the progress carries on from startProgress.
                val offset = CALIBRATE_EXPIRE_TIME - millisUntilFinished
                progressData.setValue((offset.toDouble() / CALIBRATE_EXPIRE_TIME).toFloat())
            }

            override fun onFinish() {
                // Sets the progress to exactly 1 at the end, since the last tick may fall short of
                // it.
                progressData.setValue(1f)
            }
        }
        countDownTimer?.start()
    }

    override fun onCleared() {
        reset()
        super.onCleared()
    }

    /**
     * The operation list is cleared in place without notifying observers; the next
     * isSameOperations then sees an empty list and publishes again.
     */
    fun reset() {
        countDownTimer?.cancel()
        canOpenOffset = false
        remainingMillis = 0
        operationsData.value?.clear()
        showSeparateGuide = false
    }

    /**
     * 判断是否要显示新手引导
     *
     */
    fun shouldShowSeparateGuide(): Boolean {
        // True when SEPARATE is allowed, the guide flag is not yet stored, and SEPARATE sits
        // within the first four positions (an index below 4).
        return canSeparate() && !WhaleSharePreference.instance.getBooleanForWhale(
            KEY_HAS_SHOW_SEPARATE_GUIDE,
            false
        ) && indexOfOperation(Operation.SEPARATE) < 4
    }

    fun trackOperation(pageName: String, map: MutableMap<String, String>, data: BarrageOperation){
        // The when covers every Operation value; the toggle actions also record their new state in
        // the map before the event is sent.
        val operationStr = when (data.operate) {
            Operation.PRAISE -> {
                map["is_thumbup"] = (data.status == BarrageOperation.Status.PRAISE).toString()
                "点击点赞"
            }
            Operation.COMMENT -> "点击评论"
            Operation.MUTE -> {
                map["is_mute"] = (data.status == BarrageOperation.Status.MUTE).toString()
                "点击静音"
            }
            Operation.PICK -> {
                map["is_pick"]  = (data.status == BarrageOperation.Status.PICK).toString()
                "点击PICK"
            }
            Operation.DELETE -> "点击删除"
            Operation.ALIGN -> "点击人声对齐"
            Operation.SEPARATE -> "点击霸屏"
        }
        UtTrackHelper.commitTrack(pageName, operationStr, map)
    }

    /**
     * setValue must be called on the main thread.
     */
    fun setMuted(isMuted: Boolean) {
        mutedData.setValue(isMuted)
    }
}
