/*
 * Drives the single chord button drawn on the board: it builds the button from the board size,
 * mirrors the chord name and on/off state onto it, turns touches into press and release, and while
 * recording appends timestamped state entries to actionData.chordButtonDataList. applyPlaybackTime
 * replays that list onto the button. Nothing shows until enabled is true and layout has built the
 * button, and touches are ignored until start runs.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import android.view.MotionEvent
import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.BoardButton
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonDataModel

class ChordButtonProcessor {
    /* ---------------- 配置 / 可复用缓存 ---------------- */
    var enabled: Boolean = false

    /**
     * Assigning new action data also adopts its colors into the caches and the button, so the
     * button takes the colors stored with that data.
     */
    var actionData = ChordButtonActionDataModel()
        set(value) {
            field = value
            normalColor = value.background
            pressedColor = value.pressedColor
            buttonItem?.setColors(normalColor, pressedColor)
        }
    var touchListener: DreamBoardView.OnDreamBoardTouchListener? = null

    private val buttonSize = dpToPx(64)
    private var scale = 1f

    private var buttonItem: BoardButton? = null
    /** —— 颜色缓存，只保留最终生效值 —— */
    private var normalColor  = "#00000000"
    private var pressedColor = "#00000000"
    /** —— 其他状态缓存 —— */
    private var chordName    = ""
    private var chordActive  = false          // 和弦打开/关闭状态
    private var started   = false          // 触摸盘是否已开始交互
    private var pressed   = false          // 按钮当前是否被按下

    // 布局宽高（由外部设置）
    private var width = 1; private var height = 1

    // 播放进度
    private var playbackIndex = -1
    private var lastPlayTime = 0

    // 是否开始记录
    var recording = false

    /** 重新布局并重建 BoardButton */
    fun layout(width: Int, height: Int, needScale: Boolean = true) {
        // While disabled nothing is stored or built, so a later enable needs another layout call.
        if (!enabled) return

        // 记录
        this.width = if (width > 0) width else 1
        this.height = if (height > 0) height else 1

        if (needScale) {
            // E.g. width 2400 gives scale 2, doubling the 64dp button; without needScale the
            // previous scale stays.
            scale = this.width.toFloat() / 1200
        }

        // The button is rebuilt on each layout, so colors and state are reapplied right after.
        buttonItem = BoardButton(
            this.width - (buttonSize * scale),
            this.height - (buttonSize * scale),
            buttonSize * scale / 2,
            scale
        )
        buttonItem?.setColors(normalColor, pressedColor)
        buttonItem?.setState(if (chordActive) 2 else 1)
    }

    /**
     * Only the caches and the button change; the colors reach actionData when start runs.
     */
    fun setColors(color: String, pressedColor: String) {
        normalColor  = color
        this.pressedColor = pressedColor
        buttonItem?.setColors(color, pressedColor)
    }

    /* ---------- 外部控制 ---------- */
    fun start() {
        started = true
        /* 将颜色写进 action data */
        actionData.background = normalColor
        actionData.pressedColor = pressedColor
        /* 如果在记录状态，写入起始状态 */
        if (recording) {
            // The opening entry is stamped at time 0 with the current state and name.
            actionData.chordButtonDataList.add(
                ChordButtonDataModel(0, getState(), getChordName())
            )
        }
    }

    fun setChordName(text: String) {
        chordName = text
        buttonItem?.setText(text)
    }

    fun setChordActive(active: Boolean) {
        chordActive = active
        buttonItem?.setState(getState())
        if (recording) {
            actionData.chordButtonDataList.add(
                ChordButtonDataModel(getCurrentTime(), getState(), getChordName())
            )
        }
    }

    /* ---------- 绘制 ---------- */
    fun draw(canvas: Canvas){
        buttonItem?.draw(canvas)
    }

    /* ---------- 触摸逻辑 ---------- */
    fun handleTouch(event: MotionEvent) {
        if (!started) return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                onPressed()
            }

            MotionEvent.ACTION_MOVE -> {
                // 手指滑出，主动抬起
                if (!hitsButton(event) && pressed) {
                    onReleased()
                    pressed = false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                onReleased()
                pressed = false
            }
        }
    }

    /** 触点是否命中按钮 */
    fun hitsButton(event: MotionEvent): Boolean =
        enabled && (buttonItem?.hitTest(event.x, event.y) ?: false)

    fun isButtonDown(event: MotionEvent): Boolean =
        enabled && (buttonItem?.hitTest(event.x, event.y) ?: false) && event.action == MotionEvent.ACTION_DOWN


    fun isIdle(): Boolean = !pressed && enabled

    /**
     * Pressing always shows and records state 3, whatever chordActive is.
     */
    private fun onPressed() {
        buttonItem?.setState(3)
        if (recording) {
            actionData.chordButtonDataList.add(
                ChordButtonDataModel(getCurrentTime(), 3, getChordName())
            )
        }
    }

    /**
     * Restores state 2 or 1 from chordActive and notifies the listener on every release.
     */
    private fun onReleased() {
        buttonItem?.setState(if (chordActive) 2 else 1)
        if (recording) {
            actionData.chordButtonDataList.add(
                ChordButtonDataModel(getCurrentTime(), getState(), getChordName())
            )
        }
        touchListener?.onChordButtonClickUp()
    }

    /* ---------- 工具 ---------- */
    private fun getCurrentTime(): Int = touchListener?.getCurrentTime() ?: 0
    private fun getState() = if (chordActive) 2 else 1
    private fun getChordName() = chordName

    /**
     * Applies, in order, each entry not yet applied whose time is at or before the given time,
     * stopping at the first later entry. E.g. entries at 0, 500 and 900 with playbackIndex -1 and
     * time 600 apply entries 0 and 1 and leave the index at 1; a later call with time 1000 skips
     * entry 1 and applies entry 2.
     */
    fun applyPlaybackTime(time: Int) {
        val dataList = actionData.chordButtonDataList
        val size = dataList.size
        // clearActionData leaves the index alone, so an index at or beyond the list size makes
        // this return at once until resetPlayback.
        if (playbackIndex >= size) return
        if (time < lastPlayTime) playbackIndex = -1
        var i = if (playbackIndex < 0) 0 else playbackIndex
        for (data in dataList.subList(i, size)) {
            if (time < data.time) return
            // Entries up to playbackIndex were already shown, so only later ones change the
            // button.
            if (playbackIndex < i) {
                buttonItem?.setState(data.state)
                buttonItem?.setText(data.chordName ?: "")
                // 更新索引
                playbackIndex = i
            }
            i++
        }
    }

    fun clearActionData() {
        actionData.chordButtonDataList.clear()
    }

    /* ---------- 进度定位 ---------- */
    fun resetPlayback() { playbackIndex = -1}

}
