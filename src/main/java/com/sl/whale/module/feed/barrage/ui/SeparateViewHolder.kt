package com.sl.whale.module.feed.barrage.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.module.feed.barrage.model.BarrageOperation

/**
 * The "separate" (split into a work of its own) entry of a barrage's operate panel: its text,
 * colour, background and icon come from the operation.
 */
class SeparateViewHolder(itemView: View) : BindViewHolder<BarrageOperation>(itemView) {

    private val textView: TextView? = itemView.findViewById(R.id.tv_operate)
    private val backgroundView: FrameLayout? = itemView.findViewById(R.id.fl_operate)
    private val iconView: ImageView? = itemView.findViewById(R.id.iv_operate)

    override fun bindData(data: BarrageOperation?, position: Int) {
        data?.let { onBind(it, position) }
    }

    override fun onBind(data: BarrageOperation, position: Int) {
        textView?.text = data.operateText
        textView?.setTextColor(data.textColor)
        backgroundView?.setBackgroundResource(data.iconBackground)
        if (data.operateIcon != 0) {
            iconView?.setImageResource(data.operateIcon)
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }
}
