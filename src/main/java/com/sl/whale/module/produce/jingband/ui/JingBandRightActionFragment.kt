/*
 * Drives the right-side action column of the recording screen. It shares activity-scoped view
 * models with the screens around it, reacts to their loading-state and accompaniment LiveData, and
 * sends button taps back to them along with tracking events. Views are looked up lazily from the
 * inflated layout, so every view access depends on onContentViewCreated having run after
 * inflation. When loading reaches state 5, a guide is shown, and its dismissal runs a one-time
 * headset check that may slide in a tip and starts a low-latency support check, whose success
 * arrives on the event bus.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.produce.jingband.manager.HuaweiLowLatencyEvent
import com.sl.whale.module.produce.jingband.manager.HuaweiLowLatencyManager
import com.sl.whale.module.produce.jingband.manager.HuaweiLowLatencyPrompt
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.DensityUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JingBandRightActionFragment : WhaleUiBaseFragment() {

    /**
     * Set only by checkHeadsetStatus. Until then, the safe calls drop headset changes and success
     * events.
     */
    private var mHuaweiCheckerCallback: HuaweiLowLatencyPrompt? = null
    /**
     * Guards checkHeadsetStatus so the tip and the low-latency check happen at most once per
     * fragment instance, even if the guide is dismissed again.
     */
    private var hasShowHeadset = false

    /**
     * Each view model is fetched from the activity, so every fragment of that activity shares one
     * instance. The result is null if the fragment was detached or the activity was finishing at
     * first access, and because lazy caches it, it stays null for the fragment's life.
     */
    private val mRecordViewModel: JingBandRecordViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandRecordViewModel::class.java)
            } else {
                null
            }
        }
    }

    private val mReadyViewModel: JingBandEasyReadyViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandEasyReadyViewModel::class.java)
            } else {
                null
            }
        }
    }

    private val mActionViewModel: JingBandActionViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandActionViewModel::class.java)
            } else {
                null
            }
        }
    }

    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandLoadViewModel::class.java)
            } else {
                null
            }
        }
    }

    /**
     * Same class as mRecordViewModel and resolved from the same activity provider, so both names
     * refer to one instance whenever both resolve.
     */
    private val mJingBandViewModel: JingBandRecordViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandRecordViewModel::class.java)
            } else {
                null
            }
        }
    }

    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazy {
        activity?.let { activity ->
            if (!isDetached && context != null && !activity.isFinishing && !activity.isDestroyed) {
                ViewModelProviders.of(activity).get(JingBandUserTrackViewModel::class.java)
            } else {
                null
            }
        }
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?, viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_right_layout, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // Registration here pairs with the unregister in onDestroy. The observers below use the
        // fragment itself as lifecycle owner.
        EventCenter.getInstance().register(this)
        initView()
        initListener()
        initObserver()
    }

    private fun initObserver() {
        // Mode 1 shows the animated enabled state, any other non-null value shows the disabled
        // image, and null is ignored.
        mJingBandViewModel?.accompanyMode?.observe(this, Observer {
            it?.let {
                switchOriginalSingingState(it == 1)
            }
        })

        // Both loading sources feed the same handler, so whichever posts last decides the state of
        // the buttons and the root.
        mReadyViewModel?.loadingStateLiveData?.observe(this, Observer {
            changeLoadingViewState(it)
        })

        mLoadResourceViewModel?.stateLiveData?.observe(this, Observer {
            changeLoadingViewState(it)
        })
        mRecordViewModel?.headsetChangedLiveData?.observe(this, Observer {
            mHuaweiCheckerCallback?.onHeadsetChanged(it)
        })
    }

    /**
     * State 4 keeps the root visible but dims the tune and original-singing buttons to half alpha
     * and makes them unclickable. State 5 restores them, shows the guide and reveals the root.
     * State 6 hides the root. Any other value, including null, changes nothing.
     */
    private fun changeLoadingViewState(it: Int?) {
        if (it == 5) {
            mTuneButton?.apply {
                isClickable = true
                alpha = 1f
            }
            mOriginalSinging?.apply {
                isClickable = true
                alpha = 1f
            }
            // The headset check only runs once the guide reports dismissal; if that callback never
            // fires, neither the tip nor the low-latency check happens.
            JingBandGuideFragment.show(activity, object : JingBandGuideFragment.OnDismissCallback {
                override fun onDismiss() {
                    checkHeadsetStatus()
                }
            })
            mRootView?.visibility = View.VISIBLE
        } else if (it == 4) {
            mRootView?.visibility = View.VISIBLE
            mTuneButton?.apply {
                isClickable = false
                alpha = 0.5f
            }
            mOriginalSinging?.apply {
                isClickable = false
                alpha = 0.5f
            }
        } else if (it == 6) {
            mRootView?.visibility = View.GONE
        }
    }

    private fun initListener() {
        mOriginalSinging?.clickWithStatus {
            // toggleAccompanyMode returns the new mode. The tracking flag is true only when it
            // equals 1, matching the observer's enabled test, and false when the view model is
            // null.
            val isAccompany = mJingBandViewModel?.toggleAccompanyMode()
            val monitor = HashMap<String, Any>()
            monitor["is_open"] = isAccompany == 1
            mUserTrackViewModel?.trackEventWithParams("点击旋律", monitor)
        }

        mTuneButton?.clickWithTrigger {
            mUserTrackViewModel?.trackEvent("点击调音")
            // Only requests panel level 3 through the shared action view model; nothing is opened
            // directly here.
            mActionViewModel?.setPanelLevel(3)
        }

        mLayoutClose?.clickWithTrigger {
            // Cancelling the pending auto-dismiss first stops it from running a second hide
            // animation after this manual one.
            mHandler.removeCallbacks(autoDismissTip)
            changeTipStatus(false)
        }
    }

    // Runs the action only once resources are loaded, otherwise triggers the start
    private fun View.clickWithStatus(execute: () -> Unit) {
        clickWithTrigger {
            // Reads the current value at click time. Before any value is posted it is null, so the
            // tap triggers the start instead of the action.
            val state = mLoadResourceViewModel?.stateLiveData?.value
            if (state == 5) {
                execute.invoke()
            } else {
                mJingBandViewModel?.triggerStart()
            }
        }
    }

    private fun switchOriginalSingingState(enable: Boolean) {
        // The whole switch is skipped if the container lookup yields null.
        mOriginalSinging?.let {
            if (enable) {
                mOriginalSingingDisable?.visibility = View.INVISIBLE
                mOriginalSingingLottie?.visibility = View.VISIBLE
                mOriginalSingingLottie?.playAnimation()
            } else {
                mOriginalSingingDisable?.visibility = View.VISIBLE
                mOriginalSingingLottie?.visibility = View.INVISIBLE
                mOriginalSingingLottie?.cancelAnimation()
            }
        }
    }

    private fun initView() {
    }

    private fun checkHeadsetStatus() {
        val activity = activity ?: return
        // Returns without setting the flag when the activity is gone, so a later call can still
        // run the check.
        if (context == null || activity.isDestroyed || activity.isFinishing || hasShowHeadset) return
        hasShowHeadset = true
        // 非耳机播放，弹出带耳机提示弹窗
        if (!DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
            changeTipStatus(true)
        }

        // 华为低延迟弹窗
        HuaweiLowLatencyPrompt(context!!).let {
            // As a lifecycle observer the prompt follows this fragment's lifecycle. It is also
            // stored so that headset changes and success events reach it.
            this@JingBandRightActionFragment.lifecycle.addObserver(it)
            mHuaweiCheckerCallback = it

            HuaweiLowLatencyManager.instance.checkHuaweiSupport(it)
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. All of its posts are cleared
     * in onDestroy.
     */
    private var mHandler: Handler = Handler()

    private val autoDismissTip = Runnable {
        changeTipStatus(false)
    }

    /**
     * The tip is made visible before animating in either direction and hidden again at the end of
     * a hide. Showing slides from getWindowHeight() to that value minus 147dp: for example, a
     * width of 1080 px at density 3 goes 1080 → 639, then autoDismissTip is scheduled after 5000
     * ms. Hiding slides from width minus tip width back to width.
     */
    private fun changeTipStatus(isShow: Boolean) {
        mLayoutTip?.apply {
            mLayoutTip?.setViewVisibility(View.VISIBLE)
            startOriginXAnimation(
                if (isShow) getWindowHeight() else getWindowHeight() - (this).width.toFloat(),
                if (isShow) getWindowHeight() - 147.dpToPx().toFloat() else getWindowHeight()
            ) {
                if (!isShow) {
                    mLayoutTip?.visibility = View.GONE
                } else {
                    mHandler.postDelayed(autoDismissTip, 5 * 1000)
                }

            }
        }

    }

    /**
     * Despite the name, it returns the root view's width, falling back to the screen width when
     * the root is missing or not yet laid out (width 0).
     */
    private fun getWindowHeight(): Float {
        val width = mRootView?.width ?: 0
        return if (width > 0) {
            width.toFloat()
        } else {
            DensityUtil.getScreenWidth().toFloat()
        }
    }

    /**
     * These lookups use view!!, so touching any of them before the view exists throws. Lazy also
     * keeps the first view found, even if the view is later recreated.
     */
    private val mRootView: View? by lazy {
        view!!.findViewById<ConstraintLayout>(AppIds.ViewIds.tune_layout_root)
    }

    private val mOriginalSinging: View? by lazy {
        view!!.findViewById<FrameLayout>(AppIds.ViewIds.jing_band_action_original_singing)
    }

    private val mTuneButton: LinearLayout? by lazy {
        view!!.findViewById<LinearLayout>(AppIds.ViewIds.jing_band_record_action_tune)
    }

    private val mOriginalSingingDisable: View? by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.jing_band_action_original_singing_disable)
    }

    private val mOriginalSingingLottie: SafetyLottieAnimationView? by lazy {
        view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.jing_band_action_original_singing_enable)
    }

    private val mLayoutTip: View? by lazy {
        view!!.findViewById<FrameLayout>(AppIds.ViewIds.layout_tip)
    }

    private val mLayoutClose: View? by lazy {
        view!!.findViewById<View>(AppIds.ViewIds.v_close_tip)
    }

    override fun onDestroy() {
        // Calls release on the shared manager instance even if checkHuaweiSupport never ran.
        HuaweiLowLatencyManager.instance.release()
        mHandler.removeCallbacksAndMessages(null)
        EventCenter.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. Only a success event is acted on, and only if the prompt was
     * already created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(huaweiEvent: HuaweiLowLatencyEvent) {
        if (huaweiEvent.success) {
            mHuaweiCheckerCallback?.dismissSuccessDialog()
        }
    }
}
