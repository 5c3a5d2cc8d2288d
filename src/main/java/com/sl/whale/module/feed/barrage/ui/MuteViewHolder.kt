/*
 * Shows one mute or unmute operation in a list cell and animates the switch between the two
 * states. onBind stores the operation and applies its text, color, background, and which of the
 * two Lottie views is visible. bindData then plays the animation for the stored status. When an
 * animation ends, the other view is shown and reset to progress 0, ready for the reverse
 * animation.
 */
package com.sl.whale.module.feed.barrage.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.module.feed.barrage.model.BarrageOperation

class MuteViewHolder(itemView: View) : BindViewHolder<BarrageOperation>(itemView) {

    val textView: TextView? = itemView.findViewById(R.id.tv_operate)
    private val backgroundView: FrameLayout? = itemView.findViewById(R.id.fl_operate)
    private val muteAnimView: SafetyLottieAnimationView? = itemView.findViewById(R.id.lottie_operate_view_do)
    private val unmuteAnimView: SafetyLottieAnimationView? = itemView.findViewById(R.id.lottie_operate_view_un_do)

    private var operation: BarrageOperation? = null

    /**
     * The data and position arguments are ignored; this relies on the operation saved by an
     * earlier onBind.
     */
    override fun bindData(data: BarrageOperation?, position: Int) {
        playStatusAnimation()
    }

    override fun onBind(data: BarrageOperation, position: Int) {
        operation = data
        operation?.let {
            applyOperation(it)
        }
    }

    private fun applyOperation(operation: BarrageOperation) {
        textView?.text = operation.operateText
        backgroundView?.setBackgroundResource(operation.iconBackground)
        textView?.setTextColor(operation.textColor)
        // This reads the field that onBind set just before the call, which is the same object as
        // the parameter.
        if (this.operation?.status === BarrageOperation.Status.MUTE) {
            muteAnimView?.setVisible(View.VISIBLE)
            unmuteAnimView?.setVisible(View.GONE)
        } else {
            muteAnimView?.setVisible(View.GONE)
            unmuteAnimView?.setVisible(View.VISIBLE)
        }
    }

    private fun playStatusAnimation() {
        if (operation?.status === BarrageOperation.Status.MUTE) {
            muteAnimView?.setVisible(View.VISIBLE)
            unmuteAnimView?.setVisible(View.GONE)
            // When the mute animation finishes, the unmute view replaces it at its first frame.
            muteAnimView?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    muteAnimView?.setVisible(View.GONE)
                    unmuteAnimView?.setVisible(View.VISIBLE)
                    unmuteAnimView?.setProgress(0f)
                }
            })
            muteAnimView?.playAnimation()
        } else {
            // Any status other than MUTE takes this branch, including when no operation has been
            // stored yet.
            unmuteAnimView?.setVisible(View.VISIBLE)
            muteAnimView?.setVisible(View.GONE)
            unmuteAnimView?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    unmuteAnimView?.setVisible(View.GONE)
                    muteAnimView?.setVisible(View.VISIBLE)
                    muteAnimView?.setProgress(0f)
                }
            })
            unmuteAnimView?.playAnimation()
        }
    }

}
