/*
 * Shows the request body of ApiRequestListActivity.lastRecord as pretty-printed JSON, with a
 * button that copies the shown text to the clipboard.
 */
package com.sl.whale.module.demo.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.uibase.framework.UiBaseFragment
import com.selvanix.music.util.ClipboardUtil
import com.selvanix.music.util.logtrack.LogTrack

class ApiRequestDetailFragment : UiBaseFragment() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.debug_api_request_detail, container, false)

    lateinit var mRequestStr: TextView

    override fun onContentViewCreated(contentView: View?) {
        // With no record, this returns before the view lookup, so mRequestStr is never assigned
        // and the copy button gets no listener.
        val record = ApiRequestListActivity.lastRecord ?: return
        if (contentView != null) {
            mRequestStr = contentView.findViewById(R.id.request_str)
            val mMtopRequest = record.mMtopRequest
            if (mMtopRequest != null && mMtopRequest.data != null) {
                // A failure while formatting is only printed, and the text view keeps its layout
                // text.
                try {
                    LogTrack.log("ApiRequestDetailFragment", "mMtopRequest = " + mMtopRequest.data)
                    // Escaped quotes are turned into plain ones before printing, so {\"a\":1}
                    // becomes {"a":1}.
                    val formatJson: String = mMtopRequest.data.replace("\\\"", "\"")
                    JsonPrinter.showPrettyJson(formatJson, mRequestStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            contentView.findViewById<View>(R.id.copy).setOnClickListener {
                // This copies whatever the text view shows when tapped, so it is the formatted
                // JSON if printing succeeded.
                ClipboardUtil.copy(activity, mRequestStr.text.toString())
            }
        }
    }

}
