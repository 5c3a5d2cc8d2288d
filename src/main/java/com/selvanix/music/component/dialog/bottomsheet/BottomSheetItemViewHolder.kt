/*
 * Inflates and binds one bottom-sheet row. initView creates the view and caches the icon and title
 * views. bindData then fills them from a BottomSheetItemModel and attaches a click handler that
 * forwards to the listener given to setOnItemClickListener. initView must run before bindData,
 * because the three view fields are lateinit and throw if read first.
 */
package com.selvanix.music.component.dialog.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvanix.music.component.R
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = BottomSheetItemModel::class)
class BottomSheetItemViewHolder : ILegoViewHolder {

    private lateinit var itemView : View
    private lateinit var itemIconView : IconView
    private lateinit var titleTv : TextView


    /**
     * Read only when a click happens, so a listener set after bindData still takes effect; while
     * it is null, clicks do nothing.
     */
    private var mOnItemClickListener: com.selvanix.music.component.viewbinder.OnItemClickListener<Any>? =
            null

    override fun bindData(data: Any, position: Int, argument: Bundle?) {
        if (data is BottomSheetItemModel) {
            titleTv.text = data.title
            // An iconRes of 0 means no icon; GONE then takes the icon out of the layout instead of
            // leaving an empty gap.
            if (data.iconRes != 0) {
               itemIconView.setDrawableResource(data.iconRes)
               itemIconView.visibility = View.VISIBLE
            } else {
               itemIconView.visibility = View.GONE
            }
            // Selected and enabled states go to both the icon and the title so the two render
            // alike.
            if (data.selected) {
               itemIconView.setSelected(data.selected)
               titleTv.setSelected(data.selected)
            }
            if (data.enabled) {
               itemIconView.setEnabled(data.enabled)
               titleTv.setEnabled(data.enabled)
            }

        }
        // The handler is attached for any data type and passes the object and position captured at
        // this bind to the listener.
        this.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(data, position)
                }

            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: com.selvanix.music.component.viewbinder.OnItemClickListener<Any>) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun initView(parent: ViewGroup): View {
        this.itemView = LayoutInflater.from(parent.context).inflate(R.layout.component_bottom_sheet_common_item, parent, false)
        this.itemIconView = itemView.findViewById<IconView>(R.id.bottom_sheet_item_icon)
        this.titleTv = itemView.findViewById(R.id.bottom_sheet_item_text)
        return this.itemView
    }
}
