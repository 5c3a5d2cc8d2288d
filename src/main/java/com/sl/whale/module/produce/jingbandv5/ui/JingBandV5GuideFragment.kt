/*
 * Shows a step-by-step guide over a playing board, driven by the guide-step LiveData of view
 * models scoped to the host activity. The step observer advances 0 to 1 and shows the first-button
 * hint. At step 2 it fades that hint and shows the second one, and at step 3 it moves on to the
 * touch hint. Pressing the first button sets step 2 and clicking the second sets step 3. From step
 * 3 on, lifting a finger schedules hideGuideLayout after a delay, and any new press cancels it.
 * Button and corner sizes are set once, on the first layout of the guide frame, by scaling from a
 * 1200-wide design.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.audioengine.recording.jingband.model.ChordInfo
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.DrawableUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.setLayoutHeight
import com.sl.whale.common.util.extension.setLayoutWidth
import com.sl.whale.common.util.extension.setLeftMargin
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.SimpleAnimatorListener
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.module.produce.jingband.ui.dreamboard.DoubleDreamBoardView
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5GuideViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LyricViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel

/**
 * 弹奏面板的操作引导页面
 */
class JingBandV5GuideFragment : WhaleUiBaseFragment() {

    companion object {

        const val TAG = "JingBandV5GuideFragment"

        /**
         * Delay in milliseconds between a finger lift (at guide step 3) and hiding the guide.
         */
        const val DELAY_SHOW_VIEW_TIME = 1000L
    }

