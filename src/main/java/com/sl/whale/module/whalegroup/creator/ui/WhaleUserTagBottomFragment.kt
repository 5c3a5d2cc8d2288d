/*
 * Shows group tags as a bottom sheet with close and save actions. onCreateView binds the views,
 * gets a fragment-scoped GroupTagViewModel, attaches both observers and then asks for recommended
 * tags. TagListObserver redraws the whole chip list, while the selectedTag observer flips only the
 * matching chip. onStart finds the sheet's BottomSheetBehavior after layout, sets a 456dp peek
 * height and installs a callback that returns the sheet to collapsed whenever a drag begins.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.sl.whale.R
import com.sl.whale.common.base.BaseBottomSheetDialogFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.whalegroup.creator.model.GroupTag
import com.sl.whale.module.whalegroup.creator.viewmodel.GroupTagViewModel
import com.selvanix.music.util.DensityUtil

/**
 * 底部分类展现
 */
class WhaleUserTagBottomFragment: BaseBottomSheetDialogFragment(){

    companion object {
        /**
         * The 456dp value is converted to pixels once, when the companion is initialized, and is
         * used as the peek height.
         */
        private val FRAGMENT_HEIGHT = DensityUtil.dip2px(456f)
        fun getFragmentHeight(): Int = FRAGMENT_HEIGHT
    }

    private var closeView:View?=null
    private var mSaveView:View?=null
    private var mTitleText:TextView?=null
    internal var mTagList: FlexboxLayout? = null

    internal var mGroupTagViewModel: GroupTagViewModel? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null


    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        // As soon as a drag starts, the state is set back to collapsed, which with the peek height
        // set in onStart keeps the sheet at 456dp.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior?.let {
                    it.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater?.inflate(R.layout.fragment_user_tag, container, false)

        closeView=contentView?.findViewById(R.id.close)
        mSaveView=contentView?.findViewById(R.id.tv_save)
        mTagList=contentView?.findViewById(R.id.list_tag)
        mTitleText=contentView?.findViewById(R.id.title)

        closeView?.click {
            dismissAllowingStateLoss()
        }

        // Saving happens before dismissal, so the view model receives the request while the
        // fragment still exists.
        mSaveView?.click {
            mGroupTagViewModel?.saveSelectedTags()
            dismissAllowingStateLoss()
        }

        // The view model must exist before initObserver and loadRecommendTags run, because both
        // use null-safe calls that would silently do nothing while it is null.
        mGroupTagViewModel = ViewModelProviders.of(this).get(GroupTagViewModel::class.java)
        initObserver()
        mGroupTagViewModel?.loadRecommendTags()
        return contentView
    }

    private fun initObserver(){
        // Both observers are tied to this fragment's lifecycle, so they stop receiving updates
        // once it is destroyed.
        mGroupTagViewModel?.tagList?.observe(this, TagListObserver(this))

        mGroupTagViewModel?.selectedTag?.observe(this,object :android.arch.lifecycle.Observer<GroupTag>{
            override fun onChanged(tag: GroupTag?) {
                updateSelection(tag)
            }

            // Only chips whose stored tagId equals the emitted tag's tagId are updated. Their
            // selected state comes from the chip's own stored GroupTag, not from the emitted
            // object.
            private fun updateSelection(selectedTag: GroupTag?) {
                mTagList?.let {
                    val count = it.childCount
                    for (i in 0 until count) {
                        val view = it.getChildAt(i)
                        val tag = view.tag as? GroupTag
                        if (tag != null && tag.tagId == selectedTag?.tagId) {
                            view.isSelected = tag.isSelect
                        }
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before onCreateDialog builds the dialog, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetUserTagDialogTheme)
    }
    override fun onStart() {
        super.onStart()
        // Posting waits until the content view is attached inside the sheet container, so its
        // parent and CoordinatorLayout params can be read.
        view?.post {
            val parent = view?.parent

            (parent as? View)?.let {
                (it.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
                    (it.behavior as? BottomSheetBehavior<View>)?.let {
                        mBottomSheetBehavior = it
                        mBottomSheetBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
                        mBottomSheetBehavior?.setPeekHeight(getFragmentHeight())
                    }

                }

            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base class builds the dialog, which is then adjusted: a touch outside cancels it,
        // and the soft keyboard does not resize the layout.
        val dialogIn=super.onCreateDialog(savedInstanceState)
        //点击外面手动掉
        dialogIn.setCanceledOnTouchOutside(true)
        //软键盘弹出时不调整布局
        dialogIn.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return  dialogIn
    }

}
