/*
 * A composite record button for voice comments. It inflates its own layout, and pressing the
 * Lottie view for at least 120 ms, either through a delayed runnable or a later MOVE event, starts
 * a recording; the barrage switch is hidden while it runs. While recording, each touch event is
 * turned into a numeric status for OnTouchStatusListener, and UP or CANCEL clears the shared
 * flags, the touch rect and the view tag that mark a recording in progress. A guide animation
 * fades in when the view is attached, plays for five seconds and fades out. Tapping the barrage
 * switch posts a BarrageEvent.
 */
package com.sl.whale.module.feed.list.ui.uikit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.sl.whale.R
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.manager.GuideManager
import com.sl.whale.module.feed.barrage.event.BarrageEvent
import com.sl.whale.module.feed.comment.ui.OnTouchStatusListener
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

class CommentRecordButton : FrameLayout {

    private var mBg: FrameLayout? = null

    private var mBarrageRecordPressedLottie: LottieAnimationView? = null
        set(mBarrageRecordPressedLottie) {
            field = mBarrageRecordPressedLottie
        }

    //毫秒
    private val mLongClickMaxTime = 120L

    /**
     * Set as the Lottie view's tag while recording; commentIsRecording and the touch listener
     * compare the tag against this value to tell whether a recording is active.
     */
    private val mRecordTag = "onVoiceCommentClick"
    private var mRootView: View? = null

    companion object {
        /**
         * Horizontal drags longer than this (4 dp in pixels) and longer than the vertical drag
         * make the parent stop intercepting, in disallowViewPagerScroll.
         */
        private val TOUCH_SLOP = 4.dpToPx()
    }

    private var mOnTouchStatusListener: OnTouchStatusListener? = null

    private var mOnRecordChangedStateListener: OnRecordChangedStateListener? = null
    private var mLongClickHandler: Handler? = null
    /**
     * Armed by a valid DOWN and checked by the delayed runnable in startOnTouchMonitor. It is
     * cleared when the finger leaves the rect, on UP or CANCEL, or once recording starts, so the
     * runnable cannot start a second recording.
     */
    private var mLongClickTouchEventEnable: Boolean = false
    /**
     * True from startCommentRecord until touchDuetViewStatusProcessor handles UP or CANCEL.
     */
    private var mCommentRecording: Boolean = false
    private var mLongClickStartTime: Long = 0
    /**
     * Touch area for the record button, built lazily by initTouchRectArea and set back to null
     * when a recording ends, so the next gesture measures it again.
     */
    private var mVoiceCommentBtnRect: Rect? = null
    /**
     * Last status code sent to OnTouchStatusListener: 0–3 while the finger is inside the rect, 1,
     * 2 and 4–7 while it is outside.
     */
    private var mVoiceCommentBtnTouchStatus: Int = 0

    private var mDragging: Boolean = false
    private var mTouchPaddingHeight: Int = 0
    private var mTouchPaddingWidth: Int = 0

    /**
     * Time of the last DOWN on the record view, used to drop DOWNs that come within 600 ms of the
     * previous one.
     */
    private var mLastRecordLottieClickTime: Long = 0

    private var mOnCommentTouchListener: OnCommentTouchListener? = null

    private var mBarrageGuideLottie: LottieAnimationView? = null
        set(mBarrageGuideLottie) {
            field = mBarrageGuideLottie
        }

    private var mSwitchBarrage: ImageView? = null
    private var mGuideHandler: Handler? = null

    private var mAntiSingRecordHelper: BarrageRecordAnimator? = null
    private var mTouchDownX: Float = 0f
    private var mTouchDownY: Float = 0f
    private var mTouchViewNoSliding: View? = null
    private var mTouchViewNoSlidingRect: Rect? = null

    /**
     * Reports recording on or off, and asks the host to stop or allow ViewPager interception.
     */
    interface OnRecordChangedStateListener {
        fun onCommentRecordEnable(enable: Boolean)

        fun requestViewPagerDisallowTouchEvent(disallowIntercept: Boolean)
    }

    interface OnCommentTouchListener {
        fun onClickEmptyArea()

