/*
 * Shows a paged, prefetching list of recommended work records, plus a tips bar and a start button.
 * The data comes from a RecommendListViewModel scoped to the host activity. That one view model
 * serves as the list's data helper and also drives the tips bar and start button through two
 * observed streams. Clicks on the start text and on the tips views go back to the same view model.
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
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.chat.viewmodel.RecommendListViewModel

class WhaleGroupRecommendListFragment : XiamiPrefetchPagingFragment() {

    companion object {
        const val TAG = "WhaleGroupRecommendListFragment"

        fun create(): WhaleGroupRecommendListFragment {
            return WhaleGroupRecommendListFragment()
        }
    }

    /**
     * Each lookup is lazy and cached on first access. view!! throws if it is read before the view
     * exists, and later reads return the view found the first time.
     */
    private val mLevelTipLayout: View? by lazy {
        view!!.findViewById<LinearLayout?>(R.id.recommend_record_tips_layout)
    }
    private val mRecommendStartTextView by lazy {
        view!!.findViewById<TextView?>(R.id.recommend_start_text)
    }
    private val mRecommendTipsTextView by lazy {
        view!!.findViewById<TextView?>(R.id.recommend_record_tips_text)
    }
    private val mRecommendOptionTipsTextView by lazy {
        view!!.findViewById<TextView?>(R.id.recommend_record_option_tips_text)
    }
    private val mRecommendTipsIcon by lazy {
        view!!.findViewById<ImageView?>(R.id.recommend_record_option_tips_icon)
    }
    private val mRecommendStartContainer by lazy {
        view!!.findViewById<FrameLayout?>(R.id.group_work_recommend_button_layout)
    }

    private lateinit var mRecommendListViewModel: RecommendListViewModel

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.fragment_whale_group_work_recommend_list, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Scoping to the activity shares this instance with anything else in the same activity
        // that asks for it. It is assigned before super.onViewCreated so that getDataHelper, which
        // returns this lateinit field, works during that call. Read before assignment, the field
        // throws.
        mRecommendListViewModel = ViewModelProviders.of(activity!!)[RecommendListViewModel::class.java]
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initObservers()
    }

    override fun initListener() {
        super.initListener()
        // The start text triggers a recommendation, while both the tips icon and the option tips
        // text open the intro page. The safe calls skip any view missing from the layout.
        mRecommendStartTextView?.clickWithTrigger {
            mRecommendListViewModel.onRecommendClick()
        }
        mRecommendTipsIcon?.clickWithTrigger {
            mRecommendListViewModel.openIntroPage()
        }
        mRecommendOptionTipsTextView?.clickWithTrigger {
            mRecommendListViewModel.openIntroPage()
        }

        // Registers the tracking listener so that recommend-record view holders get it when
        // created. Nothing is registered while mAdapter is null.
        mAdapter?.let { adapter ->
            adapter.setOnLegoViewHolderListener(LegoCreateListener)
        }
    }

    private fun initObservers() {
        // 1: a recommendation chance is left, 2: no chance left, anything else hides the tips
        mRecommendListViewModel.progressState.observe(this, Observer {
            when (it) {
                1 -> {
                    mLevelTipLayout?.visibility = View.VISIBLE
                    mRecommendTipsTextView?.text = getString(R.string.whale_group_recommend_has_chance_tips)
                    mRecommendOptionTipsTextView?.visibility = View.VISIBLE
                    mRecommendTipsIcon?.visibility = View.VISIBLE
                }
                2 -> {
                    mLevelTipLayout?.visibility = View.VISIBLE
                    mRecommendTipsTextView?.text = getString(R.string.whale_group_recommend_has_no_chance_tips)
                    mRecommendOptionTipsTextView?.visibility = View.GONE
                    mRecommendTipsIcon?.visibility = View.GONE
                }
                else -> mLevelTipLayout?.visibility = View.GONE
            }
        })

        mRecommendListViewModel.startButtonState.observe(this, Observer {
            // A null state is ignored and the button keeps its previous visibility, enabled flag
            // and text.
            it?.let {
                mRecommendStartContainer?.visibility = if (it.isShow()) View.VISIBLE else View.GONE
                mRecommendStartTextView?.apply {
                    isEnabled = it.isEnable()
                    this.text = it.getText()
                }
            }
        })
    }

    /**
     * Layout ids within fragment_whale_group_work_recommend_list, handed to the paging base class
     * for its list and its state view.
     */
    override fun getRecyclerViewId(): Int {
        return R.id.refresh_recycler
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    /**
     * Paging goes through the same view model instance that feeds the tips and the start button.
     */
    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return mRecommendListViewModel
    }

    override fun initUiModel(): Int {
        return 0
    }
}
