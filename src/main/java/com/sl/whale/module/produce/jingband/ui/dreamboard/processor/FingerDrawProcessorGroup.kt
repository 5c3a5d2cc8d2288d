/*
 * Bundles count FingerProcessor instances behind the same finger-drawing interface, forwarding
 * timing, sizing, drawing, reset, color and action-data calls to each in list order. Its own
 * fingerList and productDrawData return new empty collections on every call, so per-finger data is
 * reached through processors.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import android.view.MotionEvent
import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import java.util.Vector

/**
 * 将多份 IFingerDrawProcessorV6 组合成一个整体：
 * 绘制、设色、设置尺寸等方法对组内处理器批量调用
 */
class FingerDrawProcessorGroup(
    /** 组内处理器数量 */
    private val count: Int
) : IFingerDrawProcessorV6 {

    /* ----------------------------------------------------------
       内部持有的处理器，按索引访问
       ---------------------------------------------------------- */
    val processors = ArrayList<IFingerDrawProcessorV6>()

    init {
        // A count of 0 leaves the list empty and every forwarded call does nothing.
        repeat(count) { processors += FingerProcessor() }
    }

    /* ----------------- 公开 / 代理接口 ----------------- */
    override val fingerList: Vector<FingerItem>
        get() = Vector()

    /**
     * Every processor receives the same list.
     */
    override fun initFingerActionData(data: List<FingerDataModel>) {
        processors.forEach { it.initFingerActionData(data) }
    }

    /**
     * Processor idx is initialized from data[idx], letting each take its own list.
     */
    fun initEachFromLists(data: List<List<FingerDataModel>>) {
        processors.forEachIndexed { idx, p ->
            runIfIndexValid(idx, data) { p.initFingerActionData(data[it]) }
        }
    }

    override fun productDrawData(
        event: MotionEvent,
        currentTime: Int
    ): ArrayList<FingerDataModel> {
        return ArrayList()
    }

    override fun setFrameTime(animStep: Int) {
        processors.forEach { it.setFrameTime(animStep) }
    }

    override fun draw(canvas: Canvas) {
        processors.forEach { it.draw(canvas) }
    }

    override fun setSize(width: Int, height: Int, needScale: Boolean) {
        processors.forEach { it.setSize(width, height, needScale) }
    }

    override fun updateTime(time: Int) {
        processors.forEach { it.updateTime(time) }
    }

    override fun reset() {
        processors.forEach { it.reset() }
    }

    override fun setColor(color: Int) {
        processors.forEach { it.setColor(color) }
    }

    // 分别设置前两个处理器的颜色
    fun setPairColors(firstColor: Int, secondColor: Int) {
        runIfIndexValid(0, processors) { processors[0].setColor(firstColor) }
        runIfIndexValid(1, processors) { processors[1].setColor(secondColor) }
    }
}
