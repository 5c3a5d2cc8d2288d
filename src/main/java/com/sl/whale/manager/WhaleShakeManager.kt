/*
 * Detects shakes from accelerometer readings and calls a registered CallBack. The listener accepts
 * at most one sample per 70 ms, measures how far the three axes moved since the last accepted
 * sample, and scales that by the elapsed time. registerCallBack attaches the listener, and
 * unregisterCallBack detaches it and drops the callback.
 */
package com.sl.whale.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.selvanix.music.util.ContextUtil

class WhaleShakeManager {
    companion object {
        private const val SPEED_SHRESHOLD = 3000
        private const val TIME_SHRESHOLD = 70
    }

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var lastUpdateTime: Long = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var callBack: CallBack? = null

    private val shakeListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }

        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null || event.values.size < 3) {
                return
            }
            val updateTime = System.currentTimeMillis()
            val interval = updateTime - lastUpdateTime
            // Events inside the window are dropped without updating the stored axes, so each delta
            // spans at least 70 ms.
            if (interval < TIME_SHRESHOLD) {
                return
            }
            lastUpdateTime = updateTime
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            val disX = x - lastX
            val disY = y - lastY
            val disZ = z - lastZ
            lastX = x
            lastY = y
            lastZ = z
            // This is the delta magnitude per millisecond times 10000, so a change of 30 over 100
            // ms gives 3000 and fires. The first event after construction only seeds lastX/Y/Z,
            // because lastUpdateTime 0 makes the interval huge and the speed near zero.
            val speed = Math.sqrt((disX * disX + disY * disY).toDouble() + disZ * disZ) / interval * 10000
            if (speed >= SPEED_SHRESHOLD) {
                callBack?.onShake()
            }
        }
    }

    init {
        sensorManager = ContextUtil.getContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    fun registerCallBack(callBack: CallBack?) {
        // Without an accelerometer, the callback is not stored and nothing is registered, so
        // onShake never fires.
        if (sensorManager == null || accelerometer == null) {
            return
        }
        this.callBack = callBack
        sensorManager?.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME)
    }

    fun unregisterCallBack() {
        callBack = null
        sensorManager?.unregisterListener(shakeListener)
    }


    interface CallBack {
        fun onShake()
    }
}
