/*
 * Shows the two settings entries, keyboard pattern and play path, and applies whatever the user
 * picks from them. Tapping an entry pushes a list into the activity-scoped selector view model.
 * The chosen item then comes back through that model's selected LiveData. There the current melody
 * playback stops, and the choice is marked selected among the shown list. A pattern is also
 * written into the record view model with the chord at the lyric start, while a play path plays a
 * Lottie preview in a container. Entry visibility follows the ready and load states, the record
 * phase and the guide step.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.animation.Animator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6GuideViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6SelectorViewModel
import com.sl.whale.module.produce.jingbandv6.model.BoardPlayPath
import com.sl.whale.module.produce.jingbandv6.model.PlayInstPat

/**
 * <pre>
 *     desc   : 设置 (键盘和弹法)
 * </pre>
 */
class JingBandSettingFragment : WhaleUiBaseFragment() {

    /**
     * Resolved from the fragment's root view on first access and cached, so it must not be read
     * before the content view exists.
     */
    private val mViewPat: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.view_jing_band_pat)
    }

    private val mLottiePlayPathContainer: FrameLayout? by lazy {
        view.findViewById<FrameLayout>(AppIds.ViewIds.jing_band_play_path_container)
    }

    private val mViewPlayPath: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.view_jing_band_play_path)
    }

    private val mViewCancelAnimation: View? by lazy {
        view.findViewById<View>(AppIds.ViewIds.cancel_animation_view)
    }

    /**
     * Scoped to the activity, so every fragment of that activity shares this instance. It is null
     * when first accessed while the fragment is detached or the activity is finishing or
     * destroyed, and being lazy, that null is kept for the fragment's lifetime. Every view model
     * below follows the same pattern.
     */
    private val mRecordViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandV5RecordViewModel::class.java)
        } else {
            null
        }
    }

    private val mReadyViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandV5ReadyViewModel::class.java)
        } else {
            null
        }
    }

    private val mJingBandSelectorViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandV6SelectorViewModel::class.java)
        } else {
            null
        }
    }

    private val mJingBandMelodyPlayerViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandMelodyPlayerViewModel::class.java)
        } else {
            null
        }
    }

    private val mLyricParseViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandLrcViewModel::class.java)
        } else {
            null
        }
    }

    private val mGuideViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandV6GuideViewModel::class.java)
        } else {
            null
        }
    }

    private val mUserTrackViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandUserTrackViewModel::class.java)
        } else {
            null
        }
    }

    private val mLoadViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandV5LoadViewModel::class.java)
        } else {
            null
        }
    }

    /**
     * Holds the delayed guide-step callback; each new guide step removes pending messages before
     * possibly posting again.
     */
    private val mHandler = LifecycleHandler(this)

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_jing_band_setting_fragment, viewGroup, false)
    }

    override fun onContentViewCreated(root: View?) {
        initObserver()
        // Returning true swallows the touch only while a play-path animation is showing, so the
        // first touch dismisses it and later touches pass through.
        mViewCancelAnimation?.setOnTouchListener { _, _ ->
            var isConsume = false
            if (mLottiePlayPathContainer != null && mLottiePlayPathContainer?.childCount ?: 0 > 0) {
                isConsume = true
                clearPlayPathAnimation()
            }
            isConsume
        }

        mViewPat?.click {
            mUserTrackViewModel?.trackEvent("点击键盘设置")
            openPatFragment()
        }
        mViewPlayPath?.click {
            openPlayPathFragment()
        }
    }

    private fun initObserver() {
        // The selection is a pair whose second value is the picked item; its type decides which of
        // the two branches below runs.
        mJingBandSelectorViewModel?.getSelectedLiveData()?.observe(this, Observer {
            if (it != null) {
                val castModel = it.second
                if (castModel is PlayInstPat) {
                    //关闭弹放段落的同时，切换弹法
                    mJingBandMelodyPlayerViewModel?.stop()
                    // Falls back to time 0 when the lyric view model or its model is missing.
                    val startTime = mLyricParseViewModel?.getLrcModel()?.getStart() ?: 0
                    // Without a chord at that time the whole selection is dropped, so neither the
                    // record model nor the selected flags change.
                    val chord = mLoadViewModel?.getChord(startTime) ?: return@Observer
                    val chordName = chord.name

                    if (chordName != null && chordName.isNotEmpty()) {
                        // The pattern, phase 1 and the chord name are set together, and only when
                        // the chord has a non-empty name.
                        mRecordViewModel?.setSelectedPat(castModel)
                        mRecordViewModel?.changeRecordPhase(1)
                        mRecordViewModel?.setChord(chordName)

                        val patList = mJingBandSelectorViewModel?.getPatListLiveData()?.value
                        if (patList is List<*>) {
                            // Assumes the list currently published holds PlayInstPat items, which
                            // is true after the pattern entry was last tapped; any other element
                            // type would fail this cast.
                            patList.forEach {
                                (it as PlayInstPat).isSelect = false
                            }
                        }

                        // Clearing all flags first and then setting this one leaves exactly one
                        // selected pattern, provided it is in that list.
                        castModel.isSelect = true
                        mJingBandSelectorViewModel?.getShowPathLiveData()?.value = true
                    }
                }

                // Same flow for a play path, except it needs no chord and also plays the path's
                // preview animation.
                if (castModel is BoardPlayPath) {
                    //关闭弹放段落的同时，切换弹奏轨迹
                    mJingBandMelodyPlayerViewModel?.stop()

                    val patList = mJingBandSelectorViewModel?.getPatListLiveData()?.value
                    if (patList is List<*>) {
                        patList.forEach {
                            (it as BoardPlayPath).isSelected = false
                        }
                    }

                    castModel.isSelected = true
                    mJingBandSelectorViewModel?.getShowPathLiveData()?.value = true
                    showPlayPathLottie(castModel)
                }
            }
        })

        // The status pair's first value is treated as a guide step, so both guide observers end in
        // the same handler.
        mGuideViewModel?.getGuideStatusLiveData()?.observe(this, Observer {
            if (it != null) {
                updateViewStatusByGuideStep(it.first)
            }
        })

        mGuideViewModel?.getGuideStepLiveData()?.observe(this, Observer {
            if (it != null) {
                updateViewStatusByGuideStep(it)
            }
        })

        mReadyViewModel?.getStateLiveData()?.observe(this, Observer {
            updateViewByStatus(it)
        })

        mLoadViewModel?.getState()?.observe(this, Observer {
            updateViewByStatus(it)
        })

        // Phase 1 shows the play-path entry, phases 2, 3 and 4 hide it, and any other value or
        // null leaves it as it is.
        mRecordViewModel?.getRecordPhaseLive()?.observe(this, Observer {
            if (it != null && it == 1) {
                mViewPlayPath?.visibility = View.VISIBLE
            } else if (it != null && it == 2
                    || (it != null && it == 3)
                    || (it != null && it == 4)) {
                mViewPlayPath?.visibility = View.GONE
            }
        })
    }

    /**
     * Only step 4 does anything beyond cancelling pending work: after 1000 ms it fades both
     * entries back in by calling the Boolean overload with false.
     */
    private fun updateViewStatusByGuideStep(step: Int) {
        mHandler.removeCallbacksAndMessages(null)
        when (step) {
            4 -> {
                mHandler.postDelayed({
                    updateViewStatusByGuideStep(false)
                }, 1000)
            }
        }
    }

    /**
     * Fed by both the ready and load state observers, so the latest emission from either decides.
     * State 6 hides both entries, while state 5 restores only the play path and leaves the pattern
     * entry hidden.
     */
    private fun updateViewByStatus(state: Int?) {
        if (state != null && state == 6) {
            mViewPlayPath?.visibility = View.GONE
            mViewPat?.visibility = View.GONE
        } else if (state != null && state == 5) {
            mViewPlayPath?.visibility = View.VISIBLE
        }
    }

    /**
     * Despite the parameter name, true fades both entries from 1 to 0 and then sets them GONE.
     * False makes the play path visible before fading both in. The pattern entry is not set
     * visible here, so it only reappears if it was never GONE.
     */
    private fun updateViewStatusByGuideStep(isShow: Boolean) {
        if (isShow) {
            startAlphaAnimationForViews(
                    arrayOf(mViewPat, mViewPlayPath), 1f, 0f) {
                mViewPat?.setViewVisibility(View.GONE)
                mViewPlayPath?.setViewVisibility(View.GONE)
            }
        } else {
            mViewPlayPath?.setViewVisibility(View.VISIBLE)
            startAlphaAnimationForViews(
                    arrayOf(mViewPat, mViewPlayPath), 0f, 1f)
        }
    }

    private fun showPlayPathLottie(playPath: BoardPlayPath) {
        // Without an activity there is no context to build the view, so nothing is shown.
        val context = activity ?: return
        val lottieAnimationView = SafetyLottieAnimationView(context)
        // The two -1 values fill the container in both directions.
        lottieAnimationView.layoutParams = FrameLayout.LayoutParams(
                -1,
                -1
        )
        lottieAnimationView.setImageAssetsFolder(playPath.getImageAssetsFolder())
        lottieAnimationView.setAnimation(playPath.getAnimationFile())
        // Clearing before adding keeps at most one preview animation in the container.
        clearPlayPathAnimation()
        mLottiePlayPathContainer?.addView(lottieAnimationView)
        lottieAnimationView.playAnimation()

        lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            // When playback finishes, the preview removes itself, along with anything else in the
            // container.
            override fun onAnimationEnd(animation: Animator?) {
                clearPlayPathAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    private fun clearPlayPathAnimation() {
        if (mLottiePlayPathContainer != null) {
            // Each Lottie child is cancelled before removal so no animation keeps running on a
            // detached view.
            for (index in 0 until (mLottiePlayPathContainer?.childCount ?: 0)) {
                val view = mLottiePlayPathContainer?.getChildAt(index)
                if (view is SafetyLottieAnimationView) {
                    view.cancelAnimation()
                }
            }
            mLottiePlayPathContainer?.removeAllViews()
        }
    }

    /**
     * Opens no fragment itself; it publishes the record model's pattern list to the selector. A
     * null model or an empty list publishes nothing and leaves the previous list in place.
     */
    private fun openPatFragment() {
        val playInstModel = mRecordViewModel?.getPlayInstModel()
        if (playInstModel != null) {
            val model = playInstModel.getPlayInstPatList()

            if (model != null && model.isNotEmpty()) {
                mJingBandSelectorViewModel?.setPatList(model)
            }
        }
    }

    /**
     * Publishes the ready model's play paths through the same setter as patterns, replacing
     * whichever list was shown before; a null or empty result changes nothing.
     */
    private fun openPlayPathFragment() {
        val model = mReadyViewModel?.getPlayPaths()
        if (model != null && model.isNotEmpty()) {
            mJingBandSelectorViewModel?.setPatList(model)
        }
    }
}
