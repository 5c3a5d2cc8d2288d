/*
 * Shows the group's favorite emotions with an add tile and runs the image upload flow. Tapping add
 * makes the manage view model open a picker, and its result comes back through `onActivityResult`.
 * The manage view model then emits `selectedImage`, which `UploadStateObserver` uploads. The
 * upload view model's `uploading` flag shows or hides one reusable loading dialog. `emptyLiveData`
 * is passed on to `onDataChangeListener`. All observers are registered in `onContentViewCreated`.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupEmotionAddViewHolder
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.EmotionFavViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionFavAddViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionImageUploadViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionManageViewModel
import com.sl.whale.module.whalegroup.edit.ui.WhaleGroupEditLoadingDialog
import com.selvanix.music.uikit.lego.ILegoViewHolder

class WhaleGroupEmotionAddFragment : WhaleGroupBaseEmotionFavFragment() {

    /**
     * Left null, empty-state changes are dropped.
     */
    var onDataChangeListener: WhaleGroupEmotionAddFragment.OnDataChangeListener? = null

    /**
     * Created lazily and scoped to this fragment; `getViewModel` returns this same instance, so
     * the base class and this class share its data.
     */
    internal val mViewModel: WhaleGroupEmotionFavAddViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEmotionFavAddViewModel::class.java)
    }

    internal val mEmotionManageViewModel: WhaleGroupEmotionManageViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEmotionManageViewModel::class.java)
    }

    internal val mGroupEmotionUploadViewModel: WhaleGroupEmotionImageUploadViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEmotionImageUploadViewModel::class.java)
    }

    /**
     * A single dialog instance is reused, and `isAdded` checks keep it from being shown twice or
     * dismissed when it is not showing.
     */
    private var mUploadingDialog = WhaleGroupEditLoadingDialog()

    override fun getViewModel(): EmotionFavViewModel = mViewModel

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(viewHolder)
        if (viewHolder is WhaleGroupEmotionAddViewHolder) {
            // The listener is notified first, then the picker is launched with this fragment, so
            // the result returns to this fragment's `onActivityResult`.
            viewHolder.setMAddClickAction({
                mOnEmotionPicClickListener?.onAddClick()
                mEmotionManageViewModel.pickImage(this@WhaleGroupEmotionAddFragment)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the manage view model read the picked image and publish it to
        // `selectedImage`.
        mEmotionManageViewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initObserver()
    }

    private fun initObserver() {
        // Each observer is bound to this fragment's lifecycle; `UploadStateObserver` receives the
        // fragment so it can reach the view models and `hideLoading`.
        mEmotionManageViewModel.selectedImage.observe(this, UploadStateObserver(this))
        mGroupEmotionUploadViewModel.uploading.observe(this, object : Observer<Boolean> {
            override fun onChanged(o: Boolean?) {
                showLoadingState(o)
            }
        })
        mViewModel.emptyLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(o: Boolean?) {
                handleEmptyState(o)
            }
        })
    }

    private fun showLoading() {
        if (!mUploadingDialog.isAdded) {
            DialogHelper.showDialog(mUploadingDialog, activity, "upload Pic")
        }
    }

    internal fun hideLoading() {
        // This is skipped when there is no activity or it is finishing; `dismissAllowingStateLoss`
        // allows dismissal even after the state has been saved.
        if (activity != null && !activity?.isFinishing!! && mUploadingDialog.isAdded) {
            mUploadingDialog.dismissAllowingStateLoss()
        }
    }

    private fun showLoadingState(b1: Boolean?) {
        // Only `true` shows the dialog; both `false` and `null` hide it.
        if (b1 == true) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    fun getData(): ArrayList<Any> = mViewModel.getDataManager().getDataList()

    private fun handleEmptyState(b1: Boolean?) {
        // Null emissions are ignored, so the listener only hears definite empty or non-empty
        // values.
        if (b1 != null) {
            onDataChangeListener?.onEmpty(b1)
        }
    }

    interface OnDataChangeListener {
        fun onEmpty(isEmpty:Boolean)
    }
}
