/*
 * Shows a menu of WhalePopupMenuItem rows in a full-screen PopupWindow, placing the RecyclerView
 * next to an anchor view by rewriting its ConstraintLayout margins. Callers add items, then call
 * show, which refreshes the adapter, waits for the anchor's layout, computes margins and opens the
 * window at the screen origin. A row click travels from the view holder's clickListener, installed
 * when the holder is created, to listener.onItemClick, followed by dismiss when the item asks for
 * it. A tap on the root outside the rows also dismisses.
 */
package com.sl.whale.common.view.popupmenu

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.AbsWhaleLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.DensityUtil

/**
 * 支持icon和title同时显示的popupMenu，支持动态显示不同的菜单item，支持设置icon和title的着色
 */
class WhalePopupMenu(private val context: Context) {
    /**
     * 菜单item点击事件处理
     */
    var listener: WhalePopupMenuListener? = null
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.whale_popup_menu_layout, null, false)
    /**
     * show casts this view's layoutParams to ConstraintLayout.LayoutParams, so the layout must
     * keep it as a direct child of a ConstraintLayout.
     */
    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.whalePopupMenuRecyclerView)
    private val popupWindow: PopupWindow
    /**
     * adapter.dataList is the only item store; addItem appends to it and show refreshes it.
     */
    private val adapter = LegoAdapter()
    @DrawableRes
    private var backgroundRes = R.drawable.whale_popup_window_bg_light

    init {
        recyclerView.adapter = adapter
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(viewholder: ILegoViewHolder) {
                if (viewholder is WhalePopupMenuItemViewHolder) {
                    viewholder.clickListener = object : AbsWhaleLegoViewHolder.OnViewHolderClickListener<WhalePopupMenuItem> {
                        override fun onViewClick(position: Int, item: WhalePopupMenuItem?) {
                            val items = adapter.dataList
                            // Looks the item up by id in the data list, so with duplicate ids the
                            // first match is reported; a null item matches nothing and the click
                            // is ignored.
                            val matchItem = items.firstOrNull {
                                it is WhalePopupMenuItem && it.id == item?.id
                            }
                            if (matchItem is WhalePopupMenuItem) {
                                listener?.onItemClick(matchItem)
                                if (matchItem.dismissOnClick) {
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }
        })
        setBackgroundRes(backgroundRes)
        // The window fills the screen and the list is positioned inside it only through margins.
        popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 不裁剪窗口，扩大窗口，让菜单遮住状态栏部分
        popupWindow.isClippingEnabled = false
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // Because the root covers the whole screen, any tap not consumed by a row closes the menu.
        rootView.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * 让popupMenu消失
     */
    fun dismiss() {
        // Exceptions are printed and swallowed, so dismiss never throws to the caller.
        try {
            popupWindow.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 设置popupMenu背景样式
     *
     * @param res 背景drawable
     */
    fun setBackgroundRes(@DrawableRes res: Int) {
        backgroundRes = res
        recyclerView.setBackgroundResource(backgroundRes)
    }

    /**
     * 添加一项popupMenu菜单
     *
     * @param item 菜单item数据
     */
    fun addItem(item: WhalePopupMenuItem) {
        // No adapter notification here; new items appear on the next show.
        adapter.dataList.add(item)
    }

    /**
     * 显示popupMenu。当且仅当[gravity]包含[Gravity.LEFT]和[Gravity.RIGHT]只能取一个，包含[Gravity.BOTTOM]和[Gravity.TOP]只能取一个
     *
     * @param anchorView 把菜单放置到哪个View旁边
     * @param gravity 属性值，放置位置，可以用或运算设置多个值
     * @param offsetX X轴的偏移量，如果是在左侧对齐则表示内翻左侧的偏移量，右侧对齐则表示外翻右侧的偏移量
     * @param offsetY Y轴的偏移量，如果是顶部对齐则表示内翻顶部的偏移量，底部对齐则表示外翻底部的偏移量
     */
    fun show(anchorView: View, @WhalePopupMenuAlignGravity gravity: Int = Gravity.BOTTOM or Gravity.RIGHT, offsetX: Int = 0, offsetY: Int = 0) {
        // Runs outside the try so an invalid gravity throws to the caller; the try below covers
        // only notifying and posting, not the posted block, which runs later.
        validateGravity(gravity)
        try {
            adapter.notifyDataSetChanged()
            // Posting defers reading the anchor's position and size until it has been laid out.
            anchorView.post {
                val anchorViewLocationOnScreen = IntArray(2)
                anchorView.getLocationOnScreen(anchorViewLocationOnScreen)
                val anchorWidth = anchorView.width
                val anchorHeight = anchorView.height
                val anchorLeft = anchorViewLocationOnScreen[0]
                val anchorTop = anchorViewLocationOnScreen[1]
                val screenWidth = DensityUtil.getScreenWidth()
                val layoutParams = recyclerView.layoutParams as ConstraintLayout.LayoutParams
                var rightMargin = 0
                var leftMargin = 0
                // and binds tighter than ==, so this tests whether all LEFT bits are set in
                // gravity; with neither side set, both margins stay 0 and the layout's own
                // constraints are kept.
                if (Gravity.LEFT == gravity and Gravity.LEFT) {
                    layoutParams.leftToLeft = 0
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                    leftMargin = anchorLeft + offsetX
                } else if (Gravity.RIGHT == gravity and Gravity.RIGHT) {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.rightToRight = 0
                    // Aligns the list's right edge to the anchor's right edge: screen 1080, anchor
                    // left 900, width 100, offsetX 0 gives rightMargin 80.
                    rightMargin = screenWidth - anchorLeft - anchorWidth + offsetX
                }

                val topMargin: Int

                if (Gravity.TOP == gravity and Gravity.TOP) {
                    topMargin = anchorTop + offsetY
                } else if (Gravity.BOTTOM == gravity and Gravity.BOTTOM) {
                    // The list starts below the anchor: anchorTop 200, height 48, offsetY 10 gives
                    // topMargin 258; TOP instead overlaps the anchor from its top edge.
                    topMargin = anchorTop + anchorHeight + offsetY
                } else {
                    topMargin = 0
                }
                layoutParams.leftMargin = leftMargin
                layoutParams.rightMargin = rightMargin
                layoutParams.topMargin = topMargin

                // 重新布局recyclerView位置
                recyclerView.layoutParams = layoutParams
                // Showing at 0,0 without clipping makes window coordinates equal screen
                // coordinates, which the margins above rely on.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun validateGravity(gravity: Int) {
        // LEFT|RIGHT passes both bit tests and is rejected; TOP and BOTTOM are checked the same
        // way.
        if (Gravity.LEFT == gravity and Gravity.LEFT && Gravity.RIGHT == gravity and Gravity.RIGHT) {
            throw IllegalArgumentException("WhalePopupMenuGravity.LEFT、WhalePopupMenuGravity.RIGHT同时只能设置一个")
        }
        if (Gravity.TOP == gravity and Gravity.TOP && Gravity.BOTTOM == gravity and Gravity.BOTTOM) {
            throw IllegalArgumentException("WhalePopupMenuGravity.TOP、WhalePopupMenuGravity.BOTTOM同时只能设置一个")
        }
    }
}
