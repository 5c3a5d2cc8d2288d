/*
 * Shows the user's favorited emotions in a list where items can be selected, then pinned to the
 * top or deleted. Selection state lives in WhaleGroupFavedEmotionViewModel, and the pin and delete
 * actions go to WhaleGroupEmotionManageViewModel, which also drives a shared loading dialog.
 * LiveData observers tint the two action labels by selection and report empty-state changes to the
 * host through OnEmotionChangeListener. Data given through updateData must arrive before the
 * content view is created, and the lateinit view model exists only from that point on.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupFavedEmotionViewHolder
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.EmotionFavViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionManageViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupFavedEmotionViewModel
import com.sl.whale.module.whalegroup.edit.ui.WhaleGroupEditLoadingDialog
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 收藏管理
 */
class WhaleGroupEmotionFavManageFragment : WhaleGroupBaseEmotionFavFragment() {

    /**
     * Assigned only in onContentViewCreated, so getViewModel throws
     * UninitializedPropertyAccessException if it is called before then.
     */
    private lateinit var mViewModel: WhaleGroupFavedEmotionViewModel
    /**
     * Scoped to this fragment, so its loading state and actions are separate from other fragments'
     * instances.
     */
    private val mEmotionManageViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEmotionManageViewModel::class.java)
    }
    private var mDeleteIcon: TextView? = null
    private var mChangeSortIcon: TextView? = null
    private var mData = arrayListOf<Any>()
    /**
     * Built once and reused for every action; the isAdded checks below keep it from being added
     * twice.
     */
    private var mLoadingDialog: WhaleGroupEditLoadingDialog = WhaleGroupEditLoadingDialog().apply {
        updateText("正在操作")
    }
    var mOnEmotionChangeListener: OnEmotionChangeListener? = null
    var mOnEmotionTrackListener: OnEmotionTrackListener? = null

    interface OnEmotionChangeListener {
        fun onChange(isEmpty: Boolean)
    }

    override fun getViewModel(): EmotionFavViewModel {
        return mViewModel
    }

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(viewHolder)
        // Only favorited-emotion holders get a tap handler, which toggles that item's selection in
        // mViewModel.
        if (viewHolder is WhaleGroupFavedEmotionViewHolder) {
            viewHolder.mClickAction = {
                mViewModel.toggleSelect(it)
            }
        }
    }

    /**
     * Only replaces the field, which is read once in onContentViewCreated, so later calls do not
     * reach the view model.
     */
    fun updateData(data: ArrayList<Any>) {
        mData = data
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_group_fav_emotion_manage_fragment, viewGroup)
    }

    override fun getRecyclerViewId(): Int {
        return R.id.favList
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        mChangeSortIcon = view?.findViewById(R.id.changeSort)
        mDeleteIcon = view?.findViewById(R.id.delete)
    }

    override fun onContentViewCreated(view: View?) {
        mOnEmotionTrackListener?.onImpress()
        // Assigned before super.onContentViewCreated so the base class finds an initialized view
        // model through getViewModel.
        mViewModel = ViewModelProviders.of(this).get(WhaleGroupFavedEmotionViewModel::class.java)
        mViewModel.isEmptyResult(mData)
        super.onContentViewCreated(view)
        initObserver()
    }

    private fun initObserver() {
        mEmotionManageViewModel.actionLoading.observe(this, Observer {
            // A null value counts as not loading and hides the dialog.
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        mViewModel.hasSelectedLiveData.observe(this, Observer {
            if (it != null) {
                updateSelectState(it)
            }
        })
        mViewModel.emptyStateLiveData.observe(this, Observer {
            if (it != null) {
                mOnEmotionChangeListener?.onChange(it)
            }
        })
    }

    private fun updateSelectState(hasSelect: Boolean) {
        if (hasSelect) {
            mDeleteIcon?.setTextColor(ResourceUtils.getColor2(R.color.whale_brand_color))
            mChangeSortIcon?.setTextColor(ResourceUtils.getColor2(R.color.whale_text_c1))
        } else {
            val disabledColor = ResourceUtils.getColor2(R.color.whale_text_c4)
            mDeleteIcon?.setTextColor(disabledColor)
            mChangeSortIcon?.setTextColor(disabledColor)
        }
    }

    private fun showLoading() {
        if (!mLoadingDialog.isAdded) {
            DialogHelper.showDialog(mLoadingDialog, activity, "upload Pic")
        }
    }

    private fun hideLoading() {
        // A null activity makes the comparison false, so nothing is dismissed. State loss is
        // allowed because the hide can arrive after state is saved.
        if (activity?.isFinishing == false && mLoadingDialog.isAdded) {
            mLoadingDialog.dismissAllowingStateLoss()
        }
    }

    override fun initListener() {
        super.initListener()
        mChangeSortIcon?.clickWithTrigger {
            mOnEmotionTrackListener?.onTopClick()
            // Only an explicit false blocks the action, so a selection state that is still unset
            // lets it through. The top-click event is tracked even when nothing is selected.
            if (mViewModel.hasSelectedLiveData.value != false) {
                mEmotionManageViewModel.topEmotions(mViewModel.getSelectedIds())
            }
        }
        mDeleteIcon?.clickWithTrigger {
            if (mViewModel.hasSelectedLiveData.value != false) {
                // The delete tracking event is passed as the confirm callback instead of being
                // fired on tap.
                mEmotionManageViewModel.showDeleteConfirm(mViewModel.getSelectedIds()) {
                    mOnEmotionTrackListener?.onDeleteClick()
                }
            }
        }
    }

    interface OnEmotionTrackListener {

        fun onImpress()

        fun onTopClick()

        fun onDeleteClick()
    }

}
