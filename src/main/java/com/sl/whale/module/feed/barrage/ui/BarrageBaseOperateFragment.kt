/*
 * Shows a bottom panel fragment for one voice barrage inside a full-screen FrameLayout that is
 * added on top of the activity's decor view. showPanel finds the host activity and looks for a
 * panel under the shared tag. It lets a callback veto or accept replacing a visible one, makes
 * sure the container exists, then either replaces the old panel or adds a new one, handing the
 * barrage to the helper's bundle block under BARRAGE. The transit codes reach onCreateAnimation,
 * which picks the slide animation and sets the draw view model's seekFlag. Subclasses supply the
 * current barrage for tracking, and the bottom margin follows the height of the activity's
 * feed_bottom_button view.
 */
package com.sl.whale.module.feed.barrage.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.extension.addComponentFragmentWithTransition
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getActiveActivity
import com.sl.whale.common.util.extension.replaceFragment
import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.uibase.BaseActivity

/**
 * Base for barrage panels; it also acts as a tracked dialog page whose properties come from
 * getPageProperties.
 */
abstract class BarrageBaseOperateFragment : WhaleUiBaseFragment() , IWhalePageNameHolder,
    IPagePropertyHolder {

    companion object {

        /**
         * Every lookup, add and replace in this class uses this tag, so a panel is found by the
         * tag and not by type.
         */
        const val TAG = "BARRAGE_PANEL"
        const val BARRAGE = "barrage"

        /**
         * Transit codes passed to the fragment helpers and read back in onCreateAnimation: IN for
         * a first show, OUT for an animated close, REPLACE when a visible panel is swapped, and
         * OUT_NO_ANIM for a close that also tears down the container.
         */
        const val IN_ANIM_TAG = 0
        const val OUT_ANIM_TAG = 1
        const val REPLACE_ANIM = 2
        const val OUT_NO_ANIM = 3

        /**
         * Returns false when the context is not a BaseActivity, no fragment has the tag, or it is
         * not a BarrageBaseOperateFragment.
         */
        fun isPanelShowing(context: Context): Boolean {
            val fragment =
                (context as? BaseActivity)?.supportFragmentManager?.findFragmentByTag(TAG)
            return (fragment as? BarrageBaseOperateFragment)?.isVisible ?: false
        }

        /**
         * Only a visible panel is dismissed; any other context or state does nothing.
         */
        fun dismissPanel(context: Context, hasAnim: Boolean = true) {
            val fragment =
                (context as? BaseActivity)?.supportFragmentManager?.findFragmentByTag(TAG)
            if (fragment != null && fragment is BarrageBaseOperateFragment) {
                if (fragment.isVisible) {
                    fragment.dismiss(hasAnim)
                }
            }
        }

        /**
         * Drops the whole container from the decor view; skipped while the activity is finishing.
         */
        private fun removePanelView(activity: Activity) {
            if (!activity.isFinishing) {
                val view = activity.window?.decorView?.findViewById<View>(R.id.barrage_panel_container)
                (activity.window?.decorView as? ViewGroup)?.removeView(view)
            }
        }

        /**
         * Reuses the container found by id. Otherwise it adds a new match_parent FrameLayout as
         * the decor view's last child so it draws above the content. It returns null when the
         * decor view is null or not a ViewGroup.
         */
        private fun getOrCreateContainer(
            decorView: View?,
            context: Context
        ): FrameLayout? {
            var container = decorView?.findViewById<FrameLayout>(R.id.barrage_panel_container)
            if (container == null) {
                if (decorView is ViewGroup) {
                    container = FrameLayout(context)
                    container.id = R.id.barrage_panel_container
                    container.layoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    decorView.addView(container)
                }
            }
            return container
        }

        fun showPanel(
            context: Context?,
            barrage: VoiceBarrage?,
            creatorCallback: OnCreatorCallback
        ) {

            // A null context or barrage shows nothing.
            if (context == null || barrage == null) {
                return
            }
            var supportFragmentManager: FragmentManager? = null
            var activity: FragmentActivity? = null
            var decorView: View? = null
            when (context) {
                is FragmentActivity -> {
                    supportFragmentManager = context.supportFragmentManager
                    activity = context
                    decorView = context.window?.decorView
                }
                is Fragment -> {
                    supportFragmentManager = context.activity?.supportFragmentManager
                    decorView = context.activity?.window?.decorView
                    activity = context.activity
                }

            }
            // A context of any other type leaves activity null, so nothing is shown.
            if (activity == null || activity.isFinishing) {
                return
            }

            // Only a visible panel that the callback accepted counts; a hidden fragment under the
            // tag leads to a plain add.
            var hasPreFragment = false
            val preFragment = supportFragmentManager?.findFragmentByTag(TAG)
            if (preFragment != null) {
                if (preFragment.isVisible) {
                    // A false answer keeps the old panel and shows nothing new.
                    if (!creatorCallback.preFragmentHandler(preFragment)) {
                        return
                    }
                    hasPreFragment = true
                }
            }
            // Without a container the fragment would have no parent view, so the show is
            // abandoned.
            if (getOrCreateContainer(decorView,context)==null){
                return
            }
            if (hasPreFragment) {
                (preFragment as? BarrageBaseOperateFragment)?.dismiss()
                activity.replaceFragment(R.id.barrage_panel_container, creatorCallback.createFragment(), TAG, REPLACE_ANIM) {
                    putSerializable(BARRAGE, barrage)
                }
            } else {
                activity.addComponentFragmentWithTransition(R.id.barrage_panel_container, creatorCallback.createFragment(), TAG, IN_ANIM_TAG) {
                    it.putSerializable(BARRAGE, barrage)
                }
            }

        }


        /**
         * createFragment is called once per successful show; the default preFragmentHandler always
         * allows replacing.
         */
        interface OnCreatorCallback {
            fun createFragment() : Fragment
            fun preFragmentHandler(preFragment: Fragment) = true
        }
    }

    /**
     * Both view models are filled in onCreateView and are null before it.
     */
    var mBarrageDrawViewModel: BarrageViewModel2? = null
    var mBarrageViewModel: BarrageViewModel? = null
    var mLayoutRoot: View? = null
    /**
     * The activity's feed_bottom_button; when it is absent the margin is set once and never
     * tracked.
     */
    private var mTargetMatchHeightView: View? = null
    private var mInitContentHeight = 0 // 初始评论区的高度
    /**
     * While true, dismiss does nothing; onResume and onStop reset it to false.
     */
    var isPageNav = false


    fun dismiss(hasAnim: Boolean = true){
        dismiss(if(hasAnim)OUT_ANIM_TAG else OUT_NO_ANIM)
    }

    override fun onStop() {
        isPageNav = false
        super.onStop()
    }

    /**
     * REPLACE_ANIM or IN_ANIM_TAG skip unSoloBarrage and go straight to the animated removal.
     */
    open fun dismiss(transit : Int){
        if (isPageNav) {
            return
        }
        // isAdded keeps the call from running for a panel already detached.
        if ((transit == OUT_ANIM_TAG||transit == OUT_NO_ANIM) && isAdded) {
            mBarrageViewModel?.unSoloBarrage()
        }
        // Only the no-animation path removes the container too; animated closes leave the empty
        // container on the decor view.
        if (transit == OUT_NO_ANIM) {
            removeSelfFragment()
            getActiveActivity(context)?.apply {
                removePanelView(this)
            }
        } else {
            removeSelfFragment(transit)
        }
    }

    /**
     * For REPLACE_ANIM the incoming panel gets enter true and the outgoing one false, so only the
     * incoming one sets seekFlag. seekFlag is true while a panel slides in and false when one
     * slides out. OUT_NO_ANIM falls through to the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return when (transit) {
            IN_ANIM_TAG -> {
                mBarrageDrawViewModel?.seekFlag?.value = true
                AnimationUtils.loadAnimation(context, R.anim.whale_barrage_in_bottom)
            }
            OUT_ANIM_TAG -> {
                mBarrageDrawViewModel?.seekFlag?.value = false
                AnimationUtils.loadAnimation(context, R.anim.whale_barrage_out_bottom)
            }
            REPLACE_ANIM -> {
                if (enter){
                    mBarrageDrawViewModel?.seekFlag?.value = true
                    AnimationUtils.loadAnimation(context, R.anim.whale_barrage_replace_in_bottom)
                }else{
                    AnimationUtils.loadAnimation(context, R.anim.whale_barrage_replace_out_bottom)
                }
            }
            else -> super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    /**
     * The margin is computed once here, and the layout listener is registered only when the target
     * view exists.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        mLayoutRoot = view
        mTargetMatchHeightView = activity.findViewById(R.id.feed_bottom_button)
        setBottomMargin(view)
        mTargetMatchHeightView?.let {
            mLayoutRoot?.apply {
                this.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Unregisters from the same root whose observer got the listener in onViewCreated.
     */
    override fun onDestroy() {
        mLayoutRoot?.apply {
            this.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
        super.onDestroy()
    }

    /**
     * With no target, or a target no taller than the screen, the margin is 8dp plus the navigation
     * bar; a target taller than the screen gives only 8dp. At density 3 with a 126px bar, that is
     * 24 + 126 = 150px. Exceptions are swallowed and leave the old margin.
     */
    private fun setBottomMargin(view: View?, requestLayout: Boolean = false){
        try {
            if (mTargetMatchHeightView == null) {
                (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                    8.dpToPx() + ScreenUtil2.getNavigationBarHeight(context)
            } else {
                // Recorded so the layout listener reacts only to a change from this height.
                mInitContentHeight = mTargetMatchHeightView?.height ?: 0
                if (mInitContentHeight > ScreenUtil2.getScreenHeight(context)) {
                    (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                        8.dpToPx()
                } else {
                    (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                        8.dpToPx() + ScreenUtil2.getNavigationBarHeight(context)
                }
            }
            // Only the listener asks for a relayout; in onViewCreated the view has not been laid
            // out yet.
            if (requestLayout) {
                view?.requestLayout()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * onDialogShow here pairs with onDialogHide in onPause for page tracking.
     */
    override fun onResume() {
        isPageNav = false
        DialogPageTrackHelper.onDialogShow(this)
        super.onResume()
    }

    override fun onPause() {
        DialogPageTrackHelper.onDialogHide(this,true)
        super.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inside WhaleHomeActivity the activity's own instances are used; elsewhere the
        // activity-scoped provider shares one instance per activity.
        mBarrageDrawViewModel = if (activity is WhaleHomeActivity){
            (activity as? WhaleHomeActivity)?.barrageDrawViewModel
        }else{
            ViewModelProviders.of(activity).get(BarrageViewModel2::class.java)
        }
        mBarrageViewModel = if (activity is WhaleHomeActivity){
            (activity as? WhaleHomeActivity)?.barrageViewModel
        }else{
            ViewModelProviders.of(activity).get(BarrageViewModel::class.java)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so subclass listeners can rely on both view models being set.
        initListener()
    }

    open fun initListener(){}
    private var globalProperties: Map<String, String>? = null

    /**
     * globalProperties is cached once non-empty. It comes from the home activity's current
     * WhaleVideoListFragment, or else from the last such fragment in the manager, since forEach
     * overwrites. Null values are filtered out first.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        val c = getCurrentBarrage ()
        if (globalProperties == null || globalProperties?.isEmpty() == true) {
            if (activity is WhaleHomeActivity) {
                val currentFragment = (activity as? WhaleHomeActivity)?.getCurrentFragment()
                if (currentFragment is WhaleVideoListFragment) {
                    globalProperties = currentFragment.getBarrageProperties().filterValues { it != null } as Map<String, String>
                }
            } else {
                (activity as? WhaleUiActivity)?.supportFragmentManager?.fragments?.forEach {
                    if (it is WhaleVideoListFragment) {
                        globalProperties = it.getBarrageProperties().filterValues { v -> v != null } as Map<String, String>
                    }
                }
            }
        }

        globalProperties?.apply {
            map.putAll(this)
        }
        // A null barrage turns each value into the string "null"; is_comment_self compares the
        // user id with the author id as strings.
        map["is_comment_self"] = TextUtils.equals(UserManager.instance.getUserId(),c?.mUser?.user_id.toString()).toString()
        map["fake_comment_id"] = (c?.getCommentId()).toString()
        map["comment_id"] = (c?.getApiCommentId()).toString()
        map["comment_duration"] = (c?.getDuration()).toString()
        map["comment_author_id"] = (c?.mUser?.user_id).toString()
        map["is_thumbup"] = (c?.mIsFav).toString()
        // Shake origin is sent as "1" or "0", not as true or false.
        map["is_comment_shake"] = if (c?.barrageInfo?.isFromShake == true) "1" else "0"
        return map
    }

    /**
     * May return null; getPageProperties then reports "null" values.
     */
    abstract fun getCurrentBarrage(): VoiceBarrage?


    private val layoutListener = object :ViewTreeObserver.OnGlobalLayoutListener{
        // Runs on every layout pass, but recomputes only when the target's height differs from the
        // recorded one. setBottomMargin then records the new height, so a steady layout does not
        // keep calling requestLayout.
        override fun onGlobalLayout() {
            mTargetMatchHeightView?.apply {
                if (mInitContentHeight!=this.height) {
                    setBottomMargin(mLayoutRoot,true)
                }
            }
        }
    }
}
