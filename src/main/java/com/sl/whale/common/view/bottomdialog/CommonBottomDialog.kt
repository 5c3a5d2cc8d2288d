/*
 * A DialogFragment that shows a panel at the bottom of the screen with an optional title, a list
 * of menu items drawn by a LegoAdapter, and a cancel view. Callers put a BottomDialogParams under
 * KEY_OF_PARAM in the arguments and supply items through setMenuItemList. That call may come
 * before the view exists, because the list is kept and applied again in onViewCreated. Window
 * settings are made in onCreateView. Taps on the root or cancel views dismiss the dialog through a
 * dismiss that tolerates state loss.
 */
package com.sl.whale.common.view.bottomdialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.extension.setVisible
import com.selvanix.music.uikit.lego.LegoAdapter

/**
 * 底部弹出面板
 */
class CommonBottomDialog : WhaleUiBaseDialogFragment() {
    private var mParams: BottomDialogParams? = null

    private var mRecyclerView: RecyclerView? = null
    /**
     * This uses view!!, so the first access must come after onCreateView has returned a view;
     * initData is that first access. The lookup is then cached for the life of this fragment
     * instance.
     */
    private val mTextTitle: TextView?  by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.tv_title)
    }

    /**
     * The adapter is created with the fragment so that setMenuItemList can fill it before the
     * RecyclerView exists.
     */
    private var mLegoRecyclerAdapter: LegoAdapter = LegoAdapter()

    private var mMenuItemList: List<Any>? = null

    private var mCancelView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment)
        // initData may later replace this value with the one in the params.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The transparent window background lets the layout draw its own panel, and bottom gravity
        // anchors the panel to the screen edge. Touches outside the window do not cancel the
        // dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog.window.setGravity(Gravity.BOTTOM)
        return inflater?.inflate(R.layout.whale_bottom_common_dialog, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        mRecyclerView = view?.findViewById(R.id.recyclerview)
        mRecyclerView?.layoutManager = getLayoutManager()
        mRecyclerView?.adapter = mLegoRecyclerAdapter
        // Applies items that were given before the view was created.
        mMenuItemList?.let {
            mLegoRecyclerAdapter.setDataList(it)
        }
        // A tap on the root view calls dismiss directly, so it closes the dialog even when
        // isCancelable is false.
        val mRootView: View? = view?.findViewById(R.id.root) as View?
        mRootView?.setOnClickListener { this@CommonBottomDialog.dismiss() }

        mCancelView = view?.findViewById(R.id.cancel)
        mCancelView?.setOnClickListener {
            this@CommonBottomDialog.dismiss()
        }

        mLegoRecyclerAdapter.setOnLegoViewHolderListener {
            if (it is TextMenuViewHolder) {
            } else {

            }
        }
        // Runs last so that the lazy title lookup happens only after the view hierarchy exists.
        initData()
    }


    private fun initData() {
        // The safe cast yields null when there are no arguments or the value has another type. In
        // that case the title visibility and cancelability stay as they were.
        mParams = arguments?.getSerializable(KEY_OF_PARAM) as? BottomDialogParams
        if (mParams != null) {
            this@CommonBottomDialog.setCancelable(mParams!!.isCancelable)
            // An empty title hides the view with GONE, so it takes no space. Otherwise the view is
            // shown with the text.
            if (TextUtils.isEmpty(mParams!!.title)) {
                mTextTitle?.setVisible(View.GONE)
            } else {
                mTextTitle?.setVisible(View.VISIBLE)
                mTextTitle?.text = mParams!!.title
            }
        }
    }

    fun setMenuItemList(menuItemList: List<Any>) {
        mMenuItemList = menuItemList
        mLegoRecyclerAdapter.setDataList(menuItemList)
    }

    protected fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * dismissAllowingStateLoss still works after onSaveInstanceState. Any exception is printed
     * rather than thrown to the caller.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val KEY_OF_PARAM = "KEY_OF_PARAM"
    }
}
