/*
 * Shows the response body of ApiRequestListActivity.lastRecord as pretty-printed JSON. Nothing is
 * shown when there is no record, no response, or no body bytes.
 */
package com.sl.whale.module.demo.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.uibase.framework.UiBaseFragment

class ApiResponseDetailFragment : UiBaseFragment() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =inflater!!.inflate(R.layout.debug_api_response_detail, container, false)
    lateinit var mResponseStr : TextView
    override fun onContentViewCreated(contentView: View?) {
        val record = ApiRequestListActivity.lastRecord ?: return

        contentView?.let {
            mResponseStr = contentView.findViewById(R.id.response_str)

            val response = record.mMtopResponse
            response?.let {
                response.bytedata?.let {
                    // The raw body bytes are decoded as UTF-8, which Kotlin's String(ByteArray)
                    // uses, before formatting.
                    JsonPrinter.showPrettyJson(String(it), mResponseStr)
                }
            }

        }
    }

}
