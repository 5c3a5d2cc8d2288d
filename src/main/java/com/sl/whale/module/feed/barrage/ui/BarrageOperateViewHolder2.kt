/*
 * Binds one BarrageOperation item into an icon, label and background, and decides whether to show
 * a one-time lottie guide bubble next to it. onBind stores the item in an observed property whose
 * change handler calls updateViews, while bindData only stops and hides the guide. The guide
 * appears only when the item is not loading and the activity-scoped view model's
 * shouldShowSeparateGuide returns true. A shared-preference flag then limits it to the first such
 * bind.
 */
package com.sl.whale.module.feed.barrage.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.module.feed.barrage.model.BarrageOperation
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.profile.util.WhaleSharePreference

class BarrageOperateViewHolder2(itemView: View) : BindViewHolder<BarrageOperation>(itemView) {

    /**
     * Scoped to the hosting activity, so holders in that activity share one instance; stays null
     * when the context is not a FragmentActivity, which keeps the guide hidden.
     */
    private val barrageOperateViewModel: BarrageOperateViewModel? by lazy {
        (itemView.context as? FragmentActivity)?.let {
            ViewModelProviders.of(it)[BarrageOperateViewModel::class.java]
        }
    }

    private var operateIcon: ImageView? = itemView.findViewById(R.id.iv_operate)
    private var operateText: TextView? = itemView.findViewById(R.id.tv_operate)
    private var operateBackground: FrameLayout? = itemView.findViewById(R.id.fl_operate)
    //分集引导气泡
    private var separateAnimation: SafetyLottieAnimationView? = itemView.findViewById(R.id.lottie_separate_view)

    /**
     * Setting this runs updateViews with the new value; setting null skips the update and leaves
     * the views as they were.
     */
    private var barrageOperation: BarrageOperation? by observable<BarrageOperation?>(null) {
        updateViews(barrageOperation ?: return@observable)
    }


    /**
     * The flag is written before the animation starts, so any later call hides the bubble even if
     * this one was never seen.
     */
    private fun showSeparateGuide() {
        if (!WhaleSharePreference.instance().getBooleanForWhale("KEY_HAS_SHOW_SEPARATE_GUIDE", false)) {
            WhaleSharePreference.instance().putBooleanForWhale("KEY_HAS_SHOW_SEPARATE_GUIDE", true)
            separateAnimation?.setViewVisibility(View.VISIBLE)
            if (separateAnimation?.isAnimating != true) {
                separateAnimation?.clearAnimation()
                separateAnimation?.progress = 0f
                separateAnimation?.playAnimation()
            }
        }else{
            separateAnimation?.setViewVisibility(View.GONE)
        }
    }

    private fun updateViews(barrageOperation: BarrageOperation) {
        operateIcon?.setImageResource(barrageOperation.operateIcon)
        operateText?.text = barrageOperation.operateText
        operateBackground?.setBackgroundResource(barrageOperation.iconBackground)
        operateText?.setTextColor(barrageOperation.textColor)
        if (!(barrageOperation.isLoading || barrageOperateViewModel?.shouldShowSeparateGuide() != true)) {
            showSeparateGuide()
        } else {
            separateAnimation?.setViewVisibility(View.GONE)
        }
    }

    override fun bindData(t: BarrageOperation?,position: Int) {
        separateAnimation?.clearAnimation()
        separateAnimation?.setViewVisibility(View.GONE)
    }

    override fun onBind(data: BarrageOperation,position:Int) {
        this.barrageOperation = data
    }
}
