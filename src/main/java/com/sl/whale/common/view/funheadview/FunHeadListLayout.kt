/*
 * Lays out a row of overlapping head images loaded from URLs and drives their in, out and play
 * animations. Each added image becomes a child view and is also tracked by `WeakReference` in
 * `mPlayerListView`, whose positions are the indices used by `playIndex`, `isPlaying` and the
 * click listener. `mCurrentPlayerListView` and `mPlayingIndex` hold what is shown now. `cleanData`
 * plays those items out and empties both lists before any new selection. The two flags record
 * whether the last call showed all or hid all.
 */
package com.sl.whale.common.view.funheadview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.sl.whale.common.util.extension.clickWithTrigger
import com.selvanix.music.util.DensityUtil
import java.lang.ref.WeakReference

open class FunHeadListLayout : LinearLayout {

    /**
     * Negative, so every item after the first overlaps the one before it.
     */
    private val ITEM_ITEM_LEFT_MARGIN = -DensityUtil.dp2px(10f)
    var mOnItemClickListener: OnItemClickListener? = null
    var isPlayingAll = false
    var isPlayOutAll = true

    var mPlayerListView: ArrayList<WeakReference<FunHeadImageView>> = ArrayList()
    var mCurrentPlayerListView: ArrayList<WeakReference<FunHeadImageView>> = ArrayList()
    var mPlayingIndex = ArrayList<Int>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)


    fun addItems(urls: ArrayList<String>) {
        urls.forEach {
            addItem(it)
        }
    }

    fun addItem(url: String) {
        mPlayerListView.add(WeakReference(createItemByUrl(url, url)))
    }


    fun addItem(url: String, tag: String) {
        mPlayerListView.add(WeakReference(createItemByUrl(url, tag)))
    }


    private fun createItemByUrl(url: String, tag: String): FunHeadImageView {
        val mFunItemImageView = FunHeadImageView(context)
        val params = LinearLayout.LayoutParams(FunHeadImageView.getDefaultSize().toInt(), FunHeadImageView.getDefaultSize().toInt())
        // Checked before the new view is stored, so only the first item keeps a zero left margin.
        if (mPlayerListView.size > 0)
            params.leftMargin = ITEM_ITEM_LEFT_MARGIN
        params.gravity = Gravity.BOTTOM

        mFunItemImageView.loadImage(url)
        mFunItemImageView.layoutParams = params
        mFunItemImageView.tag = tag
        addView(mFunItemImageView)
        return mFunItemImageView
    }

    fun itemCount(): Int = mPlayerListView.size

    /**
     * Empties all lists and child views; `isPlayingAll` and `isPlayOutAll` keep their values.
     */
    fun cleanItem() {
        mPlayerListView.clear()
        mCurrentPlayerListView.clear()
        mPlayingIndex.clear()
        removeAllViews()
    }


    fun start() {
        mPlayerListView.forEach {
            it.get()?.play()
        }
    }

    fun playIndex(index: Int) {
        // When every item is playing, as after `playAll`, all are played out first; e.g. with 3
        // items, `playAll` then `playIndex(1)` leaves only item 1 shown.
        if (mPlayerListView.size == mPlayingIndex.size) {
            cleanData()
        }
        // The index must be non-negative. An index that is already playing is a no-op; otherwise
        // the current items play out and only this one plays in.
        if (index < mPlayerListView.size && !mPlayingIndex.contains(index)) {
            isPlayingAll = false
            isPlayOutAll = false
            cleanData()
            mPlayerListView[index].get()?.playIn()
            mCurrentPlayerListView.add(mPlayerListView[index])
            mPlayingIndex.add(index)
        }
    }

    private fun cleanData() {
        mPlayingIndex.clear()
        mCurrentPlayerListView.forEach {
            it.get()?.playOut()
        }
        mCurrentPlayerListView.clear()
    }


    fun playAll() {
        // Returns early only if the last call was `playAll` and every item is still current.
        if (isPlayingAll && mCurrentPlayerListView.size == mPlayerListView.size) {
            return
        }
        isPlayingAll = true
        isPlayOutAll = false
        cleanData()
        // Items whose references were cleared are skipped, so the recorded indices may have gaps.
        mPlayerListView.forEachIndexed { index, weakReference ->
            weakReference.get()?.let {
                it.playIn()
                mPlayingIndex.add(index)
                mCurrentPlayerListView.add(weakReference)
            }
        }
    }

    fun playOutAll() {
        // Repeats are ignored only while items remain current; in the initial state none are
        // current, so a first call just runs an empty `cleanData`.
        if (isPlayOutAll && mCurrentPlayerListView.size > 0) {
            return
        }
        isPlayingAll = false
        isPlayOutAll = true
        cleanData()
    }


    fun isPlaying(index: Int): Boolean {
        return mPlayingIndex.contains(index)
    }


    fun stop() {
        mPlayerListView.forEach {
            it.get()?.stop()
        }
    }


    open fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
        // Binds only the items added so far, so call this after adding items; the click reports
        // the position, boxed from `Int`, as data.
        mPlayerListView.forEachIndexed { index, Wrf ->
            Wrf.get()?.clickWithTrigger {
                mOnItemClickListener?.onItemClick(index)
            }
        }
    }


    interface OnItemClickListener {
        fun onItemClick(data: Any)
    }

}
