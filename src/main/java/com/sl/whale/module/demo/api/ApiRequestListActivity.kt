/*
 * Lists recent API calls taken from ApiRecordCache, one row per ApiRecord, with action-bar buttons
 * that clear or reload the list. Each row shows the API name, a summary line of version, method,
 * codes, HTTPS, size and cost, and a timestamp. Tapping the request or response area stores the
 * record in the companion lastRecord and opens ApiDetailActivity on tab 0 or 1. baseTime is
 * recomputed from the first record whenever the list is replaced, and rows near it are labelled
 * recent.
 */
package com.sl.whale.module.demo.api

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout
import com.selvanix.music.uibase.ui.actionbar.ActionView
import com.selvanix.music.util.ToastUtil
import java.text.SimpleDateFormat
import java.util.GregorianCalendar

/**
 * 显示按时间顺序发起的api请求
 */
class ApiRequestListActivity : XiamiUiBaseActivity() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.debug_api_request_list, container, false)

    override fun isApplySkinBg(): Boolean = false

    lateinit var mRecyclerView: RecyclerView
    private val adapter = RecordAdapter()
    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {
            mRecyclerView = it.findViewById(R.id.refresh_recycler)
            mRecyclerView.layoutManager = LinearLayoutManager(this)
            mRecyclerView.adapter = adapter
            // setRecords keeps the list it receives as its own backing list.
            adapter.setRecords(ApiRecordCache.getRecentRecords())
            title = "Api分析"

        }

    }

    /**
     * Shared by the adapter, which writes it in updateBaseTime, and the view holders, which read
     * it in bind.
     */
    private var baseTime: Long = 0L
    override fun onActionViewCreated(helper: UiModelActionBarHelper) {
        super.onActionViewCreated(helper)
        // These ids are the values matched in onActionViewClick, so a change here must be made
        // there as well.
        val actClear = ActionViewIcon.buildActionView(layoutInflater, 0x2714)
        val actRefresh = ActionViewIcon.buildActionView(layoutInflater, 0x2715)
        helper.addActionView(actRefresh,ActionBarLayout.ActionContainer.RIGHT,true)
        helper.addActionView(actClear ,ActionBarLayout.ActionContainer.RIGHT,true)

    }

    override fun onActionViewClick(actionView: ActionView?) {
        super.onActionViewClick(actionView)
        if (actionView != null) {
            when (actionView.id) {
                0x2714 -> {
                    // The list is read again after clearing so the rows match the emptied cache;
                    // baseTime then falls back to the current time.
                    ApiRecordCache.clear2()
                    adapter.setRecords(ApiRecordCache.getRecentRecords())
                    ToastUtil.showToast("清空成功")
                }
                0x2715 -> {
                    adapter.setRecords(ApiRecordCache.getRecentRecords())
                    ToastUtil.showToast("刷新成功")
                }
            }
        }
    }

    companion object {
        /**
         * Static handoff to the detail screen. A tap stores the chosen record here, and both
         * detail fragments read it when they build their views.
         */
        var lastRecord: ApiRecord? = null
    }

    inner class RecordAdapter :RecyclerView.Adapter<RecordViewHolder>(){
        private var records = ArrayList<ApiRecord>()

        override fun onBindViewHolder(holder: RecordViewHolder?, position: Int) {
            holder!!.bind(records[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecordViewHolder? {
            val context = parent?.context
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.debug_api_request_list_item, parent, false)
            return RecordViewHolder(view)
        }

        override fun getItemCount(): Int = records.size

        private fun updateBaseTime() {
            // The reference is the first element of the list, not the newest by time. An empty
            // list uses the current time.
            baseTime = if (records.size > 0) {
                records[0].requestTimeMillis
            } else {
                System.currentTimeMillis()
            }
        }

        fun setRecords(list: ArrayList<ApiRecord>) {
            records = list
            updateBaseTime()
            notifyDataSetChanged()
        }
    }

    inner class RecordViewHolder(item: View) :RecyclerView.ViewHolder(item) {
        private var rootView: View = item
        private val timeView: TextView = rootView.findViewById(R.id.request_time)
        private val nameView: TextView = rootView.findViewById(R.id.api_name)
        private val infoView: TextView = rootView.findViewById(R.id.sub_info)
        private val requestView: View = rootView.findViewById(R.id.request)
        private val responseView: View = rootView.findViewById(R.id.response)
        @SuppressLint("SetTextI18n")
        fun bind(record: ApiRecord?) {
            if(record == null){
                return
            }
            val request = record.mMtopRequest
            nameView.text = request?.apiName
            val response = record.mMtopResponse
            response?.let {
                // A missing body counts as 0 bytes and shows "0.00KB", while 2048 bytes shows
                // "2.00KB".
                val byteSize = it.bytedata?.size ?: 0
                val sizeStr = String.format("%.2fKB", byteSize / 1024.toFloat())
                // A cost of 350ms or a code of 404 turns the line red, and 250ms with code 200
                // stays black. The default cost of -999 never triggers red.
                val redHighlight = record.mTimeCost > 300 || it.responseCode != 200
                infoView.text = "v=${request?.version}," +
                        "${record.mMethod?.name}" +
                        ", code=${it.responseCode}/${it.retCode}" +
                        ", https=${record.mUseHttps}, size=$sizeStr, cost=${record.mTimeCost}ms"

                infoView.setTextColor(resources.getColor(if (redHighlight) R.color.red else R.color.black))
            }
            // The timestamp includes milliseconds, so calls within the same second can still be
            // told apart.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val cal = GregorianCalendar()
            cal.timeInMillis = record.requestTimeMillis
            val time = sdf.format(cal.time)
            //与基准时间相差小于3秒的标记为最近的请求
            if (baseTime - record.requestTimeMillis < 3000) {
                // For example, with baseTime at 10:00:05.000 and a request at 10:00:02.500, the
                // difference is 2500 < 3000 and the label is added. Requests later than baseTime
                // give a negative difference and are also labelled.
                timeView.text = "$time, 最近的请求"
            } else {
                timeView.text = time
            }

            // Both listeners share one intent. Each tap overwrites the "tab" extra before
            // starting, so the tapped area decides the page ApiDetailActivity opens on.
            val intent = Intent(this@ApiRequestListActivity, ApiDetailActivity::class.java)
            requestView.setOnClickListener {
                // This must be set before startActivity, because the detail fragments read
                // lastRecord and show nothing if it is null.
                lastRecord = record
                intent.putExtra("tab", 0)
                startActivity(intent)
            }
            responseView.setOnClickListener {
                lastRecord = record
                intent.putExtra("tab", 1)
                startActivity(intent)
            }
        }

    }

}
