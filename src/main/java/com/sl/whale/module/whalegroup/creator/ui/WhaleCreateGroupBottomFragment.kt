/*
 * Shows a bottom bar with quick-match, create-group and tag-filter buttons, driven by a view model
 * shared with the host activity. The track name passed to newInstance is read back from the
 * arguments and used for every tracking call. Views are looked up lazily after the content view
 * exists. All buttons start hidden, and the observed groupButtonStatus decides which appear.
 * Clicks record a tracking event, then navigate, launch the matching screen, show a toast or open
 * the tag sheet.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.view.ShapeTextView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.creator.model.IGroupButtonStatus
import com.sl.whale.module.whalegroup.creator.viewmodel.WhaleMyGroupListViewModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.ActivityLauncher
import com.selvanix.music.util.ToastUtil

class WhaleCreateGroupBottomFragment : WhaleUiBaseFragment() {

    companion object {
        private const val TRACK_NAME = "track_name"
        /**
         * Stores the track name in the arguments bundle so it survives fragment recreation;
         * onContentViewCreated reads it back and falls back to an empty string.
         */
        fun newInstance(trackName: String): WhaleCreateGroupBottomFragment {
            val fragment = WhaleCreateGroupBottomFragment()
            val bundle = Bundle()
            bundle.putString(TRACK_NAME, trackName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mTrackName: String = ""

    /**
     * Each lookup uses view!!, so it must first be touched after onContentViewInit has produced
     * the view, or it throws; the result is then cached for the fragment's lifetime.
     */
    private val mTextMatch: ShapeTextView? by lazy {
        view!!.findViewById<ShapeTextView>(R.id.tv_quick_match)
    }

    private val mTextMatchLayout: View? by lazy {
        view!!.findViewById<FrameLayout>(R.id.view_quick_match)
    }

    private val mLabelMatchTag: View? by lazy {
        view!!.findViewById<FrameLayout>(R.id.label_quick_match_tag)
    }

    private val mTextCreate: View? by lazy {
        view!!.findViewById<ShapeTextView>(R.id.tv_create)
    }

    private val mViewHolderLeft: View? by lazy {
        view!!.findViewById<View>(R.id.view_holder_left)
    }

    private val mViewHolderRight: View? by lazy {
        view!!.findViewById<View>(R.id.view_holder_right)
    }

    /**
     * Scoped to the activity, so every fragment in the same activity gets the same instance and
     * status. The lazy value is computed once: if first read while detached or while the activity
     * is finishing, the cached null turns later view-model calls into no-ops.
     */
    private val mGroupListViewModel: WhaleMyGroupListViewModel? by lazy {
        if (!isDetached && context != null) activity?.let {
            if (!it.isFinishing && !it.isDestroyed) ViewModelProviders.of(
                it,
                null
            ).get(WhaleMyGroupListViewModel::class.java) else null
        } else null
    }


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View = LayoutInflater.from(context).inflate(R.layout.fragment_create_bottom, viewGroup, false)

    override fun onContentViewCreated(view: View?) {
        mTrackName = arguments?.getString(TRACK_NAME) ?: ""
        // Buttons and placeholders stay hidden until the first status arrives.
        mTextCreate?.setVisible(View.GONE)
        mTextMatchLayout?.setVisible(View.GONE)
        mViewHolderLeft?.setVisible(View.GONE)
        mViewHolderRight?.setVisible(View.GONE)
        mTextCreate?.clickWithTrigger {
            mGroupListViewModel?.trackEvent(mTrackName, "点击建群")
            Navigator.from("expectopatronum://group_edit").navigate()
        }
        mTextMatch?.clickWithTrigger {
            mGroupListViewModel?.trackEvent(mTrackName, "点击速配")
            // Without a status the count falls back to 0 and showMatch() is not true, so the last
            // toast is shown. With showMatch() true and a count of 0, the daily-limit toast
            // appears instead of the launch.
            val canMatchGroupCount = mGroupListViewModel?.groupButtonStatus?.value?.getCanMatchGroupCount() ?: 0
            if (mGroupListViewModel?.groupButtonStatus?.value?.showMatch() == true) {
                if (canMatchGroupCount > 0) {
                    val params : Bundle = Bundle()
                    params.putString("groupPageName", mTrackName)
                    ActivityLauncher.launch(WhaleQuickMatchingActivity::class.java, params)
                } else {
                    ToastUtil.showToast("今日匹配次数已用尽")
                }
            } else {
                ToastUtil.showToast("已达加入鲸群上限，无法加入更多了")
            }
        }
        mLabelMatchTag?.clickWithTrigger {
            openUserTagFragment()
        }
        // Uses the fragment as lifecycle owner; a null status hides the match layout and create
        // button but leaves the placeholders unchanged.
        mGroupListViewModel?.groupButtonStatus?.observe(this, Observer<IGroupButtonStatus> {
            if (it == null) {
                mTextMatchLayout?.setVisible(View.GONE)
                mTextCreate?.setVisible(View.GONE)
            } else {
                updateButtonStatus(it)
            }
        })
    }

    /**
     * 用户标签分类Fragment
     */
    private fun openUserTagFragment() {
        UtTrackHelper.commitTrack(
            mTrackName,
            "点击筛选"
        )
        // Does nothing when no fragment manager is returned, and any exception thrown by show is
        // swallowed.
        getOptimizedFragmentManager()?.let {
            val fragment = WhaleUserTagBottomFragment()
            try {
                fragment.show(it, WhaleUserTagBottomFragment::class.java.name)
            } catch (e: Throwable) {
            }
        }
    }

    private fun updateButtonStatus(showStatus: IGroupButtonStatus) {
        mTextMatchLayout?.setVisible(View.VISIBLE)
        val quickMatch = this.getString(R.string.whale_group_quick_match)
        // A count of 3 gives the label followed by "(3)"; a count of 0 or less shows the plain
        // label.
        mTextMatch?.text = if (showStatus.getCanMatchGroupCount() > 0) quickMatch + "(" + showStatus.getCanMatchGroupCount() + ")" else quickMatch
        if (showStatus.showCreate()) {
            mTextCreate?.setVisible(View.VISIBLE)
        } else {
            mTextCreate?.setVisible(View.GONE)
        }
        // The two placeholders are always shown exactly when the create button is hidden, and
        // hidden when it is shown.
        if (!showStatus.showCreate()) {
            mViewHolderLeft?.setVisible(View.VISIBLE)
            mViewHolderRight?.setVisible(View.VISIBLE)
        } else {
            mViewHolderLeft?.setVisible(View.GONE)
            mViewHolderRight?.setVisible(View.GONE)
        }
    }

}
