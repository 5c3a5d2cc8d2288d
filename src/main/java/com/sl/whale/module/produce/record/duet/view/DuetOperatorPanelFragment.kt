package com.sl.whale.module.produce.record.duet.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.constants.DuetModeConstants
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.produce.record.duet.viewmodel.RecordDuetViewModel
import com.sl.whale.module.produce.record.status.DuetMode

class DuetOperatorPanelFragment : WhaleUiFragment() {

    /**
     * Every view below is found lazily through view!!, so none may be touched before the content
     * view exists.
     */
    private val mImageAnotherSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_another_sing) }

    private val mImageTextAnotherSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_text_another_sing) }

    private val mAnimationAnotherSing: LottieAnimationView by lazy{ view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.lottie_another_sing_animation) }

    private val mImageMyselfSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_myself_sing) }

    private val mImageTextMyselfSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_text_myself_sing) }

    private val mAnimationMyselfSing: LottieAnimationView by lazy{ view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.lottie_myself_sing_animation) }

    private val mImageTogetherSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_together_sing) }

    private val mImageTextTogetherSing: ImageView by lazy{ view!!.findViewById<ImageView>(AppIds.ViewIds.image_text_together_sing) }

    private val mAnimationTogetherSing: LottieAnimationView by lazy{ view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.lottie_together_sing_animation) }

    /**
     * Scoped to the activity rather than the fragment, so other fragments of the same activity get
     * this same RecordDuetViewModel and see the same mode; it needs the fragment to be attached.
     */
    private val mDuetViewModel by lazy { ViewModelProviders.of(activity!!).get(RecordDuetViewModel::class.java) }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_duet_operator_panel, viewGroup, false)
    }

    /**
     * Each click sends a tracking event and then only requests the mode change; no image is set
     * here, because the redraw arrives later through duetModeData.
     */
    override fun initListener() {
        mImageAnotherSing.setOnClickListener {
            mDuetViewModel.trackEvent("")
            changeDuetMode(DuetMode.AnotherSing)
        }
        mImageMyselfSing.setOnClickListener {
            mDuetViewModel.trackEvent("")
            changeDuetMode(DuetMode.MySelfSing)
        }
        mImageTogetherSing.setOnClickListener {
            mDuetViewModel.trackEvent("")
            changeDuetMode(DuetMode.TogetherSing)
        }
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        // The stored mode is written before the observer exists, so the observer's first delivery,
        // made once the fragment's lifecycle is active, already carries that mode and draws the
        // initial panel.
        changeDuetMode(DuetModeConstants.duetMode)
        registerObserver()
    }

    override fun initUiModel(): Int {
        return 0
    }

    private fun changeDuetMode(duetMode: DuetMode) {
        mDuetViewModel.setDuetMode(duetMode)
    }

    private fun registerObserver() {
        // Bound to this fragment's lifecycle, so updates stop once it is destroyed; any Throwable
        // thrown while redrawing is caught and dropped here.
        mDuetViewModel.duetModeData.observe(this, Observer {
            try {
                changePanelState(it)
            } catch (e: Throwable) {
            }
        })
    }

    private fun changePanelState(duetMode: DuetMode?) {
        if (duetMode != null) {
            when (duetMode) {
                DuetMode.AnotherSing -> {
                    mImageAnotherSing.setImageResource(R.drawable.whale_icon_another_sing)
                    mImageMyselfSing.setImageResource(R.drawable.whale_icon_i_sing_normal)
                    mImageTogetherSing.setImageResource(R.drawable.whale_icon_together_sing_normal)
                    changeOperatorViewStatus(mImageTextAnotherSing, mAnimationAnotherSing, mImageTextMyselfSing, mAnimationMyselfSing, mImageTextTogetherSing, mAnimationTogetherSing)
                }

                DuetMode.MySelfSing -> {
                    mImageMyselfSing.setImageResource(R.drawable.whale_icon_i_sing)
                    mImageAnotherSing.setImageResource(R.drawable.whale_icon_another_sing_normal)
                    mImageTogetherSing.setImageResource(R.drawable.whale_icon_together_sing_normal)
                    changeOperatorViewStatus(mImageTextMyselfSing, mAnimationMyselfSing, mImageTextAnotherSing, mAnimationAnotherSing, mImageTextTogetherSing, mAnimationTogetherSing)
                }

                DuetMode.TogetherSing -> {
                    mImageTogetherSing.setImageResource(R.drawable.whale_icon_together_sing)
                    mImageMyselfSing.setImageResource(R.drawable.whale_icon_i_sing_normal)
                    mImageAnotherSing.setImageResource(R.drawable.whale_icon_another_sing_normal)
                    changeOperatorViewStatus(mImageTextTogetherSing, mAnimationTogetherSing, mImageTextAnotherSing, mAnimationAnotherSing, mImageTextMyselfSing, mAnimationMyselfSing)
                }
            }
        }
    }

    /**
     * The first pair is the selected one and the other two pairs may come in any order. The
     * selected label goes to full opacity and its animation is shown and resumed. The others drop
     * to 0.3 alpha, and their animations are paused and set INVISIBLE, so they keep their layout
     * space and resume from the same frame when chosen again.
     */
    private fun changeOperatorViewStatus(selectTextView: View, selectAnimationView: LottieAnimationView, unSelectTextViewOne: View, unSelectAnimationViewOne: LottieAnimationView, unSelectTextViewTwo: View, unSelectAnimationViewTwo: LottieAnimationView) {
        selectTextView.alpha = 1.0f
        selectAnimationView.visibility = View.VISIBLE
        selectAnimationView.resumeAnimation()

        unSelectTextViewOne.alpha = 0.3f
        unSelectAnimationViewOne.visibility = View.INVISIBLE
        unSelectAnimationViewOne.pauseAnimation()

        unSelectTextViewTwo.alpha = 0.3f
        unSelectAnimationViewTwo.visibility = View.INVISIBLE
        unSelectAnimationViewTwo.pauseAnimation()
    }

}
