/*
 * Shows a list of instruments across half the screen. It slides in from the right when the
 * activity-scoped selector view model publishes instruments, and slides back out when an item is
 * picked, the hide area is touched or the view model's hide event fires. One ValueAnimator running
 * from 0 to 1 drives both directions, and mAnimatorType picks which margin formula the update
 * listener applies. Picking an item sends a tracking event, passes the choice to the view model,
 * then hides the list.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.funheadview.FunHeadViewHelper
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingbandv6.model.PlayInstPat
import com.sl.whale.module.produce.jingbandv6.viewholder.SelectorViewHolder
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6SelectorViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.DensityUtil

class JingBandV6SelectorFragment : WhaleUiBaseFragment() {

    /**
     * These lazy lookups dereference view!!, so they may only be read once the content view
     * exists. onContentViewCreated is the first place that reads them.
     */
    private val mListLayout: View? by lazy {
        view!!.findViewById<FrameLayout>(AppIds.ViewIds.list_group)
    }

    private val mListInstrument by lazy {
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.list_instrument)
    }

    /**
     * -1 means no direction has been set yet. Touches on the hide area are ignored until the first
     * instrument list sets SHOW_LIST.
     */
    private var mAnimatorType = -1
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
    private val mViewHide: View? by lazy {
        view!!.findViewById<FrameLayout>(AppIds.ViewIds.hide_list)
    }
    /**
     * With a width of 540, SHOW_LIST at fraction 0.5 gives a leftMargin of 270, and at fraction 1
     * it gives 0, fully shown. HIDE_LIST at fraction 1 gives 540, which pushes the list past its
     * own width. Nothing moves unless the params are MarginLayoutParams.
     */
    private val mAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        (it.animatedValue as? Float)?.let { floatValue ->
            when (mAnimatorType) {
                SHOW_LIST -> {
                    mListInstrument?.layoutParams?.run {
                        if (this is ViewGroup.MarginLayoutParams) {
                            leftMargin = (this.width * (1 - floatValue)).toInt()
                        }
                    }
                    mListInstrument?.requestLayout()
                }

                HIDE_LIST -> {
                    mListInstrument?.layoutParams?.run {
                        if (this is ViewGroup.MarginLayoutParams) {
                            leftMargin = (this.width * floatValue).toInt()
                        }
                    }
                    mListInstrument?.requestLayout()
                }
            }
        }
    }

    private var mDataAdapter = LegoAdapter()

    /**
     * This resolves to null if the fragment is detached, has no context, or its activity is
     * finishing or destroyed. Because it is lazy, whatever it returns on first access is kept for
     * good, so an early null stays null.
     */
    private val mJingBandSelectorViewModel by lazy {
        if (!isDetached && context != null && activity?.run { !isFinishing && !isDestroyed } == true)
            ViewModelProviders.of(activity!!)[JingBandV6SelectorViewModel::class.java]
        else {
            null
        }
    }

    private val mUserTrackViewModel by lazy {
        if (!isDetached && context != null && activity?.run { !isFinishing && !isDestroyed } == true)
            ViewModelProviders.of(activity!!)[JingBandUserTrackViewModel::class.java]
        else {
            null
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_v6_selector_layout, viewGroup, false)
    }

    /**
     * On a 1080-pixel screen the list gets a width of 540 and a leftMargin of 540. It therefore
     * starts offset by its full width until the show animation runs.
     */
    private fun initView() {
        mListInstrument?.run {
            layoutManager = LinearLayoutManager(this@JingBandV6SelectorFragment.context)
            adapter = mDataAdapter
            layoutParams?.run {
                if (this is ViewGroup.MarginLayoutParams) {
                    width = DensityUtil.screenWidth() / 2
                    leftMargin = DensityUtil.screenWidth() / 2
                    requestLayout()
                }
            }
        }
        mListLayout?.layoutParams?.run {
            width = DensityUtil.screenWidth() / 2
        }
        mListLayout?.requestLayout()
    }

    override fun onContentViewCreated(view: View?) {
        initView()
        mDataAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            // Each SelectorViewHolder gets its select callback as it is created.
            override fun onCreate(it: ILegoViewHolder) {
                (it as? SelectorViewHolder)?.mOnItemSelectListener = (object : SelectorViewHolder.OnItemSelectListener {
                    override fun onItemSelect(index: Int, data: Any?) {
                        mUserTrackViewModel?.trackEventWithParams("点击键盘模式", mapOf(
                                "clk_mode" to ((data as? PlayInstPat)?.run { patId ?: "" } ?: "")
                        ))
                        mJingBandSelectorViewModel?.selectItem(index, data)
                        hideAnimation()
                    }
                })
            }
        })
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
        mViewHide?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The touch is consumed only while the list is shown. Otherwise it returns false
                // and the touch passes through.
                if (mAnimatorType == SHOW_LIST) {
                    mAnimator.cancel()
                    mAnimatorType = HIDE_LIST
                    FunHeadViewHelper.play()
                    mAnimator.start()
                    // Setting the hide event also reaches this fragment's own hideEvent observer,
                    // which calls hideAnimation.
                    mJingBandSelectorViewModel?.hideEvent()?.value = true
                    return true
                }
                return false
            }
        })
        mJingBandSelectorViewModel?.run {
            // Each new instrument list replaces the adapter's data and plays the show animation.
            instruments()?.observe(this@JingBandV6SelectorFragment, Observer {
                mDataAdapter.setData(it)
                mAnimatorType = SHOW_LIST
                FunHeadViewHelper.play()
                mAnimator.start()
            })
            refreshEvent()?.observe(this@JingBandV6SelectorFragment, Observer {
                // Only true triggers a redraw; false and null are ignored.
                if (it == true) {
                    mDataAdapter.notifyDataSetChanged()
                }
            })
            hideEvent()?.observe(this@JingBandV6SelectorFragment, Observer {
                hideAnimation()
            })
        }
    }

    /**
     * Cancelling first stops any running show. The restart begins at fraction 0, where the hide
     * formula gives a leftMargin of 0, so a list caught halfway at 270 snaps to fully shown and
     * then slides out.
     */
    fun hideAnimation() {
        mAnimatorType = HIDE_LIST
        mAnimator.cancel()
        FunHeadViewHelper.play()
        mAnimator.start()
    }

    companion object {
        /**
         * These values only have to differ from each other and from -1.
         */
        const val SHOW_LIST = 3
        const val HIDE_LIST = 4
    }
}
