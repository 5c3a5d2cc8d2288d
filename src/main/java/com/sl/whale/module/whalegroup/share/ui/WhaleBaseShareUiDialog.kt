/*
 * Base bottom-sheet dialog that shows up to two horizontal rows of share items and an optional
 * bottom area. onViewCreated runs a fixed order. It finds both RecyclerViews and passes them to
 * subclass hooks, then attaches horizontal layout managers and the two adapters, then passes the
 * adapters to hooks. Last, it binds each row's data and hides any row whose list is empty. The
 * bottom area is inflated from a ViewStub only when the subclass returns a positive layout id.
 */
package com.sl.whale.module.whalegroup.share.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.sl.whale.R
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.util.CollectionUtil

/**
 *<p>
 * The ui of share list dialog
 *</p>
 *
 */
abstract class WhaleBaseShareUiDialog : BottomSheetDialogFragment() {

    /**
     * Null until onViewCreated finds them in the inflated layout.
     */
    private var firstRowList: RecyclerView? = null
    private var secondRowList: RecyclerView? = null

    /**
     * Created with the fragment, so the same instances go to the adapter hooks and to the rows.
     */
    private var firstRowAdapter: LegoAdapter = LegoAdapter()
    private var secondRowAdapter: LegoAdapter = LegoAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateDialog builds the dialog, or the style and theme are not
        // applied.
        setStyle(STYLE_NO_FRAME, R.style.CustomShareSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A tap outside the sheet dismisses it.
            setCanceledOnTouchOutside(true)
        }
    }

    @SuppressLint("ResourceType")
    @CallSuper
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        firstRowList = view?.findViewById(R.id.firstRowList)
        secondRowList = view?.findViewById(R.id.secondRowList)

        // These hooks run before the layout manager and adapter are set, so any layout manager or
        // adapter they assign is replaced by the lines below.
        onFirstRowRecycleViewCreated(firstRowList)
        onSecondRowRecycleViewCreated(secondRowList)

        // These locals shadow the fields, which is why the fields are reached through this below.
        val firstRowList = LinearLayoutManager(view?.context, LinearLayoutManager.HORIZONTAL, false)
        val secondRowList = LinearLayoutManager(view?.context, LinearLayoutManager.HORIZONTAL, false)

        this.firstRowList?.layoutManager = firstRowList
        this.secondRowList?.layoutManager = secondRowList

        this.firstRowList?.adapter = firstRowAdapter
        this.secondRowList?.adapter = secondRowAdapter

        // Runs after the adapter is attached but before setDataList, so adapter setup is in place
        // when data arrives.
        onFirstRowListAdapterCreated(firstRowAdapter)
        onSecondRowListAdapterCreated(secondRowAdapter)

        innerBindData(initFirstRowData(), this.firstRowList, firstRowAdapter)
        innerBindData(initSecondRowData(), this.secondRowList, secondRowAdapter)

        //init bottom container view
        if (getBottomContainerLayoutResource() > 0) {
            // A result of 0 or less skips this block, and initBottomContainerView is not called.
            val stub = view?.findViewById<ViewStub>(R.id.bottomContainer)
            stub?.setLayoutResource(getBottomContainerLayoutResource())
            // Receives null if the stub is not found in the layout.
            initBottomContainerView(stub?.inflate())
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.whale_layout_base_share_dialog, container)
    }

    /**
     * A non-empty list makes the row visible and is handed to the adapter. Otherwise the row is
     * hidden and the adapter is left as it was.
     */
    private fun innerBindData(firstRow: ArrayList<Any>, view: RecyclerView?, adapter: LegoAdapter?) {
        if (CollectionUtil.isEmpty(firstRow)) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            adapter?.setDataList(firstRow)
        }
    }

    open fun onFirstRowRecycleViewCreated(view : RecyclerView?){}

    open fun onSecondRowRecycleViewCreated(view : RecyclerView?){}

    open fun onFirstRowListAdapterCreated(adapter: LegoAdapter) {}

    open fun onSecondRowListAdapterCreated(adapter: LegoAdapter) {}

    /**
     * The default empty list hides that row.
     */
    open fun initFirstRowData(): ArrayList<Any> = arrayListOf()

    open fun initSecondRowData(): ArrayList<Any> = arrayListOf()

    /**
     * Called only after both rows are bound, and only when the layout id below is positive.
     */
    abstract fun initBottomContainerView(inflate: View?)

    /**
     * Return a layout id greater than 0 to show a bottom area.
     */
    @LayoutRes
    abstract fun getBottomContainerLayoutResource(): Int
}
