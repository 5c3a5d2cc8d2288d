/*
 * Binds an EffectVO to a list row, showing its description and an icon picked by its selection
 * state, and forwards row taps to mClickListener together with the bound item. initView must run
 * before bindData, because it assigns the lateinit views that bindData reads.
 */
package com.sl.whale.module.produce.edit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.edit.model.EffectVO
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 编辑音效 holder
 */
@LegoViewHolder(bean = EffectVO::class)
class EffectViewHolder : IDestroyLegoViewHolder, ILegoViewHolder {
    /**
     * Must be assigned by the owner before any row is tapped, or the tap throws for an
     * uninitialized lateinit property.
     */
    lateinit var mClickListener: CommonOnClickListener
    private lateinit var mItem: View
    private lateinit var mDesc: TextView
    private lateinit var mIcon: ImageView

    /**
     * Data that is not an EffectVO leaves the row unchanged, including its previous click
     * listener.
     */
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is EffectVO) {
            mDesc.text = data.desc
            // For example, select true shows iconEnableRes and select false shows iconRes.
            if (data.select) {
                mIcon.setImageResource(data.iconEnableRes)
            } else {
                mIcon.setImageResource(data.iconRes)
            }
            // The listener is replaced on each bind, so a tap reports the most recently bound
            // item.
            mItem.setOnClickListener {
                mClickListener.onClick(it, data)
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_item_effect, parent, false)
        mDesc = view.findViewById(R.id.desc)
        mIcon = view.findViewById(R.id.icon)
        mItem = view
        return view
    }

    override fun onDestroy(holder: ILegoViewHolder) {
    }
}
