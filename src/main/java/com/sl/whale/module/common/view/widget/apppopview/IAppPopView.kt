/*
 * Contract a pop-up implements: it inflates its own view and may override animators, placement,
 * page filter, resume and duration. The defaults are no animator, Gravity.NO_GRAVITY, every page,
 * resume on, and Int.MAX_VALUE as a Long.
 */
package com.sl.whale.module.common.view.widget.apppopview

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

interface IAppPopView {

    fun enterAnimator(view: View): Animator? = null

    fun outAnimator(view: View): Animator? = null

    /** 回到前台或切换页面后是否需要重新展示 */
    fun needResume(): Boolean = true
    /** 展示的位置 */
    fun gravity(): Int = Gravity.NO_GRAVITY

    fun inflateView(context: Context, parent: ViewGroup): View

    /** 添加时的回调 */
    fun onViewAdd() {}

    /** 移除时的回调 */
    fun onViewRemove() {}

    /** 支持展示的页面 */
    fun isPageSupportShow(currentActivity: Activity): Boolean = true

    /** 展示时长 */
    fun duration(): Long = Int.MAX_VALUE.toLong()

}
