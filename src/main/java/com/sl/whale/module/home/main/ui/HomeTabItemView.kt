/*
 * Renders one home pager tab title: a bold 16sp TextView inflated into this FrameLayout, whose
 * text color is recomputed on every scroll step. The pager drives onEnter and onLeave with a
 * percent, and the tab index, scroll direction and HomeTabExperimentSwitch choose which two of the
 * four colors go to ArgbEvaluator. HomeTabNavigator also calls the near-tab methods on
 * neighbouring tabs while the song-choose tab scrolls.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.view.indicator.ArgbEvaluator
import com.sl.whale.common.view.indicator.IMeasurablePagerTitleView
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.constants.HomeTabExperimentSwitch

class HomeTabItemView(context: Context) :
    FrameLayout(context), IMeasurablePagerTitleView {
    /**
     * Read once in init; these four colors are the only start and end values any color method here
     * passes to ArgbEvaluator.
     */
    private var normalColor = 0
    private var selectedColor = 0
    private var whiteBackgroundNormalColor = 0
    private var whiteBackgroundSelectedColor = 0
    /**
     * First read in init right after inflate, so the lookup runs once the layout is attached to
     * this view.
     */
    private val textTitle by lazy { findViewById<TextView>(AppIds.ViewIds.title) }
    var text: String by observable("") {
        textTitle.text = text
    }
    /**
     * True gives a 2px-radius shadow offset 1dp down in a translucent black; false keeps a layer
     * whose color 0 is fully transparent, so its 2dp offsets draw nothing visible.
     */
    var isShadow: Boolean by observable(true) {
        if (isShadow) {
            textTitle.setShadowLayer(
                2f,
                0.dpToPxFloat(),
                1.dpToPxFloat(),
                resources.getColor(R.color.whale_tran10_black)
            )
        } else {
            textTitle.setShadowLayer(
                2f,
                2.dpToPxFloat(),
                2.dpToPxFloat(),
                0
            )
        }
    }

    override fun onSelected(index: Int, totalCount: Int) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {

    }

    /**
     * The song-choose tab always leaves from whiteBackgroundSelectedColor to normalColor. One
     * other tab ends on whiteBackgroundNormalColor instead: TAB_FOLLOW_FEED scrolling right to
     * left with the switch on, TAB_HOT_FEEDS scrolling left to right with it off. All others go
     * from selectedColor to normalColor.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        if (HomeTabExperimentSwitch.isEnabled()) {
            val color = if (HomePageIndex.TAB_SONG_CHOOSE.index == index) {
                ArgbEvaluator.evaluate(leavePercent, whiteBackgroundSelectedColor, normalColor)
            } else {
                if (!leftToRight && HomePageIndex.TAB_FOLLOW_FEED.index == index) {
                    ArgbEvaluator.evaluate(leavePercent, selectedColor, whiteBackgroundNormalColor)
                } else {
                    ArgbEvaluator.evaluate(leavePercent, selectedColor, normalColor)
                }
            }
            textTitle.setTextColor(color)
        } else {
            val color = if (HomePageIndex.TAB_SONG_CHOOSE.index == index) {
                ArgbEvaluator.evaluate(leavePercent, whiteBackgroundSelectedColor, normalColor)
            } else {
                if (leftToRight && HomePageIndex.TAB_HOT_FEEDS.index == index) {
                    ArgbEvaluator.evaluate(leavePercent, selectedColor, whiteBackgroundNormalColor)
                } else {
                    ArgbEvaluator.evaluate(leavePercent, selectedColor, normalColor)
                }
            }
            textTitle.setTextColor(color)
        }
    }

    /**
     * Mirrors onLeave with each start and end color swapped, and the special neighbour case uses
     * the opposite direction: FOLLOW_FEED left to right with the switch, HOT_FEEDS right to left
     * without.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        if (HomeTabExperimentSwitch.isEnabled()) {
            val color = if (HomePageIndex.TAB_SONG_CHOOSE.index == index) {
                ArgbEvaluator.evaluate(enterPercent, normalColor, whiteBackgroundSelectedColor)
            } else {
                if (leftToRight && HomePageIndex.TAB_FOLLOW_FEED.index == index) {
                    ArgbEvaluator.evaluate(enterPercent, whiteBackgroundNormalColor, selectedColor)
                } else {
                    ArgbEvaluator.evaluate(enterPercent, normalColor, selectedColor)
                }
            }
            textTitle.setTextColor(color)
        } else {
            val color = if (HomePageIndex.TAB_SONG_CHOOSE.index == index) {
                ArgbEvaluator.evaluate(enterPercent, normalColor, whiteBackgroundSelectedColor)
            } else {
                if (!leftToRight && HomePageIndex.TAB_HOT_FEEDS.index == index) {
                    ArgbEvaluator.evaluate(enterPercent, whiteBackgroundNormalColor, selectedColor)
                } else {
                    ArgbEvaluator.evaluate(enterPercent, normalColor, selectedColor)
                }
            }
            textTitle.setTextColor(color)
        }
    }

    /**
     * Only the percent is used; the pair is normalColor then whiteBackgroundNormalColor whatever
     * the index or direction.
     */
    fun onNearTabLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        val color = ArgbEvaluator.evaluate(
            leavePercent,
            normalColor,
            whiteBackgroundNormalColor
        )
        textTitle.setTextColor(color)
    }

    /**
     * Reverse pair of onNearTabLeave, fed by the song-choose tab's leave percent.
     */
    fun onNearTabEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        val color = ArgbEvaluator.evaluate(
            enterPercent,
            whiteBackgroundNormalColor,
            normalColor
        )
        textTitle.setTextColor(color)
    }

    /**
     * The integer halves cancel, so this is just left, in the parent's coordinates.
     */
    override fun getContentLeft(): Int {
        return left + width / 2 - width / 2
    }

    /**
     * Centres one font line in this view's own coordinates: height 100 with font top -30 and
     * bottom 8 gives 50 - 19 = 31, and getContentBottom gives 19 + 50 = 69.
     */
    override fun getContentTop(): Int {
        val metrics = textTitle.paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 - contentHeight / 2f).toInt()
    }

    /**
     * The two truncated halves drop a pixel on odd widths: width 101 gives left + 100.
     */
    override fun getContentRight(): Int {
        return left + width / 2 + width / 2
    }

    override fun getContentBottom(): Int {
        val metrics = textTitle.paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        return (contentHeight / 2f + height / 2).toInt()
    }

    /**
     * Colors are resolved before inflate, and textTitle is first touched only after inflate has
     * added the layout.
     */
    init {
        normalColor = resources.getColor(R.color.whale_tran50_white)
        selectedColor = resources.getColor(R.color.whale_white)
        whiteBackgroundNormalColor = resources.getColor(R.color.whale_thirdarytitle_light)
        whiteBackgroundSelectedColor = resources.getColor(R.color.whale_title_light)
        inflate(context, R.layout.whale_home_tab, this)
        textTitle.textSize = 16f
        textTitle.typeface = Typeface.DEFAULT_BOLD
    }
}
