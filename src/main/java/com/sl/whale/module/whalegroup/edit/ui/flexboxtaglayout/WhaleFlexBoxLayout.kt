/*
 * A LinearLayout that shows tag items in a wrapping flexbox RecyclerView. It can fold the list
 * down to its first lines, or unfold it to show all lines, with an animation. After the first
 * layout, a one-shot pre-draw listener sums the flex line heights. If there are more lines than
 * the folded view shows, it inserts a fold button item at the end of the last visible line.
 * Clicking the button swaps it for the other button item, lays out again, and animates
 * layoutParams height between the folded and unfolded sums.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout

import android.animation.ValueAnimator
import android.content.Context
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import com.google.android.flexbox.FlexboxLayoutManager
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.model.WhaleFoldBtnModel
import com.selvanix.music.uikit.lego.LegoAdapter

/**
 * 折叠layout
 */
open class WhaleFlexBoxLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    protected var recycleView: RecyclerView? = null

    private var foldHeight = 0
    private var unFoldHeight = 0
    /**
     * Width kept free for the fold button, used to decide whether the button fits at the end of
     * the last visible line.
     */
    private val foldBtnWidth = 28.dpToPx()
    private var dataList = arrayListOf<Any>()
    /**
     * Button shown while folded; its click calls toggleFoldIconClick(false), which unfolds.
     */
    private var foldBtnData = WhaleFoldBtnModel().apply {
        fold = true
        onFoldClickListener = {
            toggleFoldIconClick(false)
        }
    }

    /**
     * Button shown while unfolded, added after all items; its click folds.
     */
    private var unFoldBtnData = WhaleFoldBtnModel().apply {
        fold = false
        onFoldClickListener = {
            toggleFoldIconClick(true)
        }
    }

    // 折叠动画
    private val foldAnim = ValueAnimator().apply {
        duration = 200
        interpolator = DecelerateInterpolator()
    }

    // wrap, row direction, stretch items
    private val layoutManager = FlexboxLayoutManager(context).apply {
        flexWrap = 1
        flexDirection = 0
        alignItems = 4
    }

    protected var adapter = LegoAdapter()

    /**
     * Number of flex lines visible when folded. getFoldHeight sums at most this many lines, and
     * the fold button goes at the end of line number foldStateShowLine.
     */
    private var foldStateShowLine = 4

    /**
     * Stays true until the first button click; while it is true, onMeasure forces the measured
     * height to foldHeight.
     */
    private var isFirstLoad = true

    init {
        init(context)
    }

    private fun init(context: Context) {
        initView(context)
        initListener()
    }

    @CallSuper
    open fun initView(context: Context) {
        View.inflate(context, R.layout.whale_layout_flexbox, this)
        this.recycleView = findViewById(R.id.recycleView)
        this.recycleView?.layoutManager = layoutManager
        this.recycleView?.adapter = adapter
    }

    @CallSuper
    open fun initListener() {
        foldAnim.addUpdateListener {
            // Values are Int because startFoldAnim uses setIntValues.
            val height = it.animatedValue as Int
            setRecyclerViewHeight(height)
        }

        // Removes itself first so it runs once. Returning false skips this frame's draw so the
        // button can be inserted before anything shows. Returning true when all content fits in
        // the folded lines draws normally.
        this.recycleView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (recycleView?.viewTreeObserver?.isAlive == true) {
                    recycleView?.viewTreeObserver?.removeOnPreDrawListener(this)
                }
                foldHeight = getFoldHeight()
                unFoldHeight = getUnFoldHeight()

                if (foldHeight != unFoldHeight) {
                    // Drops any earlier button so the list holds at most one.
                    removeFoldBtnDataFromDataList()
                    val position = calculationFoldBtnPosition()
                    if (position != -1) {
                        dataList.add(position, foldBtnData)
                    }
                    adapter.setDataList(dataList)
                    return false
                }
                return true
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // flexLines come from the layout manager's last layout pass.
        foldHeight = getFoldHeight()
        unFoldHeight = getUnFoldHeight()

        if (isFirstLoad) {
            // Example: six lines of 40px give foldHeight 160 and unFoldHeight 240, so the view is
            // measured 160 tall.
            setMeasuredDimension(measuredWidth, foldHeight)
        }
    }

    fun bindData(list: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(list)
        adapter.setDataList(dataList)
    }

    private fun setRecyclerViewHeight(height: Int) {
        val param = layoutParams
        // Assigns layoutParams only when the height changes, because each assignment requests a
        // new layout.
        if (param == null || height != param.height) {
            param?.height = height
            layoutParams = param
        }
    }

    /**
     * Sums cross sizes of the first foldStateShowLine lines, or of all lines if there are fewer,
     * and gives 0 before any layout.
     */
    private fun getFoldHeight(): Int {
        var foldHeight = 0
        val flexLines = layoutManager.flexLines
        var i = 0
        while (i < foldStateShowLine && i < flexLines.size) {
            val flexLine = flexLines[i]
            foldHeight += flexLine.crossSize
            i++
        }
        return foldHeight
    }

    private fun getUnFoldHeight(): Int {
        var unFoldHeight = 0
        val flexLines = layoutManager.flexLines
        for (flexLine in flexLines) {
            unFoldHeight += flexLine.crossSize
        }
        return unFoldHeight
    }

    private fun getFoldBtnIndex(): Int {
        val size = dataList.size
        for (i in 0..size - 1) {
            if (dataList[i] is WhaleFoldBtnModel) {
                return i
            }
        }
        return -1
    }

    private fun removeFoldBtnDataFromDataList() {
        val index = getFoldBtnIndex()
        if (index != -1) {
            dataList.removeAt(index)
        }
    }

    private fun toggleFoldIconClick(needFold: Boolean) {
        // Clicks during the animation are ignored so its start and end heights are not replaced
        // mid-run.
        if (!foldAnim.isRunning) {
            isFirstLoad = false

            addFoldData(needFold, true)
        }
    }

    private fun startFoldAnim(needFold: Boolean) {
        if (needFold) {
            // Folding animates from the unfolded height down to the folded height, and unfolding
            // does the reverse; each frame sets the layout height.
            foldAnim.setIntValues(unFoldHeight, foldHeight)
        } else {
            foldAnim.setIntValues(foldHeight, unFoldHeight)
        }
        foldAnim.start()
    }

    private fun addFoldData(needFold: Boolean, needAnim: Boolean) {
        // When all content fits in the folded lines there is nothing to toggle.
        if (unFoldHeight != foldHeight) {
            removeFoldBtnDataFromDataList()
            if (needFold) {
                val position = calculationFoldBtnPosition()
                if (position != -1) {
                    dataList.add(position, foldBtnData)
                }

            } else {
                dataList.add(dataList.size, unFoldBtnData)
            }
            adapter.setDataList(dataList)
            // Posted so the adapter change is laid out first and flexLines include the moved
            // button. When folding, unFoldHeight is recomputed from that layout. Height is set to
            // the folded height before the animation starts.
            recycleView?.post {
                if (needFold) {
                    unFoldHeight = getUnFoldHeight()
                }
                setRecyclerViewHeight(getFoldHeight())
                if (needAnim) {
                    startFoldAnim(needFold)
                }
            }
        }
    }

    /**
     * Returns the index just past the last item of line foldStateShowLine. Returns -1 if there are
     * fewer lines, if that index is past the adapter list, or if the line already ends with a
     * button.
     */
    private fun calculationFoldBtnPosition(): Int {
        var position = -1
        val flexLines = layoutManager.flexLines
        if (flexLines.size >= foldStateShowLine) {
            val stateShowLineItem = flexLines[foldStateShowLine - 1]
            val lineEndPosition = stateShowLineItem.firstIndex + stateShowLineItem.itemCount
            position = if (lineEndPosition <= adapter.getDataList().size) {
                var foldPosition = if (adapter.getDataList()[lineEndPosition - 1] !is WhaleFoldBtnModel) {
                    lineEndPosition
                } else {
                    -1
                }

                // no room left on the line for the fold button: put it before the last item
                if (stateShowLineItem.mainSize > measuredWidth - foldBtnWidth && foldPosition != -1) {
                    // Example: if measuredWidth is 1080 and foldBtnWidth is 84, a line with
                    // mainSize 1020 exceeds 996. The button then goes before the line's last item,
                    // which wraps onto a hidden line.
                    foldPosition -= 1
                }
                foldPosition
            } else {
                -1
            }
        }

        return position
    }
}