    /**
     * Each view lookup runs once on first access and the result is cached by lazy; view!! means
     * the first access must happen while the fragment's view exists.
     */
    private val mFirstFrameDown by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_first_board_frame_view_down)
    }

    private val mFirstBkgDown by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_first_board_background_view_down)
    }

    private val mSecondFrameDown by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_second_board_frame_view_down)
    }

    private val mSecondBkgDown by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_second_board_background_view_down)
    }

    private val mFirstButtonDown by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_first_button_guide_view_down)
    }

    private val mSecondButtonDown by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_second_button_guide_view_down)
    }

    private val mDreamBoard by lazy {
        view!!.findViewById<DoubleDreamBoardView?>(AppIds.ViewIds.jing_band_double_dream_board_guide)
    }

    private val mLeftTouchView by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_guide_left_view)
    }

    private val mRightBottomTouchLayout by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_guide_right_bottom_view)
    }

    private val mRightTopTouchLayout by lazy {
        view!!.findViewById<View?>(AppIds.ViewIds.jing_band_guide_right_top_view)
    }

    private val mFirstButton by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_first_button_guide_view)
    }

    private val mSecondButton by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_second_button_guide_view)
    }

    private val mFirstBoardGuideLayout by lazy {
        view!!.findViewById<FrameLayout?>(AppIds.ViewIds.jing_band_first_board_guide_view)
    }

    private val mTouchGuideLottieView by lazy {
        view!!.findViewById<SafetyLottieAnimationView?>(AppIds.ViewIds.jing_band_first_board_lottie_view)
    }

    private val mFirstTipsView by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_first_bubble_view)
    }

    private val mSecondTipsView by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_second_bubble_view)
    }

    private val mThirdTipsView by lazy {
        view!!.findViewById<TextView?>(AppIds.ViewIds.jing_band_center_bubble_view)
    }

    /**
     * Resolves to null, and stays null because lazy caches it, if the fragment is detached or the
     * activity is gone at first access. Every caller uses ?. so actions on it then do nothing. The
     * same applies to the view models below; all are fetched from the activity's store, so they
     * are the instances other fragments of that activity receive.
     */
    private val mGuideViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandV5GuideViewModel::class.java)
    }

    private val mRecordViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandV5RecordViewModel::class.java)
    }

    private val mLrcParseViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandLrcViewModel::class.java)
    }

    private val mLoadViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandV5LoadViewModel::class.java)
    }

    private val mLyricDriveViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandV5LyricViewModel::class.java)
    }

    private val mJingBandMelodyPlayerViewModel by lazy {
        val activity = activity
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) null
        else ViewModelProviders.of(activity, null).get(JingBandMelodyPlayerViewModel::class.java)
    }

    /**
     * Built in initListener and handed to the board only when chord data arrives in initObservers.
     */
    private var mDreamBoardTouchListener: DreamBoardView.OnDreamBoardTouchListener? = null

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed step
     * transitions and the delayed hide.
     */
    private val mHandler = Handler()

    /**
     * One shared instance so removeCallbacks in delayCloseGuideView can cancel exactly the pending
     * hide.
     */
    private val mHideGuideLayoutRunnable = Runnable { hideGuideLayout() }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater!!.inflate(
            R.layout.fragment_jing_band_operate_guide_layout,
            viewGroup,
            false
        )
    }

    override fun onContentViewCreated(view: View?) {
        // Resets the prompt flag that hideGuideLayout later sets to true. initListener runs before
        // initObservers so the touch listener exists by the time the chord observer passes it to
        // the board.
        mGuideViewModel?.firstPlayPrompt?.postValue(false)
        initView()
        initListener()
        initObservers()
    }

    /**
     * Ignores transit and nextAnim: the fragment always fades in on entry and fades out on exit.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return if (enter) {
            AnimationUtils.loadAnimation(context, R.anim.anim_action_menu_fade_in)
        } else {
            AnimationUtils.loadAnimation(context, R.anim.anim_action_menu_fade_out)
        }
    }

    private fun initView() {
        mDreamBoard?.setIsHideBackground(true)
        mDreamBoard?.showFirstClickChordButton(false, false)

        setBoardTips()

        // Sizes depend on the frame's measured width, which is zero before layout, so sizing waits
        // for the first layout pass.
        mFirstBoardGuideLayout?.addOnLayoutChangeListener(LayoutChangeListener(this))
    }


    /**
     * 适配适当的比例
     */
    private class LayoutChangeListener(private val fragment: JingBandV5GuideFragment) :
        View.OnLayoutChangeListener {

        /**
         * Removes itself first so sizing runs only once; then it sizes the buttons and backgrounds
         * and shows the first step 100 ms later, after the new sizes have been laid out.
         */
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            fragment.mFirstBoardGuideLayout?.removeOnLayoutChangeListener(this)
            fragment.mFirstBoardGuideLayout?.let { frameLayout ->
                fragment.initButtons(frameLayout)
                fragment.initBkg(frameLayout)
                fragment.mHandler.postDelayed({
                    fragment.showFirstStepView(true)
                }, 100)
            }
        }

    }

    /**
     * Unlike initButtons, this scale subtracts 8dp from the width first. Example at density 2: a
     * width of 1216 px gives (1216 - 16) / 1200 = 1.0, so the corner radius is 64 px.
     */
    fun initBkg(container: FrameLayout) {
        val scale =
            (container.width - dpToPx(8)).toFloat() / 1200   //设计稿的屏幕宽度是 1200

        // Int pixels times the Float scale, so the radius stays fractional.
        val centerRaduis = dpToPx(32) * scale

        // Translucent rounded fills for the two pressed-state backgrounds; showSecondStepView and
        // showThirdStepView switch each one on in turn.
        mFirstBkgDown?.background = DrawableUtil.instance.createRoundedDrawable(
            "#331966FF",
            centerRaduis
        )

        mSecondBkgDown?.background = DrawableUtil.instance.createRoundedDrawable(
            "#33FF00C8",
            centerRaduis
        )
    }


    private fun setBoardTips() {
        // Dims the board's own two tip views so the guide's bubbles stand out.
        mDreamBoard?.findViewById<View>(R.id.first_board_tips)?.alpha = 0.2F
        mDreamBoard?.findViewById<View>(R.id.second_board_tips)?.alpha = 0.2F
    }


    /**
     * 根据比例设置相应的按钮参数大小
     */
    fun initButtons(container: FrameLayout) {
        // Example at density 3 with a 600 px wide frame: scale 0.5, buttonSize 0.5 * 192 = 96 px,
        // text size 6 (the textSize setter takes sp).
        val scale = container.width.toFloat() / 1200  //设计稿的屏幕宽度是 1200
        val buttonSize = (scale * dpToPxFloat(64)).toInt()
        val mTextSize = scale * 12
        mFirstButton?.run {
            setLayoutWidth(buttonSize)
            setLayoutHeight(buttonSize)
            this.textSize = mTextSize
            // Labels each button with the chord at the current lyric position; it is empty when no
            // chord or view model is available.
            text = currentChord()?.name
        }

        mSecondButton?.run {
            setLayoutWidth(buttonSize)
            setLayoutHeight(buttonSize)
            this.textSize = mTextSize
            text = currentChord()?.name
        }

        mFirstButtonDown?.run {
            setLayoutWidth(buttonSize)
            setLayoutHeight(buttonSize)
            this.textSize = mTextSize
            text = currentChord()?.name
        }

        mSecondButtonDown?.run {
            setLayoutWidth(buttonSize)
            setLayoutHeight(buttonSize)
            this.textSize = mTextSize
            text = currentChord()?.name
        }

        // Shifts the bubbles past half a button plus 8dp: 48 + 24 = 72 px in the example above.
        mFirstTipsView?.setLeftMargin(buttonSize / 2 + dpToPx(8))
        mSecondTipsView?.setLeftMargin(buttonSize / 2 + dpToPx(8))
    }


    /**
     * 监听滑动相关事件
     */
    private fun initListener() {

        // The board queries chord and time through this listener and reports touches back to it.
        mDreamBoardTouchListener = object : DreamBoardView.OnDreamBoardTouchListener {
            override fun getCurrentChord(): Chord? {
                return currentChord()
            }

            override fun onTouchBoardCallback(voiceList: ArrayList<Int>) {
                // Touched notes go to the record view model and the melody player is stopped on
                // each touch.
                mRecordViewModel?.playNotes(voiceList)
                mJingBandMelodyPlayerViewModel?.stop()
            }

            override fun getCurrentTime(): Int {
                // Falls back to 0 when the record view model is unavailable.
                return mRecordViewModel?.getCurrentProgress() ?: 0
            }

            override fun onBoardPlaying(index: Int): Int {
                // Returns -1 when the lyric view model is unavailable.
                return mLyricDriveViewModel?.advanceToNextWord(index) ?: -1
            }

            override fun onTouchDown(touchDown: Boolean) {
                super.onTouchDown(touchDown)
                // A press on the board cancels a pending hide and a release may schedule one, the
                // same as on the first button.
                delayCloseGuideView(isClose = false)
            }

            override fun onTouchUp(touchUp: Boolean) {
                super.onTouchUp(touchUp)
                delayCloseGuideView(isClose = true)
            }

        }

        // The second button selects pitch hint 1 and moves the guide to its final step.
        mSecondButton?.clickWithTrigger {
            mGuideViewModel?.setPitchHint(1)
            mGuideViewModel?.advanceGuideStep(3)
        }

        // In Android, setting a null click listener still makes the view clickable, so taps on
        // these areas are consumed and do nothing.
        mLeftTouchView?.setOnClickListener(null)

        mRightTopTouchLayout?.setOnClickListener(null)

        mRightBottomTouchLayout?.setOnClickListener(null)

        // Returning true consumes every event, so the first button never produces a click. Each
        // ACTION_DOWN selects pitch hint 0, requests step 2 and cancels a pending hide.
        mFirstButton?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mGuideViewModel?.setPitchHint(0)
                    mGuideViewModel?.advanceGuideStep(2)
                    delayCloseGuideView(isClose = false)
                }
                MotionEvent.ACTION_UP -> {
                    delayCloseGuideView(isClose = true)
                }
                MotionEvent.ACTION_MOVE -> {
                    delayCloseGuideView(isClose = false)
                }
            }
            true
        }
    }

    /**
     * Looks up the chord at the lyric time relative to the lyric start. For example, a previous
     * word start of 12500 and an lrc start of 2500 query getChord(10000). Missing values count as
     * 0.
     */
    private fun currentChord(): Chord? {
        return mLoadViewModel?.getChord(
            (mLyricDriveViewModel?.getPreviousWordStart()
                ?: 0) - (mLrcParseViewModel?.getLrcModel()?.start ?: 0)
        )
    }

    /**
     * A release schedules the hide only once the step is 3, so earlier releases do nothing. Any
     * other call cancels every pending post of the hide runnable.
     */
    private fun delayCloseGuideView(isClose: Boolean) {
        if (isClose) {
            //弹起时候，关闭指导界面
            if (mGuideViewModel?.getGuideStep()?.value == 3) {
                mHandler.postDelayed(mHideGuideLayoutRunnable, DELAY_SHOW_VIEW_TIME)
            }
        } else {
            mHandler.removeCallbacks(mHideGuideLayoutRunnable)
        }
    }


    /**
     * 初始化监听
     */
    private fun initObservers() {
        // Forwards each pitch-hint change to the board; null values are skipped.
        mGuideViewModel?.getPitchHint()?.observe(this, Observer<Int> {
            it?.run {
                mDreamBoard?.processExtraInfo(this)
            }
        })


        // Each chord emission reinitialises the board with the lyric duration (0 if unknown),
        // starts it and attaches the touch listener.
        mLoadViewModel?.getChordLiveData()
            ?.observe(this, Observer<Pair<ArrayList<Chord>, ArrayList<ChordInfo>>> {
                it?.run {
                    mDreamBoard?.initResource(mLrcParseViewModel?.getDuration() ?: 0L)
                    mDreamBoard?.start(1)
                    mDreamBoard?.setOnDreamBoardTouchListener(mDreamBoardTouchListener)
                }
            })

        // Only a true reset stops the board; false and null are ignored.
        mRecordViewModel?.getResetLive()?.observe(this, Observer {
            it?.let {
                if (it) {
                    mDreamBoard?.run {
                        stop()
                    }
                }
            }
        })

        mGuideViewModel?.getGuideStep()?.observe(this, GuideStateObserver(this))

        // A true value acts like a finger lift (schedules the hide at step 3); false cancels it.
        mGuideViewModel?.getGuideVisible()?.observe(this, Observer {
            it?.run {
                delayCloseGuideView(this)
            }
        })


    }

    /**
     * Although generic, it casts each value to Int, so the step LiveData must carry Int values or
     * the cast throws.
     */
    class GuideStateObserver<T>(private val fragment: JingBandV5GuideFragment) : Observer<T> {
        override fun onChanged(o: T?) {
            o?.run {
                when {
                    (o as Int) == 0 -> {
                        // Step 0 is never shown; it immediately requests step 1.
                        fragment.mGuideViewModel?.advanceGuideStep(1)
                    }
                    (o as Int) == 1 -> {
                        fragment.showFirstStepView(true)
                    }
                    (o as Int) == 2 -> {
                        // The 500 ms wait lets the 280 ms fade-out finish before the next hint
                        // fades in.
                        fragment.showFirstStepView(false)
                        fragment.mHandler.postDelayed(
                            { fragment.showSecondStepView(true) },
                            500L
                        )
                    }
                    (o as Int) == 3 -> {
                        fragment.showSecondStepView(false)
                        fragment.mHandler.postDelayed(
                            { fragment.showThirdStepView() },
                            500L
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Also runs from the layout listener, so it can run both there and for step 1. It fades the
     * first hint and sets the pressed-state layers for this step.
     */
    fun showFirstStepView(isShow: Boolean) {
        mFirstButton?.showWithAlpha(isShow)
        mFirstTipsView?.showWithAlpha(isShow)

        mFirstFrameDown?.visibility = View.VISIBLE
        mSecondFrameDown?.visibility = View.VISIBLE
        mFirstBkgDown?.visibility = View.INVISIBLE
        mSecondBkgDown?.visibility = View.INVISIBLE
        mSecondButtonDown?.visibility = View.VISIBLE
    }

    /**
     * With isShow false, it fades the second hint out and hides the first pressed background.
     */
    fun showSecondStepView(isShow: Boolean) {
        mSecondTipsView?.showWithAlpha(isShow)
        mSecondButton?.showWithAlpha(isShow)
        mSecondFrameDown?.showWithAlpha(isShow)
        mSecondFrameDown?.alpha = 1F

        mFirstButtonDown?.showWithAlpha(isShow)
        mSecondButtonDown?.visibility = View.INVISIBLE

        mFirstFrameDown?.visibility = View.INVISIBLE
        mFirstBkgDown?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        mSecondBkgDown?.visibility = View.INVISIBLE
    }


    /**
     * Defaults to showing. It brings the centre bubble above its siblings, starts the touch Lottie
     * and removes the right-top tap area.
     */
    private fun showThirdStepView(isShow: Boolean = true) {
        mThirdTipsView?.bringToFront()
        mThirdTipsView?.showWithAlpha(isShow)
        mTouchGuideLottieView?.playAnimation()

        mRightTopTouchLayout?.visibility = View.GONE

        mFirstBoardGuideLayout?.showWithAlpha(isShow)
        mFirstButton?.showWithAlpha(isShow)
        mFirstButtonDown?.visibility = View.GONE
        mSecondButtonDown?.visibility = View.VISIBLE

        mSecondFrameDown?.visibility = View.INVISIBLE
        mFirstFrameDown?.visibility = View.INVISIBLE
        mSecondBkgDown?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        mFirstBkgDown?.visibility = View.INVISIBLE
    }


    /**
     * Show fades from 0.2 to 1 and hide fades from 1 to 0, both over 280 ms. The view becomes
     * VISIBLE when the fade starts and, when hiding, GONE when it ends.
     */
    private fun View.showWithAlpha(isShow: Boolean) {
        val from = if (isShow) 0.2F else 1F
        val to = if (isShow) 1F else 0F
        FunHeadEffects.FunHeadViewHelper.reset()
        // 透明度渐变动画
        val zoomOutAnimator = ValueAnimator.ofFloat(from, to)
            .setDuration(280)
        val updateListener =
            AlphaUpdateListener(this, isShow)

        zoomOutAnimator.addUpdateListener(updateListener)
        zoomOutAnimator.addListener(AlphaAnimatorListener(this, isShow))
        zoomOutAnimator.start()
    }

    private class AlphaUpdateListener(private val view: View, private val isShow: Boolean) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator?) {
            // Falls back to fully opaque if the animated value is not a Float.
            val targetValue: Float = animator?.animatedValue as? Float ?: 1F
            view.alpha = targetValue
        }
    }

    private class AlphaAnimatorListener(
        private val view: View,
        private val isShow: Boolean
    ) :
        SimpleAnimatorListener() {

        override fun onAnimationStart(animation: Animator?) {
            super.onAnimationStart(animation)
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            // Uses GONE rather than INVISIBLE for hidden views, so they stop taking layout space
            // and touches.
            view.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Fades the Lottie, marks the first-play prompt as done, removes this fragment with a fade-out
     * and switches the record phase to 1.
     */
    private fun hideGuideLayout() {
        mTouchGuideLottieView?.showWithAlpha(false)
        mGuideViewModel?.firstPlayPrompt?.postValue(true)
        removeSelfFragment(R.anim.anim_action_menu_fade_out)
        mRecordViewModel?.changeRecordPhase(1)
    }

    override fun onDestroy() {
        // Drops every pending post (step transitions and the hide) so none run after the fragment
        // is destroyed, then stops the Lottie.
        mHandler.removeCallbacksAndMessages(null)
        mTouchGuideLottieView?.cancelAnimation()
        super.onDestroy()
    }

}
