/*
 * Draws a horizontal pill button whose look follows an integer state: 1 shows a looping dot, 2
 * hides it, and any other value restores the initial look. updateState alone changes the views and
 * notifies the optional listener, and it records the new state only after notifying.
 */
package com.sl.whale.module.screenrecorder.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R

class WhaleScreenRecorderBtn @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val dotView: View
    private val btnTextView: TextView
    /**
     * Renamed on the JVM so it does not clash with getCurrentState(); assigning it directly
     * changes no views.
     */
    @get:JvmName("currentStateValue")
    var currentState: Int = 0
    var listener: Listener? = null

    init {
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        // Animates the dot appearing and disappearing.
        layoutTransition = LayoutTransition()
        // Inflate before the lookups, and do both before updateState(0); since currentState
        // already starts at 0, that call fires no callback.
        LayoutInflater.from(context).inflate(R.layout.whale_screen_recorder_btn, this)
        dotView = findViewById(R.id.screenRecorderBtnDot)
        btnTextView = findViewById(R.id.screenRecorderBtnText)
        updateState(0)
    }

    fun getCurrentState(): Int {
        return currentState
    }

    fun updateState(state: Int) {
        when (state) {
            1 -> {
                setBackgroundResource(R.drawable.whale_screen_recorder_layout_bg)
                dotView.visibility = View.VISIBLE
                val recordAnimation = AnimationUtils.loadAnimation(context, R.anim.whale_screen_recorder_dot_anim)
                // Loops until state 2 or the default branch clears it; asking for state 1 again
                // restarts it.
                recordAnimation.repeatCount = Animation.INFINITE
                dotView.startAnimation(recordAnimation)
                btnTextView.setText(R.string.whale_screen_recorder_btn_start)
            }
            2 -> {
                setBackgroundResource(R.drawable.whale_screen_recorder_layout_bg)
                dotView.visibility = View.GONE
                dotView.clearAnimation()
                btnTextView.setText(R.string.whale_screen_recorder_btn_stop)
            }
            else -> {
                setBackgroundResource(R.drawable.whale_screen_recorder_btn_bg)
                dotView.visibility = View.GONE
                dotView.clearAnimation()
                btnTextView.setText(R.string.whale_screen_recorder_btn_init)
            }
        }
        // 状态变更
        if (currentState != state) {
            listener?.onStateChanged(state)
        }
        // Set after the callback, so onStateChanged still sees the old value here.
        currentState = state
    }

    interface Listener {
        fun onStateChanged(state: Int)
    }

}
