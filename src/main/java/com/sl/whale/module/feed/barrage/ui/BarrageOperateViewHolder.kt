/*
 * Renders one barrage operation button and drives two pick-related animations. Binding resets the
 * icon, text and colors and, when the barrage is not picked, swaps the icon container for the
 * unPick animation. It then subscribes to mutedData of the activity-scoped view model, whose value
 * shows or hides the first-pick guide through togglePickAnimation.
 */
package com.sl.whale.module.feed.barrage.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.observeChange
import com.sl.whale.common.util.extension.setViewAlpha
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.module.feed.barrage.model.BarrageOperation
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel

class BarrageOperateViewHolder(itemView: View) : BindViewHolder<BarrageOperation>(itemView) {

    /**
     * The callback rebinds the views and then subscribes to the view model; a null value does
     * neither.
     */
    var barrageOperation: BarrageOperation? by observeChange<BarrageOperation?>(null) {
        barrageOperation?.let {
            bindOperation(it)
            observeViewModel()
        }
    }

    private var iconView: ImageView? = itemView.findViewById(R.id.iv_operate)
    private var textView: TextView? = itemView.findViewById(R.id.tv_operate)
    private var iconContainer: FrameLayout? = itemView.findViewById(R.id.fl_operate)
    private var firstPickView: SafetyLottieAnimationView? = itemView.findViewById(R.id.lottie_first_pick_view)
    private var unPickView: SafetyLottieAnimationView? = itemView.findViewById(R.id.unPick)
    /**
     * Activity-scoped, so all holders in one activity see the same mutedData; null when the
     * context is not a FragmentActivity.
     */
    private val barrageOperateViewModel: BarrageOperateViewModel? by lazy {
        (itemView.context as? FragmentActivity)?.let { activity ->
            ViewModelProviders.of(activity).get(BarrageOperateViewModel::class.java)
        }
    }


    override fun onBind(data: BarrageOperation, position: Int) {
        barrageOperation = data
    }

    private fun bindOperation(barrageOperation: BarrageOperation) {
        //设置操作子图标
        itemView.setViewAlpha(1.0f)
        iconView?.setViewVisibility(View.VISIBLE)
        this.iconView?.setImageResource(barrageOperation.operateIcon)
        textView?.text = barrageOperation.operateText
        iconContainer?.setBackgroundResource(barrageOperation.iconBackground)
        textView?.setTextColor(barrageOperation.textColor)
        // The guide is hidden on each bind and only reappears when mutedData reports true.
        firstPickView?.setVisibility(View.GONE)
        //没有Pick全局弹幕时显示这个toast动画
        if (barrageOperation.barrage?.isPicked == false) {
            // Only an explicit false shows the unPick animation; a null barrage or null isPicked
            // takes the else branch.
            unPickView?.setVisibility(View.VISIBLE)
            unPickView?.playAnimation()
            // INVISIBLE rather than GONE keeps the container's space so the layout does not shift
            // under the animation.
            iconContainer?.setVisibility(View.INVISIBLE)
        } else {
            unPickView?.setVisibility(View.GONE)
            iconContainer?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Observations last for the activity's lifecycle, not the holder's; null values are skipped.
     */
    private fun observeViewModel() {
        (itemView.context as? FragmentActivity)?.also { activity ->
            barrageOperateViewModel?.mutedData?.observe(activity, Observer { muted ->
                muted?.let {
                    //弹幕选中时显示首次选择弹幕
                    togglePickAnimation(it)
                }
            })
        }
    }

    /**
     * 显示第一次选择弹幕引导动画
     */
    private fun togglePickAnimation(isPicked: Boolean) {
        if (isPicked) {
            firstPickView?.setVisibility(View.VISIBLE)
            firstPickView?.playAnimation()
            // Tapping the guide stops and hides it, so it goes away only on a click or a false
            // value.
            firstPickView?.clickWithTrigger {
                it.cancelAnimation()
                it.setVisibility(View.GONE)
            }
        } else {
            firstPickView?.setVisibility(View.GONE)
            firstPickView?.cancelAnimation()
        }

    }
}
