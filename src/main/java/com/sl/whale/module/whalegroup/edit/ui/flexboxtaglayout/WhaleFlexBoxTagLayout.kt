/*
 * Extends the flexbox layout so its tags can be selected up to a limit, with callbacks on each
 * change. Its setup hooks add the spacing decoration to the list and attach a TagSelectListener
 * holding this layout. That listener reads maxSelectCount and getSelectCount and calls
 * onSelectStateListener.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout

import android.content.Context
import android.util.AttributeSet

import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel

/**
 * 标签
 * 选择并且会有选中之后的事件处理
 */
class WhaleFlexBoxTagLayout : WhaleFlexBoxLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
    var onSelectStateListener: OnSelectStateListener? = null
    /**
     * Int.MAX_VALUE leaves the count effectively unlimited. With 0, every unselected tag is
     * rejected and the limit is reported instead.
     */
    var maxSelectCount = Int.MAX_VALUE

    interface OnSelectStateListener {
        /**
         * 当前已选中的数量
         */
        fun getSelectCount(count: Int)

        /**
         * 超过了可选中最大数量
         */
        fun overThanSelectCount(maxCount: Int)
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnLegoViewHolderListener(TagSelectListener(this))
    }

    override fun initView(context: Context) {
        super.initView(context)
        recycleView?.addItemDecoration(TagSpacingDecoration())
    }

    /**
     * Walks the items from adapter.b() on each call instead of keeping a counter, so the count
     * follows the models however they change. Non-tag items are skipped, and the result is 0 when
     * adapter.b() gives null.
     */
    internal fun getSelectCount(): Int {
        var count = 0
        adapter.b()?.let {
            for (a in it) {
                if (a is WhaleGlobalTagModel && a.select) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Builds a new list on each call, in adapter order, holding the same model objects, so changes
     * to them affect the layout's items.
     */
    fun getSelectData(): ArrayList<WhaleGlobalTagModel> {
        val data = ArrayList<WhaleGlobalTagModel>()
        adapter.b()?.let {
            for (a in it) {
                if (a is WhaleGlobalTagModel && a.select) {
                    data.add(a)
                }
            }
        }
        return data
    }
}
