/*
 * Builds two columns of level cells from the first two genre models, one cell per level from the
 * highest level down, each column followed by a group label, and tracks the clicked cell in each
 * column. A click makes that cell its column's current cell, moves the progress display to it and
 * notifies mOnItemClickListener. updateProgress then feeds progress only to cells showing it.
 * validLevel marks a level as reached: it hides that cell's progress, plays the column's overlay
 * animation over the cell and resets alpha for every cell in the column. playBeatAnimation pulses
 * every cell together, and reset clears current cells, the beat animation, selection and progress;
 * every lookup scans the children that initData creates.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.module.produce.jingband.model.JingEasyGenreDetailModel
import com.sl.whale.module.produce.jingband.model.JingEasyLevelModel

import org.jetbrains.anko.singleLine

class BandAbsView : FrameLayout {

    companion object {
        /**
         * Inner margin of each group label: a right margin for the left column, a left margin for
         * the right one.
         */
        val LEFT_MARGIN_OFFSET = dpToPx(10)
        /**
         * Gap level, compared by string equality with each cell's level, so a level written "00"
         * is not treated as a gap.
         */
        var GAP_LEVEL = "0"
        /**
         * 等级为 GAP_LEVEL 的格子的 alpha 数值
         */
        var DEFAULT_GAP_ALPHA = 0.1f
        /**
         * 其余格子的 alpha 数值
         */
        var DEFAULT_ALPHA = 0.4f
        /**
         * 激活格子的 alpha 数值
         */
        var DEFAULT_SELECT_ALPHA = 1.0f
        var DEFAULT_OFFSET_ALPHA = 0.25f
        /** Extra inset of a cell per level below the column's highest level. */
        val LEVEL_MARGIN = dpToPx(4)
    }


    /**
     * Inflating with this as root attaches the layout's children to this view; it is declared
     * before init so the findViewById calls there can use it.
     */
    private var mRootView: View? = LayoutInflater.from(context).inflate(R.layout.view_band_abs, this)
    /**
     * Level count of the left column, set by initData; playAnimation uses it to turn a level
     * number into a row.
     */
    var mLeftMaxLevel: Int = 0
    var mRightMaxLevel: Int = 0
    /**
     * When false, clicks on cells do nothing at all, not even the press animation.
     */
    var enableClick = true
    /**
     * Cell last clicked in the left column; clicking it again only replays its animation, and
     * reset sets it back to null.
     */
    internal var mCurrentLeftItem: BandAbsItemView? = null
    internal var mCurrentRightItem: BandAbsItemView? = null
    internal var mViewGroupLeft: LinearLayout? = null


    internal var mViewGroupRight: LinearLayout? = null
    private var mAnimationViewLeft: View? = null
    private var mAnimationViewRight: View? = null
    var mOnItemClickListener: OnItemClickListener? = null
    private var mColumnLeft: JingEasyGenreDetailModel? = null
    private var mColumnRight: JingEasyGenreDetailModel? = null
    private var mBeatAnimator: ValueAnimator? = null

    init {
        mViewGroupLeft = mRootView?.findViewById(R.id.whale_view_group_left)
        mViewGroupRight = mRootView?.findViewById(R.id.whale_view_group_right)
        mAnimationViewLeft = mRootView?.findViewById(R.id.animation_view_left)
        mAnimationViewRight = mRootView?.findViewById(R.id.animation_view_right)
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {

    }

    /**
     * With null or fewer than two entries the existing cells stay as they are; entries after the
     * second are ignored.
     */
    fun initData(data: List<JingEasyGenreDetailModel>?) {

        if (data == null || data.size < 2) {
            return
        }
        mColumnLeft = data[0]
        mColumnRight = data[1]
        mLeftMaxLevel = mColumnLeft?.levelList?.size ?: 0
        mRightMaxLevel = mColumnRight?.levelList?.size ?: 0
        initChildView(mViewGroupLeft, mColumnLeft, JingEasyLevelModel.TYPE_LEFT)
        initChildView(mViewGroupRight, mColumnRight, JingEasyLevelModel.TYPE_RIGHT)
    }

    private fun initChildView(linearLayout: LinearLayout?, data: JingEasyGenreDetailModel?, type: Int) {
        linearLayout?.removeAllViews()
        val maxLevel = data?.levelList?.size ?: 0
        // Color.parseColor throws IllegalArgumentException for an unrecognized color string, which
        // stops this column from being built.
        val color = Color.parseColor(data?.color)
        // 从最高等级开始往下排列
        data?.levelList?.asReversed()?.forEach { easyItem ->
            val view = BandAbsItemView(context)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            view.layoutParams = lp
            linearLayout?.addView(view)
            // Cells start unselected; the cell's own initData then gets the column side, the
            // parsed color and the column's level count.
            view.updateSelect(JingEasyLevelModel.STATE_UNSELECTED)
            view.initData(easyItem, type, color, maxLevel)
            // The animation runs before the duplicate check so the current cell still reacts to a
            // click. The side comes from the cell's own model, and hiding that side's progress
            // before showing it on the clicked cell leaves only that cell with progress in its
            // column.
            view.clickWithTrigger(100L) {
                if (!enableClick) {
                    return@clickWithTrigger
                }
                it.playAnimation(280L)
                if (mCurrentLeftItem == it || mCurrentRightItem == it) {
                    return@clickWithTrigger
                }
                if (it.mJingEasyLevelModel?.type == JingEasyLevelModel.TYPE_LEFT) {
                    mCurrentLeftItem = it
                    hideAllProgress(mViewGroupLeft)
                } else {
                    hideAllProgress(mViewGroupRight)
                    mCurrentRightItem = it
                }
                it.showProgress()
                mOnItemClickListener?.onItemClick(easyItem)
            }
        }

        // The label is added after the cells, so it is the last child; the loops below skip it
        // because it is not a BandAbsItemView.
        val textView = createLabelText()
        val lp = LinearLayout.LayoutParams(dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT)

        if (type == JingEasyLevelModel.TYPE_LEFT) {
            lp.gravity = Gravity.RIGHT
            lp.rightMargin = LEFT_MARGIN_OFFSET
            textView.gravity = Gravity.RIGHT
        } else {
            lp.gravity = Gravity.LEFT
            lp.leftMargin = LEFT_MARGIN_OFFSET
            textView.gravity = Gravity.LEFT
        }
        textView.layoutParams = lp
        textView.text = data?.groupName
        linearLayout?.addView(textView)
    }

    /**
     * Clears the tracked cells first so the next click on any cell counts as new, then stops the
     * beat pulse and clears selection and progress in both columns.
     */
    fun reset() {
        mCurrentLeftItem = null
        mCurrentRightItem = null
        mBeatAnimator?.cancel()
        unSelectAllItem(mViewGroupLeft)
        unSelectAllItem(mViewGroupRight)
        hideAllProgress(mViewGroupLeft)
        hideAllProgress(mViewGroupRight)
    }

    /**
     * Looks the cell up by exact groupId and level strings; nothing happens when no cell matches.
     */
    fun playBgAnimation(model: JingEasyLevelModel) {
        val group = if (model.type == JingEasyLevelModel.TYPE_LEFT) mViewGroupLeft else mViewGroupRight
        val childAt = findItemView(group, model)
        childAt?.playAnimation(280L)
    }

    private fun unSelectAllItem(group: LinearLayout?) {
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)
            if (childAt is BandAbsItemView) {
                childAt.updateSelect(JingEasyLevelModel.STATE_UNSELECTED)
            }
        }
    }

    internal fun hideAllProgress(group: LinearLayout?) {
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)
            if (childAt is BandAbsItemView && childAt.isShowProgress()) {
                childAt.hideProgress()
            }
        }
    }


    private fun createLabelText(): TextView {
        val textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        textView.singleLine = true
        textView.maxWidth = 5
        return textView
    }


    /**
     * Positions the column's overlay view over the cell's background and plays the show animation
     * on it; the listener hides the overlay again when the animation ends.
     */
    fun playAnimation(item: BandAbsItemView) {
        val animationView = if (item.mJingEasyLevelModel?.type == JingEasyLevelModel.TYPE_LEFT) mAnimationViewLeft else mAnimationViewRight
        val showAnimation = AnimationUtils.loadAnimation(context, R.anim.whale_abs_item_show_left)
        showAnimation?.setAnimationListener(HideOnAnimationEndListener(animationView))
        // If the overlay does not use margin params, the method returns before anything is shown.
        val lp = (animationView?.layoutParams) as? ViewGroup.MarginLayoutParams ?: return
        item.mViewBg?.let { viewBg ->
            (viewBg.parent as? ViewGroup)?.let { parent ->

                val beatNum = ShareUtil.parseIntOrZero(item.mJingEasyLevelModel?.level)

                val maxLevel = if (item.mJingEasyLevelModel?.type == JingEasyLevelModel.TYPE_LEFT) mLeftMaxLevel else mRightMaxLevel


                // For the right column the width of viewBg's parent is added to viewBg's left
                // offset.
                lp.leftMargin = if (item.mJingEasyLevelModel?.type == JingEasyLevelModel.TYPE_LEFT) (viewBg.left) else (viewBg.left + parent.width)

                // Rows are counted from the top because cells were added in reversed level order.
                // Each row is taken as the background height plus its top inset above and below.
                // Example: maxLevel 5, level "3", height 40, top 4 gives (5-3-1)*48+4 = 52.
                lp.topMargin = (maxLevel - beatNum - 1) * (viewBg.height + viewBg.top * 2) + viewBg.top


                lp.width = viewBg.width
                lp.height = viewBg.height


                // The overlay borrows the cell's drawable, and requestLayout applies the new
                // margins and size before the animation starts.
                animationView?.background = item.shapeDrawable
                animationView?.visibility = View.VISIBLE
                animationView?.requestLayout()
                animationView?.startAnimation(showAnimation)
            }
        }
    }

    /**
     * Hides the cell's progress, plays the overlay, then clears selection in that column before
     * updateValid sets the alpha values.
     */
    fun validLevel(model: JingEasyLevelModel) {
        hideProgress(model)
        playAnimation(model)

        if (model.type == JingEasyLevelModel.TYPE_LEFT) {
            unSelectAllItem(mViewGroupLeft)
        } else {
            unSelectAllItem(mViewGroupRight)
        }
        // 设置对应item 激活
        updateValid(model)
    }

    /**
     * Every cell of the column gets an alpha: 0.1 for the gap level, 1.0 for the matching cell,
     * 0.4 for the rest. Example: marking level "2" dims "0" to 0.1, lights "2" at 1.0 and leaves
     * "1" and "3" at 0.4.
     */
    private fun updateValid(model: JingEasyLevelModel) {
        val group = if (model.type == JingEasyLevelModel.TYPE_LEFT) mViewGroupLeft else mViewGroupRight
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)
            if (childAt is BandAbsItemView) {
                if (childAt.mJingEasyLevelModel?.groupId == model.groupId
                        && ShareUtil.parseIntOrZero(childAt.mJingEasyLevelModel?.level) == ShareUtil.parseIntOrZero(model.level)) {
                    if (GAP_LEVEL == childAt.mJingEasyLevelModel?.level) {
                        childAt.updateViewBgAlpha(DEFAULT_GAP_ALPHA)
                    } else {
                        childAt.updateViewBgAlpha(DEFAULT_SELECT_ALPHA)
                    }
                    continue
                }
                if (GAP_LEVEL == childAt.mJingEasyLevelModel?.level) {
                    childAt.updateViewBgAlpha(DEFAULT_GAP_ALPHA)
                } else {
                    childAt.updateViewBgAlpha(DEFAULT_ALPHA)
                }
            }
        }
    }

    /**
     * Resets the alpha of cells in the same group at or below the given level to the gap or
     * default value; it never sets the selected alpha.
     */
    private fun updateCheck(model: JingEasyLevelModel) {
        val group = if (model.type == JingEasyLevelModel.TYPE_LEFT) mViewGroupLeft else mViewGroupRight
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)
            if (childAt is BandAbsItemView) {
                if (childAt.mJingEasyLevelModel?.groupId == model.groupId
                        && ShareUtil.parseIntOrZero(childAt.mJingEasyLevelModel?.level) <= ShareUtil.parseIntOrZero(model.level)) {

                    childAt.updateViewBgAlpha(if (childAt.mJingEasyLevelModel?.level == GAP_LEVEL) DEFAULT_GAP_ALPHA else DEFAULT_ALPHA)
                }
            }
        }
    }


    /**
     * Searches the right column first, then the left; if both hold a cell with this groupId and
     * level, both are marked. Null arguments do nothing.
     */
    fun validLevel(groupId: String?, level: String?) {
        //查找右边的bind
        if (groupId == null || level == null) {
            return
        }

        findItemViewByGroupId(mViewGroupRight, groupId, level)?.mJingEasyLevelModel?.let { model ->
            unSelectAllItem(mViewGroupRight)
            validLevel(model)

        }

        findItemViewByGroupId(mViewGroupLeft, groupId, level)?.mJingEasyLevelModel?.let {
            unSelectAllItem(mViewGroupLeft)
            validLevel(it)

        }

    }

    /**
     * Finds the cell for the model in its column and plays the overlay over it; without a match
     * nothing is shown.
     */
    fun playAnimation(model: JingEasyLevelModel) {
        val group = if (model.type == JingEasyLevelModel.TYPE_LEFT) mViewGroupLeft else mViewGroupRight
        findItemView(group, model)?.let {
            playAnimation(it)
        }
    }


    /**
     * Only the matching cell's progress is hidden; the tracked current cell is left as it is.
     */
    fun hideProgress(model: JingEasyLevelModel) {
        val group = if (model.type == JingEasyLevelModel.TYPE_LEFT) mViewGroupLeft else mViewGroupRight
        findItemView(group, model)?.hideProgress()

    }

    private fun findItemView(group: LinearLayout?, model: JingEasyLevelModel): BandAbsItemView? {
        return findItemViewByGroupId(group, model.groupId, model.level)

    }

    /**
     * Returns the first cell whose groupId and level equal the given strings, or null when none
     * does or the group is null.
     */
    private fun findItemViewByGroupId(group: LinearLayout?, groupId: String?, level: String?): BandAbsItemView? {
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)

            if (childAt is BandAbsItemView) {
                if (childAt.mJingEasyLevelModel?.groupId == groupId && childAt.mJingEasyLevelModel?.level == level) {
                    return childAt
                }
            }

        }
        return null
    }

    /**
     * Pulses every cell in both columns over offsetTime milliseconds, repeating without end when
     * withRepeat is set; a new call cancels the previous pulse.
     */
    fun playBeatAnimation(offsetTime: Long, withRepeat: Boolean = false) {
        if (offsetTime == 0L) {
            return
        }

        val childCount = mViewGroupLeft?.childCount ?: 0
        val rightChildCount = mViewGroupRight?.childCount ?: 0

        // An empty left column stops the pulse even if the right column has cells.
        if (childCount <= 0) {

            return
        }

        mBeatAnimator?.cancel()
        // setDuration throws IllegalArgumentException for a negative offsetTime.
        mBeatAnimator = ObjectAnimator.ofFloat(1f, 0f).setDuration(offsetTime)

        if (withRepeat) {
            mBeatAnimator?.repeatCount = ObjectAnimator.INFINITE
        }
        mBeatAnimator?.addUpdateListener {
            val animatedValue = (it.animatedValue as? Float)
                    ?: 0f
            // The value runs from 1 to 0, and beat falls from 1 to 0 at the midpoint and rises
            // back to 1. Example: 0.75 gives 0.5, 0.5 gives 0, 0.25 gives 0.5.
            val beat = if (animatedValue > 0.5) {
                (animatedValue - 0.5f) * 2
            } else {
                (0.5f - animatedValue) / 0.5f
            }
            // The child counts were taken when the pulse started, so cells added later do not
            // pulse.
            for (i in 0 until childCount) {
                val childAt = mViewGroupLeft?.getChildAt(i)
                (childAt as? BandAbsItemView)?.updateBeat(beat)
            }

            for (i in 0 until rightChildCount) {
                val childAt = mViewGroupRight?.getChildAt(i)
                (childAt as? BandAbsItemView)?.updateBeat(beat)
            }
        }
        FunHeadEffects.restoreAnimationsIfDisabled()
        mBeatAnimator?.start()

    }




    fun updateProgress(progress: Int) {
        updateProgress(mViewGroupLeft, progress)
        updateProgress(mViewGroupRight, progress)
    }

    /**
     * Cells showing progress get the value, all others are set to 0, so only the column's active
     * cell shows a level.
     */
    fun updateProgress(group: LinearLayout?, progress: Int) {
        val childCount = group?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = group?.getChildAt(i)
            if (childAt is BandAbsItemView) {

                if (childAt.isShowProgress()){
                    childAt.updateProgress(progress)
                } else {
                    childAt.updateProgress(0)
                }

            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(level: JingEasyLevelModel?)
    }

    /**
     * Makes the overlay INVISIBLE rather than GONE, so it keeps its place in the layout between
     * animations.
     */
    class HideOnAnimationEndListener(private val view: View?) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            view?.visibility = View.INVISIBLE
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }
}
