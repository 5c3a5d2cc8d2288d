/*
 * Shows whether the user can get a recommendation chance, and a start button, by mirroring two
 * LiveData streams from a view model shared with the host activity. When the content view is
 * created, click listeners are set first and observers second, so both run once the inflated view
 * exists. The canRecommend stream switches the record area between the chance-available and empty
 * looks. The startButtonState stream sets the start button's visibility, enabled flag and text.
 * Both clicks are sent back to the same view model.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.view.ShapeTextView
import com.sl.whale.module.whalegroup.chat.model.recommendbean.StartRecommendButtonModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupRecommendListViewModel
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.util.ContextUtil

class WhaleGroupRecommendStateFragment : XiamiUiBaseFragment() {

    companion object {
        const val TAG = "WhaleGroupRecommendStateFragment"

        fun create(): WhaleGroupRecommendStateFragment {
            return WhaleGroupRecommendStateFragment()
        }
    }

    /**
     * Each lookup reads the fragment's view, so the first access must come after inflation; lazy
     * then keeps that first result, even a null.
     */
    private val mTipTextView: View? by lazy { view.findViewById<ShapeTextView>(R.id.recommend_record_tips_text) }
    private val mRecordStateIcon: ImageView? by lazy { view.findViewById<ImageView>(R.id.recommend_record_state_icon) }
    private val mRecordLevelText: TextView? by lazy { view.findViewById<TextView>(R.id.recommend_record_level_text) }
    private val mRecommendStartTextView: TextView? by lazy { view.findViewById<TextView>(R.id.recommend_start_text) }
    private val mRecordStateLayout: View? by lazy { view.findViewById<LinearLayout>(R.id.recommend_record_state_layout) }
    private val mRecommendStartContainer: FrameLayout? by lazy { view.findViewById<FrameLayout>(R.id.group_work_recommend_button_layout) }

    // Shared with the host activity; null when the fragment or activity is no longer usable
    private val mRecommendListViewModel: WhaleGroupRecommendListViewModel? by lazy {
        // Copied to a local so the null check below can smart-cast it for the ViewModelProviders
        // call.
        val activity = activity
        // Because lazy caches its result, a null returned here stays null, and every observer and
        // click below then does nothing.
        if (isDetached || context == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            return@lazy null
        }
        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and state.
        ViewModelProviders.of(activity).get(WhaleGroupRecommendListViewModel::class.java)
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.fragment_whale_group_work_recommend_state, viewGroup)
    }

    /**
     * Both steps use the lazy view fields, which can only resolve after the view is created.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        initListener()

        iniObserver()
    }

    private fun iniObserver() {
        // The fragment is the lifecycle owner, so updates arrive only while it is active, and the
        // latest value is delivered when it becomes active.
        mRecommendListViewModel?.canRecommend?.observe(this, object : Observer<Boolean> {
            override fun onChanged(isCheck: Boolean?) {
                showRecordState(isCheck)
            }

            fun showRecordState(isCheck: Boolean?) {
                // A null value is treated like false and shows the empty state.
                if (isCheck == true) {
                    mRecordStateIcon?.setImageResource(R.drawable.whale_group_recommed_state_second_icon)
                    mRecordStateIcon?.setMarginLeft(dpToPx(0))

                    mTipTextView?.visibility = View.VISIBLE
                    // The intro-page entry is disabled and hidden while a chance is available, so
                    // its click handler can only fire in the empty state.
                    mRecordStateLayout?.isEnabled = false
                    mRecordStateLayout?.visibility = View.GONE
                    // 获取推荐机会
                    mRecordLevelText?.run {
                        setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_text_c1))
                        text = getString(R.string.whale_group_recommend_level_get_chance)
                    }
                } else {
                    mRecordStateIcon?.setImageResource(R.drawable.icon_whale_error_1)
                    // The 25dp left margin here is reset to 0 in the other branch, so each branch
                    // must set it.
                    mRecordStateIcon?.setMarginLeft(dpToPx(25))
                    mTipTextView?.visibility = View.GONE
                    mRecordStateLayout?.visibility = View.VISIBLE
                    mRecordStateLayout?.isEnabled = true
                    mRecordLevelText?.run {
                        setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_text_c3))
                        text = getString(R.string.whale_group_empty)
                    }
                }
            }
        })

        mRecommendListViewModel?.startButtonState?.observe(this, object : Observer<StartRecommendButtonModel> {
            override fun onChanged(buttonModel: StartRecommendButtonModel?) {
                showStartButton(buttonModel)
            }

            fun showStartButton(buttonModel: StartRecommendButtonModel?) {
                // A null model changes nothing, so the button keeps its previous look.
                buttonModel?.let { model ->
                    mRecommendStartContainer?.visibility = if (model.isShow) View.VISIBLE else View.GONE
                    mRecommendStartTextView?.run {
                        isEnabled = model.isEnable
                        text = model.text
                    }
                }
            }

        })
    }

    override fun initListener() {
        super.initListener()

        // Does nothing if the view model could not be obtained.
        mRecommendStartTextView?.clickWithTrigger {
            mRecommendListViewModel?.onRecommendClick()
        }

        // Reachable only while the layout is visible and enabled, which happens only in the empty
        // state.
        mRecordStateLayout?.clickWithTrigger {
            mRecommendListViewModel?.openIntroPage()
        }
    }
}
