/*
 * Draws a group's recommendation-reward strip: a row of reward icons, an optional progress bar,
 * two buttons, a tip line and a red dot. It shares a view model with its host activity and redraws
 * everything whenever taskInfoData emits. rewardPercentData moves only the progress bar, and
 * messageData can open a completion dialog. Views are looked up lazily from the fragment's view,
 * so they must first be touched after the content view exists. onContentViewCreated wires click
 * listeners before it starts observing.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupTaskInfoVO
import com.sl.whale.module.whalegroup.chat.ui.widget.WhaleGroupActiveProgress
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupRecommendHotViewModel
import com.sl.whale.module.whalegroup.edit.GroupEditHelper
import com.selvanix.music.navigator.Navigator

class WhaleGroupActiveExpFragment : WhaleUiBaseFragment() {

    /**
     * Scoped to the activity, so every user of the same activity gets one shared instance; NONE
     * skips locking, so this assumes access from a single thread.
     */
    private val recommendHotViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!)[WhaleGroupRecommendHotViewModel::class.java]
    }
    /**
     * The first access must happen while the fragment has a view, because view!! throws otherwise;
     * lazy then keeps that first result.
     */
    private val mTextLeft by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.tv_active_left)
    }
    private val mTextRight by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.tv_active_right)
    }

    private val mTextTip by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.tv_tip)
    }

    private val mProgressBar by lazy {
        view!!.findViewById<WhaleGroupActiveProgress>(AppIds.ViewIds.progress)
    }

    private val mLayoutExpContainer by lazy {
        view!!.findViewById<LinearLayout>(AppIds.ViewIds.ll_exp_container)
    }

    private val mViewDot by lazy {
        view!!.findViewById<View>(AppIds.ViewIds.v_dot)
    }

    /**
     * Looked up in the activity's layout rather than the fragment's, so it may be null; every use
     * is null-guarded.
     */
    private val mLayoutSelectProduct by lazy {
        activity?.findViewById<View>(R.id.ll_select_product)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) =
        LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_group_active_exp, container, false)

    override fun onContentViewCreated(view: View?) {
        // Registers the progress widget with this fragment's lifecycle so it receives lifecycle
        // events.
        mProgressBar?.let {
            lifecycle.addObserver(it)
        }
        initListener()
        initObserver()
    }

    private fun initObserver() {
        // Null emissions are ignored. levelUp rebuilds the icon row, including whether the
        // progress bar is in it, before updateProgress sets its value.
        recommendHotViewModel.taskInfoData.observe(this, Observer {
            if (it != null) {
                mTextLeft?.text = it.recordButton
                mTextRight?.text = it.actionButton
                if (it.recordRedPoint) {
                    mViewDot?.let { dot -> setVisible(dot, View.VISIBLE) }
                } else {
                    mViewDot?.let { dot -> setVisible(dot, View.GONE) }
                }
                showPop(it)
                showTip(it)
                levelUp(it)
                updateProgress(it.rewardPercent)
            }
        })
        recommendHotViewModel.rewardPercentData.observe(this, Observer {
            // A null percent is drawn as 0.
            updateProgress(it ?: 0)
        })
        recommendHotViewModel.messageData.observe(this, Observer {
            // Only action 1 is handled, and it opens the completion dialog with the group id and
            // the user's level; other actions do nothing.
            when (it?.action) {
                1 -> {
                    WhaleCompleteGroupActiveDialogFragment().apply {
                        arguments = Bundle()
                        arguments?.putString("groupId", recommendHotViewModel.groupId)
                        arguments?.putInt("KEY_USER_TAG", recommendHotViewModel.userLevel)
                    }.show(fragmentManager, "SHOW_COMPLETE_DIALOG")
                }
            }
        })
    }

    private fun showPop(it: WhaleGroupTaskInfoVO) {
        // The panel shows only when at least one reward is currently available and the user has an
        // admin level; otherwise it is hidden.
        if (it.currentRewardCount > 0 && GroupEditHelper.GroupLevelManager.isAdminLevel(recommendHotViewModel.userLevel)) {
            mLayoutSelectProduct?.let { view ->
                setVisible(view, View.VISIBLE)
            }
        } else {
            mLayoutSelectProduct?.let { view ->
                setVisible(view, View.GONE)
            }
        }
    }

    private fun initListener() {
        mTextLeft?.clickWithTrigger {
            recommendHotViewModel.trackClick("群聊主页", "点击推荐进度")
            // The dot is hidden at once, without waiting for the red-point state to be cleared
            // through the view model.
            mViewDot?.let { dot -> setVisible(dot, View.GONE) }
            recommendHotViewModel.clearRedPoint()
            recommendHotViewModel.openRecordPage()
        }

        mTextRight?.clickWithTrigger {
            recommendHotViewModel.trackClick("群聊主页", "点击我要上热门")
            // Reads the latest task info at click time, not the value seen when the listener was
            // set.
            val actionUrl = recommendHotViewModel.taskInfoData.value?.actionUrl
            Navigator.open(actionUrl).start()
        }

        mLayoutSelectProduct?.clickWithTrigger {
            recommendHotViewModel.trackClick("群聊主页", "点击去推荐")
            selectProduct()
        }
    }

    private fun selectProduct() {
        // Non-admin taps, including taps on free reward icons, do nothing.
        if (GroupEditHelper.GroupLevelManager.isAdminLevel(recommendHotViewModel.userLevel)) {
            Navigator.open("expectopatronum://group_work_recommend_product")
                .withParam("groupId", recommendHotViewModel.groupId)
                .start()
        }
    }

    private fun updateProgress(progress: Int) {
        mProgressBar?.setProgress(progress)
    }


    /**
     * Example: total 5, unlocked 3, current 1 gives 2 locked and 2 used. Icons 1–2 are used, icon
     * 3 is clickable, then the progress bar and one locked icon follow if the lock is open.
     */
    private fun levelUp(data: WhaleGroupTaskInfoVO) {
        // Holds the number of locked slots, not the total.
        val totalRewardCount = data.totalRewardCount.minus(data.unlockedRewardCount)
        // Unlocked slots already spent.
        var useRewardCount = data.unlockedRewardCount.minus(data.currentRewardCount)
        // This also removes the progress bar, so it is re-added on each rebuild.
        mLayoutExpContainer?.removeAllViews()
        for (i in 0 until data.unlockedRewardCount) {
            mLayoutExpContainer?.let {
                val view = createCountView(false)
                // Post-decrement compares before decrementing, so exactly the first useRewardCount
                // icons show the used image.
                if (useRewardCount-- > 0) {
                    view.setImageResource(R.drawable.icon_group_un_vaild_count)
                } else {
                    view.clickWithTrigger {
                        recommendHotViewModel.trackClick("群聊主页", "点击解锁")
                        selectProduct()
                    }
                }
                it.addView(view)
            }
        }
        var lockCount = totalRewardCount
        // The progress bar sits between the unlocked and locked icons and takes up one locked
        // slot.
        if (data.isLockOpen && totalRewardCount > 0) {
            /*加上进度条的icon*/
            lockCount = lockCount.minus(1)
            mLayoutExpContainer?.addView(mProgressBar)
            mProgressBar?.let { setVisible(it, View.VISIBLE) }
        } else {
            mProgressBar?.let { setVisible(it, View.GONE) }
        }
        for (i in 0 until lockCount) {
            mLayoutExpContainer?.let {
                val view = createCountView(true)
                // Only when no progress bar was inserted, the first locked icon drops its 8dp left
                // margin, because the unlocked icon before it already has an 8dp right margin.
                if (i == 0 && totalRewardCount == lockCount) {
                    view.setMarginLeft(0)
                }
                it.addView(view)
            }
        }
    }

    private fun showTip(data: WhaleGroupTaskInfoVO) {
        // Made visible first so that statuses 0 and 2 show the tip, while any other status hides
        // it again below.
        mTextTip?.let { setVisible(it, View.VISIBLE) }
        when (data.rewardProcessStatus) {
            0 -> {
                // Status 0 formats the unlocked member count into the lock condition, drawn small
                // and dim.
                mTextTip?.let {
                    it.text = String.format(
                        getString(R.string.whale_group_lock_condition),
                        data.unlockedMemberCount
                    )
                }
                mTextTip?.setTextColor(ResourceUtils.getColor2(R.color.whale_tran50_white))
                mTextTip?.textSize = 10f
            }
            2 -> {
                mTextTip?.text = getString(R.string.whale_group_active_chance_complete)
                mTextTip?.setTextColor(Color.WHITE)
                mTextTip?.textSize = 12f
            }
            else -> {
                mTextTip?.let { setVisible(it, View.GONE) }
            }
        }

    }

    /**
     * levelUp passes true for locked slots and false for unlocked ones. Each icon is 40×20dp, with
     * an 8dp left margin when true or an 8dp right margin when false.
     */
    private fun createCountView(isUnLock: Boolean): ImageView {
        val imageView = ImageView(context)
        if (isUnLock) {
            imageView.setImageResource(R.drawable.icon_group_recommend_chance)
        } else {
            imageView.setImageResource(R.drawable.icon_group_recommend_obtain_chance)
        }
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val layoutParams = LinearLayout.LayoutParams(dpToPx(40), dpToPx(20))
        if (isUnLock) {
            layoutParams.leftMargin = dpToPx(8)
        } else {
            layoutParams.rightMargin = dpToPx(8)
        }
        imageView.layoutParams = layoutParams
        return imageView
    }
}
