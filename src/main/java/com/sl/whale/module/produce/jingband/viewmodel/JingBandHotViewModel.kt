/*
 * Supplies the hot-segment bounds and a polling signal for a playback view. The hot-segment
 * overrides read the whale band times from songDetail and fall back to 0 when no detail is loaded.
 * startTimer drives tickLiveData from a background Timer, and setRect publishes one shared RectF
 * through rectLiveData; observers reach both through notifyPlayPosition and computePlayEnd.
 * startTimer and onCleared both call stopTimer first, so only one timer runs at a time.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.graphics.RectF
import com.sl.whale.module.produce.solo.viewmodel.SoloProduceViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * 鲸鲸唱热门歌曲视图模型类
 * 
 * 该类管理鲸鲸唱热门歌曲视图的数据和状态，
 * 提供热门片段时间计算和定时器功能。
 * 
 * 功能包括：
 * 1. 提供热门片段的开始、结束时间和时长
 * 2. 控制播放定时器和位置更新
 * 3. 管理位置矩形
 */
class JingBandHotViewModel : SoloProduceViewModel() {
    
    // 播放位置通知的LiveData
    fun notifyPlayPosition() = tickLiveData
    // 位置矩形的LiveData
    fun computePlayEnd() = rectLiveData

    /**
     * Each tick posts true.
     */
    private val tickLiveData = MutableLiveData<Boolean>()

    private val rect = RectF()
    /**
     * Always holds the same rect instance, so observers see later in-place changes to it.
     */
    private val rectLiveData = MutableLiveData<RectF>()

    /**
     * 检查是否有鲸鲸唱热门片段
     *
     * @return 如果存在鲸鲸唱热门片段则返回true，否则返回false
     */
    override fun hasHotSegment(): Boolean{
        return songDetail?.hasJingBandHotFragment() ?: false
    }

    override fun getHotDuration(): Long {
        return songDetail?.getJingBandHotDuration() ?: 0
    }

    /**
     * 解析鲸鲸唱热门片段的开始时间
     *
     * @param currentTime 传入的时间值
     * @return 鲸鲸唱热门片段的开始时间
     */
    override fun resolveStartTime(currentTime: Int): Long {
        val detail = songDetail ?: return 0

        val hotStart = detail.whaleBandStartTime
        return hotStart
    }

    /**
     * 解析鲸鲸唱热门片段的结束时间
     *
     * @param currentTime 传入的时间值
     * @return 鲸鲸唱热门片段的结束时间
     */
    override fun resolveEndTime(currentTime: Int): Long {
        val detail = songDetail ?: return 0

        val fullTime = detail.getFullDuration()
        if (detail.whaleBandEndTime > 0) {
            // An end time past the song is capped: with whaleBandEndTime 90000 and fullTime 80000
            // the result is 80000; an end time of 0 or less means the whole song.
            return Math.min(detail.whaleBandEndTime, fullTime)
        } else {
            return fullTime
        }
    }

    //定时器任务
    private var timer : Timer? = null
    private var timerTask : TimerTask? = null

    override fun onCleared() {
        stopTimer()
        super.onCleared()
    }

    /**
     * 重置位置矩形的尺寸
     * <p>
     * 此方法将矩形尺寸设置为零，不会通知观察者。
     */
    fun sumWordDurations(){
        // Because rectLiveData holds this same object, a later read of its value sees the zeroed
        // rect.
        rect.set(0f, 0f, 0f, 0f)
    }

    /**
     * 设置位置矩形的尺寸和位置
     *
     * @param left 矩形的左坐标
     * @param top 矩形的上坐标
     * @param right 矩形的右坐标
     * @param bottom 矩形的下坐标
     */
    fun setRect(left: Float, top: Float, right: Float, bottom: Float){
        rect.set(left, top, right, bottom)
        rectLiveData.setValue(rect)
    }

    /**
     * 启动计时器以定期通知播放位置
     * 
     * 计时器每50毫秒向播放位置机制触发一次更新。
     */
    fun startTimer(){
        // Stops any previous timer so repeated calls never leave two timers ticking.
        stopTimer()

        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread, so postValue is used instead of setValue.
                notifyPlayPosition().postValue(true)
            }
        }

        timer = Timer()
        // First tick fires at once, then every 50 ms until stopTimer.
        timer?.schedule(timerTask, 0, 50)
    }

    /**
     * 停止并清理计时器资源
     *
     * 此方法取消当前定时器任务并清理用于播放位置
     * 更新的定时器资源。
     */
    fun stopTimer(){
        timerTask?.cancel()
        timerTask = null

        timer?.cancel()
        timer = null
    }
}
