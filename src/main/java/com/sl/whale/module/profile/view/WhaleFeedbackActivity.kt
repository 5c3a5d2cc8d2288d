/*
 * Collects a problem description and contact text, checks that the trimmed description has at
 * least five characters, and sends both fields to the user feedback service through RxApi.
 * onContentViewCreated binds the three views, limits both inputs to 300 characters, and then
 * attaches the submit handler through getCommonViewModel. The views must be bound before that
 * handler is set. On a reply with status "0" the page shows a success toast and closes; any other
 * status, or a request error, only shows a failure toast.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.repository.ApiUserFeedbackRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.util.ToastUtil

/**
 * 反馈页
 */
class WhaleFeedbackActivity : WhaleUiActivity() {

    private lateinit var questionInput: EditText
    private lateinit var contactInput: EditText
    private lateinit var submitIcon: TextView
    /**
     * The check uses the trimmed length, so "  abcd  " counts as 4 and is rejected, while "abcde"
     * passes.
     */
    private val minLength = 5

    override fun initUiModel(): Int {
        return 6
    }

    override fun initActionBarTitle() = getString(R.string.whale_feedback)

    override fun isApplySkinBg() = false

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return this.inflaterView(inflater, R.layout.whale_activity_feedback_page, container)
    }

    override fun onContentViewCreated(rootView: View) {
        super.onContentViewCreated(rootView)
        questionInput = rootView.findViewById(R.id.feedback_question_input)
        contactInput = rootView.findViewById(R.id.feedback_contact_input)
        submitIcon = rootView.findViewById(R.id.feedback_submit)
        // LengthFilter blocks typing or pasting beyond 300 characters, so neither field can send
        // longer text.
        questionInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
        contactInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
        // This must run after submitIcon is assigned, because it calls setOnClickListener on that
        // lateinit field.
        getCommonViewModel()
    }

    private fun getCommonViewModel() {
        submitIcon.setOnClickListener {
            var query = questionInput.text
            // Only this check uses the trimmed text; the request below sends the text exactly as
            // typed, including leading and trailing spaces.
            if (query.trim().length < minLength) {
                ToastUtil.showToast("问题描述请输入至少5个字")
                return@setOnClickListener
            }

            // A new service instance is created on every tap that passes the length check.
            val api = ApiServiceFactory.getInstance().createApi(ApiUserFeedbackRxService::class.java)
            RxApi.execute(this@WhaleFeedbackActivity, api.pushUserFeedback(questionInput.text.toString(), contactInput.text.toString()),
                object : WhaleRxSubscriber<BaseResp<Any>>() {

                    override fun onError(throwable: Throwable) {
                        ToastUtil.showToast("反馈失败")
                    }

                    override fun showInitState(result: BaseResp<Any>?) {
                        // When result or its status is null, no toast is shown and the page stays
                        // open.
                        if (result != null && result.status != null) {
                            // Status is compared as a string, so any value other than "0",
                            // including an empty one, takes the failure branch.
                            if ("0" == result.status) {
                                ToastUtil.showToast(this@WhaleFeedbackActivity.resources.getString(R.string.whale_feedback_success))
                                // The activity closes only on success, so a failed attempt keeps
                                // the typed text for a retry.
                                finish()
                            } else {
                                ToastUtil.showToast(this@WhaleFeedbackActivity.resources.getString(R.string.whale_feedback_failed))
                            }
                        }
                    }

                })
        }

    }
}
