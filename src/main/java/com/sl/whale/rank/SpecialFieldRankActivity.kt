/*
 * Shows a rank list in a RecyclerView backed by a LegoRecyclerAdapter and fed by SFRankViewModel.
 * Once the content view exists, the activity wires the adapter and state layout, sets up the
 * transparent action bar, registers LiveData observers and then asks the view model to load. List
 * data goes straight into the adapter, while state updates drive the StateLayout's background and
 * state. Tapping the state layout or the help icon in the action bar triggers a reload or a help
 * dialog.
 */
package com.sl.whale.rank

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.home.viewmodel.SFRankViewModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.user.view.WhaleConfirmDialog
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout
import com.selvanix.music.uibase.ui.actionbar.ActionView
import com.selvanix.music.uikit.lego.LegoRecyclerAdapter
import com.selvanix.music.uikit.statelayout.StateLayout

import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

class SpecialFieldRankActivity : WhaleUiActivity() {
    /**
     * Lazy with no locking because it is only read on the main thread; deferring it also means
     * ViewModelProviders.of(this) runs after the activity is constructed.
     */
    private val mSFRankViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(SFRankViewModel::class.java) }
    private var sourceParam: String? = null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mStateLayout: StateLayout
    lateinit var mAdapter: LegoRecyclerAdapter

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        sourceParam = params.getString("", "")
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_special_field_rank, container)
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        mRecyclerView = view.findViewById(R.id.sf_rank_recyclerview)
        mStateLayout = view.findViewById(R.id.whale_rank_state_layout)
        mAdapter = LegoRecyclerAdapter()
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter
        setupAdapterListener()
        // Tapping the state layout, for example on an error or no-network screen, repeats the same
        // load as the initial request.
        mStateLayout.setOnClickStateLayoutListener {
            mSFRankViewModel.loadRankList()
        }
        // 初始化actionBar
        setupActionBarTitle()
        // Observers are registered before the first loadRankList call, so the initial load's list
        // and states reach this activity.
        observeViewModel()
        //请求数据
        mSFRankViewModel.loadRankList()
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        val actionImageView = ImageView(this)
        actionImageView.setImageDrawable(resources.getDrawable(R.drawable.whale_rank_help_icon))
        helper?.addToContainer(ActionView(actionImageView), ActionBarLayout.ActionContainer.RIGHT, true)
        // The resize and padding run inside post, which executes after the current work, once the
        // view has been added to the action bar container and has layoutParams to change.
        actionImageView.post {
            val dstWidth = resources.getDimensionPixelSize(R.dimen.v4_24px)
            val dstHeight = resources.getDimensionPixelSize(R.dimen.v4_22px)
            val params = actionImageView.layoutParams
            params.width = dstWidth
            params.height = dstHeight
            actionImageView.layoutParams = params
            // Left padding uses the same 24px dimension as the width.
            actionImageView.setPadding(resources.getDimensionPixelSize(R.dimen.v4_24px), 0, 0, 0)
        }
    }

    override fun onActionViewClick(actionView: ActionView?) {
        super.onActionViewClick(actionView)
        // Any ImageView action view opens help; the help icon added in onActionViewCreated is an
        // ImageView.
        if (actionView?.view is ImageView) {
            showHelpDialog()
        }
    }

    private fun showHelpDialog() {
        val desc = resources.getString(R.string.whale_rank_help_tip)
        val dialog = WhaleConfirmDialog.newInstance(desc, true, "")
        dialog.setOnDialogListener(DismissDialogListener(dialog))
        // The dialog is shown on whichever activity JumperManager reports as current, cast to
        // FragmentActivity.
        DialogHelper.showDialog(dialog, JumperManager.getInstance().getCurrentActivity() as FragmentActivity?, "", true)
    }

    private fun observeViewModel() {
        mSFRankViewModel.getRankListData().observe(this, Observer {
            (it as?  ArrayList<*>)?.let {
                mAdapter.setDataList(it)
            }
        })
        mSFRankViewModel.getStateData().observe(this, Observer {
            (it as? StateLayout.State)?.let {
                // Only these four states are passed to the state layout, each pair with its own
                // background color; any other state is dropped, leaving the layout as it was.
                when (it) {
                    StateLayout.State.INIT, StateLayout.State.Loading -> {
                        mStateLayout.setBackground(mStateLayout.context.resources.getDrawable(R.color.whale_rank_bg_color))
                        mStateLayout.changeState(it)
                    }
                    StateLayout.State.NoNetwork, StateLayout.State.Error -> {
                        mStateLayout.setBackground(mStateLayout.context.resources.getDrawable(R.color.whale_default_bkg_color))
                        mStateLayout.changeState(it)
                    }
                    else -> {}
                }
            }
        })
    }

    private fun setupActionBarTitle() {
        // Alpha 0 makes the action bar fully transparent, which suits the overlap mode returned by
        // initActionBarMode.
        mUiModelActionBarHelper.setActionBarBackgroundAlpha(0f)
        val actionViewTitle = mActionViewTitle
        val titleText = actionViewTitle.primaryTitleView
        titleText.setTextColor(resources.getColor(R.color.white))
        titleText.text = ""
        titleText.textSize = 18f
        setTitle("")
        mActionViewBack.setIconTextColor(R.color.white)
    }
    private fun setupAdapterListener() {
        mAdapter.setOnLegoViewHolderListener(EmptyLegoViewHolderListener.instance)
    }

    override fun initUiModel(): Int {
        return 6
    }

    override fun initActionBarMode(): ActionBarHelper.ActionBarMode {
        return ActionBarHelper.ActionBarMode.MODE_OVERLAP
    }

    override fun initActionBarUI(): ActionBarHelper.ActionBarUI {
        return ActionBarHelper.ActionBarUI.UI_ONLY_OVERLAP
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

}
