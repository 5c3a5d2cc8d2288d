package com.sl.whale.module.home.main.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.addGradientBackgroundCorners
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.util.extension.setTintBackground
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.module.message.model.resp.GetUnReadMsgCountResp

class NotifyMessageHintLayout(context: Context) : LinearLayout(context), HomeTabScrollListener {
    private val image: ImageView
    private val textCount: TextView

    var unreadCountData: GetUnReadMsgCountResp.UnReadMessageCode? by observable(null) {
        unreadCountData?.let {
            textCount.visibility = if (it.count > 0) View.VISIBLE else View.GONE
            textCount.text = when {
                it.count > 99 -> "99+"
                it.count > 0 -> {
                    "${it.count}"
                }
                else -> ""
            }
        }
    }

    var isYellowStyle: Boolean by observable(true) {
        if (isYellowStyle) {
            setBackgroundResource(R.drawable.whale_home_message_hint_bg_yellow)
            setImage(Color.BLACK)
            textCount.setTextColor(Color.BLACK)
        } else {
            setBackgroundResource(R.drawable.whale_home_message_hint_bg_red)
            setImage(Color.WHITE)
            textCount.setTextColor(Color.WHITE)
        }
    }

    init {
        orientation = HORIZONTAL
        setPadding(dpToPx(8), dpToPx(0), dpToPx(13), dpToPx(0))
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(60))
        image = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(16))
        }
        addView(image)
        textCount = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(resources.getColor(R.color.whale_white))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            typeface = DinTypefaceHolder.typefaceProvider.invoke()
            setMarginLeft(this, dpToPx(4))
            setMarginTop(this, dpToPx(0.3))
        }
        addView(textCount)
    }

    override fun onColorChange(startColor: Int, endColor: Int, singleColor: Int) {
        setProgressColor(singleColor)
        addGradientBackgroundCorners(0, dpToPx(90), dpToPx(90), dpToPx(90), startColor, endColor)
    }

    private fun setProgressColor(textColor: Int) {
        textCount.setTextColor(textColor)
        setImage(textColor)
    }

    private fun setImage(imageColor: Int) {
        setTintBackground(image, unreadCountData?.iconResource ?: return, imageColor)
    }
}
