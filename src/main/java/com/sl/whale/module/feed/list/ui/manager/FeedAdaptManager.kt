/*
 * Decides how much vertical space the feed gets. The target height is the screen width scaled to a
 * 1920:1080 aspect, and it is compared against the content height under three layouts.
 * getSuggestedMode works out two of those heights through getModeHeight, picks a FeedAdaptMode,
 * and isFullScreen and describe build on that choice. The shared singleton keeps no state, so
 * every call re-reads the screen metrics.
 */
package com.sl.whale.module.feed.list.ui.manager

import com.sl.whale.R
import com.sl.whale.common.util.NavigationBarUtil
import com.sl.whale.common.util.ScreenUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

class FeedAdaptManager private constructor(){

    companion object{
        /**
         * The constructor is private, so this synchronized lazy value is the only instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            FeedAdaptManager()
        }
    }

    /**
     * 获取底导高度
     */
    fun getBottomTabHeight():Int{
        return ContextUtil.getContext().resources.getDimension(R.dimen.whale_feed_bottom_tab_height).toInt()
    }

    private fun getSuggestedHeight():Int{
        //1080*1920
        val standHeight = ScreenUtil.getScreenWidth() * (1920 / 1080.0)
        return standHeight.toInt()
    }

    /**
     * 获取推荐的显示模式
     */
    fun getSuggestedMode():FeedAdaptMode{
        //包含状态栏区域高度
        val statusHeight = getModeHeight(FeedAdaptMode.WITH_STATUS_BAR)
        val noBarHeight = getModeHeight(FeedAdaptMode.WITHOUT_BAR)

        //要显示的高度
        val suggestedHeight = getSuggestedHeight()

        // Here statusHeight is the WITH_STATUS_BAR height, meaning content height minus the bottom
        // tab. The comparisons are strict, so a tie falls to the next mode. For example, with
        // content 2200, tab 150, status bar 60 and a target of 1920, the heights are 2050 and
        // 1990, so the result is WITHOUT_BAR. With content 1900, the first height is 1750, so the
        // result is FULL_SCREEN.
        if(suggestedHeight > statusHeight){
            //显示区域足够
            return FeedAdaptMode.FULL_SCREEN
        }else if(suggestedHeight > noBarHeight){
            return FeedAdaptMode.WITH_STATUS_BAR
        }else{
            return FeedAdaptMode.WITHOUT_BAR
        }
    }

    /**
     * 返回指定显示模式的高度
     */
    private fun getModeHeight(mode:FeedAdaptMode):Int{
        //状态栏高度
        val statusHeight = DensityUtil.getStatusBarHeight()
        //底部导航高度
        val bottomTabHeight = getBottomTabHeight()
        //屏幕显示高度，包含状态栏
        val realHeight = ScreenUtil.getContentHeight()

        val height:Int
        when(mode){
            FeedAdaptMode.FULL_SCREEN -> {
                height = realHeight
            }

            FeedAdaptMode.WITH_STATUS_BAR -> {
                height = realHeight - bottomTabHeight
            }

            else -> {
                // The else branch covers WITHOUT_BAR, which subtracts both the bottom tab and the
                // status bar.
                height = realHeight - bottomTabHeight - statusHeight
            }
        }

        return height
    }


    /**
     * 是否是全屏状态
     */
    fun isFullScreen():Boolean{
        // Recomputes the whole suggested mode on every call.
        return getSuggestedMode() == FeedAdaptMode.FULL_SCREEN
    }

    /**
     * 获取描述
     */
    fun describe():String{
        //描述
        var describe = ""
        //首页底导高度
        describe += "首页底导高度: ${getBottomTabHeight()}" + "\n"
        //虚拟底导高度
        describe += "虚拟底导高度: ${DensityUtil.getNavigationBarHeight()}" + "\n"
        //是否显示虚拟底导
        describe += "底导是否显示: ${NavigationBarUtil.hasNavigationBar()}" + "\n"
        //显示区域高度
        describe += "显示区域高度: ${ScreenUtil.getRealHeight()}" + "\n"
        //显示区域宽度
        describe += "显示区域宽度: ${ScreenUtil.getRealWidth()}" + "\n"
        //实际显示宽度
        describe += "实际显示宽度: ${ScreenUtil.getScreenWidth()}" + "\n"
        //实际显示高度
        describe += "实际显示高度: ${ScreenUtil.getScreenHeight()}" + "\n"
        //屏幕显示高度，包含状态栏
        describe += "屏幕显示高度，包含状态栏: ${ScreenUtil.getContentHeight()}" + "\n"
        //状态栏高度
        describe += "状态栏的高度: ${DensityUtil.getStatusBarHeight()}" + "\n"
        //是否是全屏状态
        describe += "是否全屏显示: ${isFullScreen()}" + "\n"
        //建议显示模式
        describe += "建议显示模式: ${getSuggestedMode().value}" + "\n"
        //建议显示高度
        describe += "建议显示高度: ${getSuggestedHeight()}" + "\n"
        //显示宽高比例
        describe += "显示宽高比例: ${ScreenUtil.getAvailableRatio()}" + "\n"

        describe += "是否显示宽屏: ${ScreenUtil.hasNarrowContent()}" + "\n"

        // Every entry, including the last, ends with a newline.
        return describe
    }

}