        fun onLongClickToRecordComment()
    }

    constructor(context: Context) : super(context)

    /**
     * Only this constructor and the two-argument one, which passes defStyleAttr 0, inflate the
     * layout and install the listeners.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context)
        initListener()
    }

    constructor(context: Context, attributeSet: AttributeSet) : this(
        context,
        attributeSet,
        defStyleAttr = 0
    )

    /**
     * The BarrageRecordAnimator is built last, so it receives the Lottie and switch views that
     * were just looked up.
     */
    private fun init(context: Context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.whale_view_comment_record_button,this)
        mBg = mRootView?.findViewById(R.id.record_btn_bg)
        mSwitchBarrage = mRootView?.findViewById(R.id.image_barrage_switch)
        mBarrageGuideLottie = mRootView?.findViewById(R.id.whale_barrage_guide_lottie)
        mBarrageRecordPressedLottie = mRootView?.findViewById(R.id.whale_voice_comment_lottie)
        mTouchViewNoSliding = mRootView?.findViewById(R.id.whale_barrage_touch_layout)

        mAntiSingRecordHelper = BarrageRecordAnimator(mBarrageRecordPressedLottie, mSwitchBarrage)
    }

    fun updateAntiSingStatus(status: Boolean) {
        mAntiSingRecordHelper?.setAntiSing(status)
    }

    fun showAntiSingAnimation() {
        mAntiSingRecordHelper?.play()
    }

    /**
     * 结束
     */
    fun hideAntiSingAnimation() {
        mAntiSingRecordHelper?.resetAnimation()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        if (mBarrageGuideLottie?.visibility == View.VISIBLE) {
            mRootView?.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    showBarrageGuideAlphaOutAnimation()

                    return false
                }
            })
        }

        mBarrageRecordPressedLottie?.setOnTouchListener(object : OnTouchListener{

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                disallowViewPagerScroll(event)
                initTouchRectArea()

                // Fast double press: with a previous DOWN at t=1000 and a new one at t=1500, j=500
                // ≤ 600, so the event is consumed and nothing is armed. The timestamp is still
                // updated, so rapid tapping keeps being ignored.
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    showBarrageGuideAlphaOutAnimation()
                    val currentTimeMillis = System.currentTimeMillis()
                    val j = currentTimeMillis - mLastRecordLottieClickTime
                    mLastRecordLottieClickTime = currentTimeMillis
                    //两次按下间隔过短时忽略
                    if (j <= 600) {
                        return true
                    }
                }

                // Arming needs initTouchRectArea to have run above; otherwise the rect is null and
                // isTouchEnable returns false. Without network, a toast is shown instead.
                if (event != null && event.action == MotionEvent.ACTION_DOWN
                    && isTouchEnable(event)
                    && !mDragging
                ) {
                    if (NetworkUtils.isSpduEnabled()) {
                        mLongClickStartTime = System.currentTimeMillis()
                        mLongClickTouchEventEnable = true
                        startOnTouchMonitor()
                    } else {
                        ToastUtil.showToast(R.string.whale_voice_comment_no_network_recording_tip)
                    }
                }

                // Leaving the rect, or the end of the gesture, disarms the pending long-press
                // runnable.
                if (!isTouchEnable(event) || (event != null &&
                            event.action == MotionEvent.ACTION_CANCEL) ||
                            (event != null && event.action == MotionEvent.ACTION_UP)
                ) {
                    mLongClickTouchEventEnable = false
                }

                // Reports mCommentRecording before touchDuetViewStatusProcessor clears it below,
                // so a finished recording reports true here and false later in
                // hideRecordAnimation.
                if ((event != null && event.action == MotionEvent.ACTION_CANCEL)
                    || (event != null && event.action == MotionEvent.ACTION_UP)
                ) {
                    mOnRecordChangedStateListener?.onCommentRecordEnable(mCommentRecording)
                }

                // Second way to start: a MOVE inside the rect at least 120 ms after DOWN. Pending
                // runnables are removed first, and the runnable also checks !mCommentRecording, so
                // only one start happens.
                if (event?.action == MotionEvent.ACTION_MOVE
                    && isTouchEnable(event)
                    && !mDragging
                    && !mCommentRecording
                    && System.currentTimeMillis() - mLongClickStartTime >= mLongClickMaxTime
                ) {
                    mLongClickHandler?.removeCallbacksAndMessages(null)
                    startCommentRecord()
                }

                // Once recording, every later event is turned into a status. On UP the processor
                // has already cleared the flags, and then the animations are restored.
                if (mBarrageRecordPressedLottie?.tag == mRecordTag && mCommentRecording) {
                    if (event != null) {
                        touchDuetViewStatusProcessor(event)
                    }
                    if (event?.action == MotionEvent.ACTION_UP) {
                        hideRecordAnimation()
                    }
                }
                return true
            }
        })

        // Consumes every touch on the empty area and reports only UP as a click.
        mTouchViewNoSliding?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                disallowViewPagerScroll(event)

                if (event.action == MotionEvent.ACTION_UP) {
                    mOnCommentTouchListener?.onClickEmptyArea()

                }
                return true
            }
        })
        initSwitchBarrage()

    }


    private fun initSwitchBarrage() {
        // The switch starts from the stored "barrage_state" preference, which is open when no
        // value has been stored.
        updateBarrageSwitchStatus(
            WhaleSharePreference.getInstance()
                .getBooleanForWhale("barrage_state", true)
        )

        mSwitchBarrage?.clickWithTrigger(block = SwitchBarrageClickAction)
    }

    fun setBgColor(color: Int) {
        mBg?.setBackgroundColor(color)
    }

    private fun showBarrageGuideAlphaInAnimation(animationListener: Animation.AnimationListener) {
        // The guide is disabled in GuideManager before it fades in over 560 ms; the caller's
        // listener runs when the fade ends.
        GuideManager.getInstance().disableBarrageRecordGuide()

        mBarrageGuideLottie?.visibility = View.VISIBLE
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 560L
        mBarrageGuideLottie?.startAnimation(alphaAnimation)

        alphaAnimation.setAnimationListener(animationListener)
    }

    fun showBarrageGuideAlphaOutAnimation(animationListener: Animation.AnimationListener? = null) {
        // Runs only while the guide is visible. Without a listener argument, the guide is hidden
        // when the fade-out ends.
        if (mBarrageGuideLottie?.visibility == View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.duration = 560L
            mBarrageGuideLottie?.startAnimation(alphaAnimation)

            alphaAnimation.setAnimationListener(animationListener ?: object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    hideBarrageGuideLottie()
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

        }
    }


    /**
     * 语音评论通知
     */
    private fun startCommentRecord() {
        // The tag is set before the animation starts, so commentIsRecording already returns true
        // while onLongClickToRecordComment runs.
        mOnRecordChangedStateListener?.onCommentRecordEnable(true)
        mCommentRecording = true
        mLongClickTouchEventEnable = false
        mBarrageRecordPressedLottie?.tag = mRecordTag
        showRecordAnimation()
        mOnCommentTouchListener?.onLongClickToRecordComment()
    }

    private fun startOnTouchMonitor() {
        // mLongClickHandler exists here because initTouchRectArea ran earlier in the same touch
        // callback. After 120 ms, recording starts only if the press is still armed and no drag or
        // recording is under way.
        mLongClickHandler?.postDelayed(object : Runnable {
            override fun run() {
                if (!mDragging && !mCommentRecording && mLongClickTouchEventEnable) {
                    startCommentRecord()
                    mOnTouchStatusListener?.onTouchStatus(MotionEvent.ACTION_DOWN)
                }
            }
        }, mLongClickMaxTime)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        showBarrageGuideLottie()
    }

    override fun onDetachedFromWindow() {
        // Removes the delayed long-press and guide runnables so they do not run after the view is
        // detached.
        mLongClickHandler?.removeCallbacksAndMessages(null)
        mGuideHandler?.removeCallbacksAndMessages(null)

        hideBarrageGuideLottie()

        super.onDetachedFromWindow()
    }

    private fun showBarrageGuideLottie() {
        // Sequence: fade in, then play the Lottie, then after 5000 ms fade out and hide. A new
        // guide Handler is created at each fade-in end, and onDetachedFromWindow clears it.
        if (GuideManager.getInstance().shouldShowBarrageRecordGuide() &&
            mBarrageGuideLottie?.visibility != View.VISIBLE
        ) {
            showBarrageGuideAlphaInAnimation(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    mGuideHandler = Handler()
                    mBarrageGuideLottie?.playAnimation()
                    mGuideHandler?.postDelayed(object : Runnable {
                        override fun run() {
                            showBarrageGuideAlphaOutAnimation(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {

                                }

                                override fun onAnimationEnd(animation: Animation?) {
                                    hideBarrageGuideLottie()
                                }

                                override fun onAnimationRepeat(animation: Animation?) {

                                }
                            })

                        }
                    }, 5000)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
    }

    fun hideBarrageGuideLottie() {
        if (mBarrageGuideLottie?.visibility == View.VISIBLE) {
            mBarrageGuideLottie?.visibility = View.GONE
            mBarrageGuideLottie?.cancelAnimation()
        }

    }

    /**
     *  隐藏弹幕开关，播放录音动画
     */
    private fun showRecordAnimation() {
        mSwitchBarrage?.visibility = View.INVISIBLE
        // When the animator reports false, the plain pressed Lottie animation plays instead of the
        // animator's own.
        if (mAntiSingRecordHelper?.startCommentPress() == false) {
            mBarrageRecordPressedLottie?.playAnimation()
        }

    }

    /**
     * Undoes showRecordAnimation: the switch is shown again, the listener is told recording is
     * off, and the Lottie is rewound to frame 0.
     */
    private fun hideRecordAnimation() {
        mSwitchBarrage?.visibility = View.VISIBLE

        mOnRecordChangedStateListener?.onCommentRecordEnable(false)
        mBarrageRecordPressedLottie?.cancelAnimation()
        mBarrageRecordPressedLottie?.progress = 0f
        mAntiSingRecordHelper?.reset()
    }

    private fun initTouchRectArea() {
        if (mVoiceCommentBtnRect == null) {
            mVoiceCommentBtnRect = Rect().also {
                mLongClickHandler = Handler()
                mBarrageRecordPressedLottie?.getDrawingRect(it)
                // Insets the drawing rect by half of each padding. A width of 100 with a padding
                // width of 20 gives left 10 and right 90.
                it.set(
                    it.left + mTouchPaddingWidth / 2,
                    it.top + mTouchPaddingHeight / 2,
                    it.right - mTouchPaddingWidth / 2,
                    it.bottom - mTouchPaddingHeight / 2
                )
            }
        }
    }

    private fun isTouchEnable(event: MotionEvent?): Boolean {
        // False when the event is null or no rect has been built yet.
        return event != null && mVoiceCommentBtnRect?.contains(
            event.x.toInt(),
            event.y.toInt()
        ) ?: false
    }

    private val SwitchBarrageClickAction = { imageview: ImageView ->
        mainHandler.removeMessages(1118481)

        EventCenter2.getInstance().post(BarrageEvent((imageview.tag ?: false) == true))

    }

    /**
     * Maps the touch to a code. Inside the rect: DOWN 0, MOVE 1, UP 2, anything else 3. Outside:
     * DOWN 4, and MOVE and UP give 1 and 2 below the top edge (y > 0) or 5 and 6 above it,
     * anything else 7. Lifting the finger at y = -30 outside the rect sends 6.
     */
    private fun touchDuetViewStatusProcessor(event: MotionEvent) {

        if (mVoiceCommentBtnRect?.contains(
                event.x.toInt(),
                event.y.toInt()
            ) == true
        ) {

            mVoiceCommentBtnTouchStatus = when (event.action) {
                MotionEvent.ACTION_DOWN -> 0
                MotionEvent.ACTION_MOVE -> 1
                MotionEvent.ACTION_UP -> 2
                MotionEvent.ACTION_CANCEL -> 3
                else -> 3
            }
        } else {
            mVoiceCommentBtnTouchStatus = when (event.action) {
                MotionEvent.ACTION_DOWN -> 4
                MotionEvent.ACTION_MOVE -> if (event.y > 0) 1 else 5
                MotionEvent.ACTION_UP -> if (event.y > 0) 2 else 6
                MotionEvent.ACTION_CANCEL -> 7
                else -> 7
            }
        }
        mOnTouchStatusListener?.onTouchStatus(mVoiceCommentBtnTouchStatus)
        // Ending the gesture clears the rect, tag and flags, so the next DOWN rebuilds the rect
        // and a new long-click Handler.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            mVoiceCommentBtnRect = null
            mBarrageRecordPressedLottie?.tag = null
            mCommentRecording = false
            mLongClickTouchEventEnable = false

        }

    }

    /**
     * 是否正在录音评论
     */
    fun commentIsRecording(): Boolean {
        // Reads the tag rather than mCommentRecording, so it turns false when
        // touchDuetViewStatusProcessor clears the tag on UP or CANCEL.
        return mBarrageRecordPressedLottie?.tag == mRecordTag
    }


    fun setDragging(idDragging: Boolean) {
        mDragging = idDragging
    }

    fun clearEnableState() {
        // Greys the record view to 0.3 alpha and disables both it and this layout.
        mBarrageRecordPressedLottie?.alpha = 0.3f
        mBarrageRecordPressedLottie?.isEnabled = false
        isEnabled = false

    }

    fun setCommentRecordEnable(enable: Boolean, support: Boolean = true) {
        // Acts only while the record view is disabled; later calls after enabling do nothing.
        // enable = true with support = false leaves it disabled at 0.3 alpha, and both true fade
        // it from 0.3 to 1 over 560 ms.
        if (mBarrageRecordPressedLottie?.isEnabled == true) {
            return
        }
        isEnabled = enable

        val queryEnable = enable && support
        mBarrageRecordPressedLottie?.isEnabled = queryEnable
        mBarrageRecordPressedLottie?.alpha = if (queryEnable) 1f else 0.3f

        if (queryEnable) {
            val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
            alphaAnimation.duration = 560L
            mBarrageRecordPressedLottie?.startAnimation(alphaAnimation)
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    mBarrageRecordPressedLottie?.isEnabled = queryEnable

                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
    }

    fun updateBarrageSwitchStatus(isOPen: Boolean) {
        mSwitchBarrage?.setImageResource(if (isOPen) R.drawable.whale_icon_barrage_open else R.drawable.whale_icon_barrage_close)
        // The tag holds the current state, which SwitchBarrageClickAction posts.
        mSwitchBarrage?.tag = isOPen
    }

    fun isPressedInEmpty(): Boolean {
        // Whether the animator resumed after a press; false when no animator exists.
        return mAntiSingRecordHelper?.isResumeAfterPress() ?: false
    }

    /**
     * 录音变回以前状态
     */
    fun resetRecordState() {
        hideRecordAnimation()

    }

    private fun disallowViewPagerScroll(event: MotionEvent?) {
        // DOWN stores the origin and asks the host to block the pager, and UP releases it. A MOVE
        // with dx = 20 px and dy = 5 px, beyond the slop (8 px at density 2), also blocks parent
        // interception directly.
        if (event == null) {
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchDownX = event.x
                mTouchDownY = event.y
                mOnRecordChangedStateListener?.requestViewPagerDisallowTouchEvent(true)

            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - mTouchDownX
                val deltaY = event.y - mTouchDownY
                if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > TOUCH_SLOP) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP -> {
                mOnRecordChangedStateListener?.requestViewPagerDisallowTouchEvent(false)
            }
        }
    }


    fun setOnCommentTouchListener(listener: OnCommentTouchListener) {
        mOnCommentTouchListener = listener
    }

    fun setOnTouchStatusListener(listener: OnTouchStatusListener) {
        mOnTouchStatusListener = listener
    }

    fun setOnRecordChangedStateListener(listener: OnRecordChangedStateListener?) {
        mOnRecordChangedStateListener = listener
    }

    fun onDestroy() {
        // Unregisters this view from EventCenter2.
        EventCenter2.getInstance().unregister(this)
    }
}
