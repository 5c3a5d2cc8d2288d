package com.sl.whale.module.home.main.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.addGradientBackgroundCorners
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.observable
import com.sl.whale.module.home.main.model.PureTextNotifyMessageHintModel

class PureTextNotifyMessageHintLayout(context: Context) : LinearLayout(context), HomeTabScrollListener {
    private val contentTv: TextView

    var showContent: PureTextNotifyMessageHintModel? by observable(null) {
        showContent?.let {
            contentTv.text = it.showContent ?: ""
        }
    }

    var isYellowStyle: Boolean by observable(true) {
        if(isYellowStyle) {
            setBackgroundResource(R.drawable.whale_home_message_hint_bg_yellow)
            contentTv.setTextColor(Color.BLACK)
        } else {
            setBackgroundResource(R.drawable.whale_home_message_hint_bg_red)
            contentTv.setTextColor(Color.WHITE)
        }
    }

    init {
        orientation = HORIZONTAL
        setPadding(dpToPx(12), 0, dpToPx(12), 0)
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentTv = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(resources.getColor(R.color.whale_white))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        addView(contentTv)
    }

    override fun onColorChange(startColor: Int, endColor: Int, singleColor: Int) {
        setProgressColor(singleColor)
        addGradientBackgroundCorners(0, dpToPx(90), dpToPx(90), dpToPx(90), startColor, endColor)
    }

    private fun setProgressColor(textColor: Int) {
        contentTv.setTextColor(textColor)
    }
}
