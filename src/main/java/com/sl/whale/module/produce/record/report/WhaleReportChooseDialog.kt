/*
 * Shows a choice sheet of report items. newInstance stores the item list, and onCreateView passes
 * that list and the row listener set by the caller to a LegoAdapter in a vertical RecyclerView.
 * The cancel button dismisses the sheet.
 */
package com.sl.whale.module.produce.record.report

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

/**
 * The report / feedback choice sheet: a list of report items (Lego rows) and a cancel button.
 * The click listener set in [onLegoViewHolderListener] decides what a tapped item does.
 */
class WhaleReportChooseDialog : DialogFragment() {

    /**
     * Set this before the view is created, because it is read once when the adapter is built; a
     * later change does not reach that adapter.
     */
    var onLegoViewHolderListener: OnLegoViewHolderListener? = null

    private var items: ArrayList<Any> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.whale_dialog_report_choose, container, false)
        val list = view.findViewById<RecyclerView>(R.id.report_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = LegoAdapter().also {
            it.setOnLegoViewHolderListener(onLegoViewHolderListener)
            it.setDataList(items)
        }
        // dismissAllowingStateLoss lets cancel close the sheet even after the host has saved its
        // state.
        view.findViewById<View>(R.id.report_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(items: ArrayList<Any>): WhaleReportChooseDialog {
            return WhaleReportChooseDialog().also { it.items = items }
        }
    }
}
