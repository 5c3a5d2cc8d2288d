/*
 * Renders one barrage operation button in a list, plus an optional progress bar that follows a
 * progress value shared through an activity-scoped view model. onBind stores the operation, and
 * its delegate callback runs bindOperation to reset the views. bindOffsetProgress then either
 * seeds the bar and subscribes progressObserver, or plays the bar's own animation and falls
 * through to resetOffset. resetOffset fades the item to half opacity through offsetAnimator, which
 * bindOperation cancels first.
 */
package com.sl.whale.module.feed.barrage.ui

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.observeChange
import com.sl.whale.common.util.extension.setViewAlpha
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.module.feed.barrage.model.BarrageOperation
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel.Operation.ALIGN
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.ToastUtil

class BarrageOffsetViewHolder(itemView: View) : BindViewHolder<BarrageOperation>(itemView) {

    /**
     * The callback rebinds every view from the current value; when the value is null it does
     * nothing.
     */
    var barrageOperation: BarrageOperation? by observeChange<BarrageOperation?>(null) {
        barrageOperation?.let {
            bindOperation(it)
        }
    }

    private var iconView: ImageView? = itemView.findViewById(R.id.iv_operate)
    /**
     * Renaming the JVM getter keeps the generated accessor from clashing with the explicit
     * getTextView() below, which has the same JVM signature.
     */
    @get:JvmName("textViewValue")
    var textView: TextView? = itemView.findViewById(R.id.tv_operate)
    private var iconContainer: FrameLayout? = itemView.findViewById(R.id.fl_operate)
    private var offsetProgress: BarrageOffsetProgress? = itemView.findViewById(R.id.offset_progress)
    private var lottieView: SafetyLottieAnimationView? = itemView.findViewById(R.id.lottie_operate_view)
    /**
     * Scoped to the activity, so holders in one activity share one instance and its progress data;
     * it is null when the context is not a FragmentActivity, and then nothing is observed.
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
        // Stops a running fade from resetOffset so it cannot keep dimming a reused item after the
        // alpha is set back to full below.
        offsetAnimator?.cancel()
        itemView.setViewAlpha(1.0f)
        lottieView?.setViewVisibility(View.GONE)
        iconView?.setViewVisibility(View.VISIBLE)
        //设置操作子图标
        this.iconView?.setImageResource(barrageOperation.operateIcon)
        textView?.text = barrageOperation.operateText
        iconContainer?.setBackgroundResource(barrageOperation.iconBackground)
        textView?.setTextColor(barrageOperation.textColor)
        if (barrageOperation.showProgress) {
            offsetProgress?.visibility = View.VISIBLE
            bindOffsetProgress(barrageOperation)
        } else {
            offsetProgress?.visibility = View.GONE
        }
    }

    //显示带动画的lottie
    fun startLottie() {
        barrageOperation?.run {
            // TextUtils.isEmpty also covers a null path, so operations without an animation keep
            // their static icon.
            if (TextUtils.isEmpty(lottieJsonPath)) {
                return
            }
            lottieView?.setViewVisibility(View.VISIBLE)
            iconView?.setViewVisibility(View.GONE)
            lottieView?.setImageAssetsFolder(lottieImagesPath)
            lottieView?.setAnimation(lottieJsonPath)
            lottieView?.playAnimation()
        }
    }

    /**
     * 是否可以进度对齐
     */
    private fun bindOffsetProgress(barrageOperation: BarrageOperation) {
        if (barrageOperation.showProgress) {
            // When offset is allowed the bar starts at startProgress and then tracks the shared
            // progress; otherwise the bar plays its animation and, once it ends, the item is
            // dimmed with a message and barrage_show_tip is stored as false.
            if (barrageOperation.canOpenOffset) {
                //先显示位移条
                offsetProgress?.setProgress(barrageOperation.startProgress)
                observeProgress()
            } else {//不能进行进度对齐
                offsetProgress?.startAnim(callback = {
                    val toast = itemView.context.getString(R.string.whale_barrage_can_not_offset)
                    resetOffset(toast)
                    //不再显示提示
                    WhaleSharePreference.instance().putBooleanForWhale("barrage_show_tip", false)
                })
            }
        }

    }

    private fun observeProgress() {
        (itemView.context as? FragmentActivity)?.also { activity ->
            barrageOperateViewModel?.progressData?.observe(activity, progressObserver)
        }
    }

    private val progressObserver = Observer<Float> {
        if (barrageOperation?.operate == ALIGN) {
            // Example: 0.4 shows the bar at 0.4 with the item fully opaque; null or any value of 1
            // or more ends the offset through resetOffset. Values are ignored unless the bound
            // operation is ALIGN.
            if (it != null && it < 1f) {
                offsetProgress?.setViewVisibility(View.VISIBLE)
                itemView.setViewAlpha(1.0f)
                offsetProgress?.setProgress(it)
            } else {
                resetOffset()
            }
        }
    }

    //位移条取消，这个操作按钮半透明
    private var offsetAnimator: ValueAnimator? = null

    /**
     * The observer calls this with no message, so no toast shows; the not-alignable path passes
     * one. Clearing canOpenOffset on the model sends a later bind of the same operation down the
     * not-alignable branch.
     */
    private fun resetOffset(toast: String = "") {
        offsetProgress?.visibility = View.GONE
        offsetProgress?.reset()
        barrageOperation?.canOpenOffset = false
        offsetAnimator?.cancel()
        // After fading from 1.0 to 0.5 the item stays half opaque only for ALIGN; any other
        // operation is restored to full opacity.
        offsetAnimator = itemView.startAlphaAnimation(startValue = 1.0f, endValue = 0.5f, callback = {
            if (toast.isNotEmpty()) {
                ToastUtil.showToast(toast)
            }
            if (barrageOperation?.operate != ALIGN) {
                itemView.setViewAlpha(1.0f)
            }

        })
    }

    fun getTextView(): TextView? {
        return textView
    }
}
