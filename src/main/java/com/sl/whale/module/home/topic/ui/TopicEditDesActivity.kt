/*
 * Lets the user edit a topic description of at most 110 characters and returns the saved text to
 * the caller. onContentViewCreated reads the original text, tracking parameters and topic id from
 * the activity params, fills the edit field and shows the keyboard, and textWatcher trims overflow
 * and refreshes the counter. submitDescription sends changed text through TopicEditDesViewModel
 * and, on success, sets RESULT_OK with the returned text under DESC_KEY. Leaving with unsaved
 * changes goes through a discard dialog, and exits report the edit and submit flags through
 * trackEditStatus.
 */
package com.sl.whale.module.home.topic.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.topic.viewmodel.TopicEditDesViewModel
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.util.HashMap

class TopicEditDesActivity : WhaleUiActivity() {

    /**
     * TOPIC_DES and PARAMS_KEY are read from the incoming params; DESC_KEY names the result extra.
     */
    companion object ExtraKeys {
        val TOPIC_DES = "topic_des"

        val REQUEST_CODE = 1000

        val DESC_KEY = "desc"

        val PARAMS_KEY = "key_params"
    }

    private var editText: PastObserverEditText? = null
    private var countLimitText: TextView? = null
    private var pasted = false
    private var hasLineBreak = false

    /**
     * Enforced by textWatcher and shown as the counter's denominator, e.g. 37/110.
     */
    val maxLength = 110

    /**
     * Both submitDescription and onBackPressed compare the current text with this value to decide
     * whether anything changed.
     */
    private var originalText: String = ""

    private val mTopicEditDesViewModel by ktxLazy<TopicEditDesViewModel> {
        ViewModelProviders.of(this@TopicEditDesActivity).get(TopicEditDesViewModel::class.java)
    }

    private var trackParams = HashMap<String, String>()

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
       return inflaterView(inflater, R.layout.whale_activity_edit_des, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        originalText = params.getString(TOPIC_DES, "")

        val payload = params.getSerializable(PARAMS_KEY)
        // Anything other than a HashMap is ignored and trackParams stays empty; the cast is
        // unchecked, so only the map type is verified here.
        if(payload is  HashMap<*, *>){
            try{
                trackParams.putAll(payload as Map<String, String>)
            }catch (e: Exception){

            }
        }

        mTopicEditDesViewModel.setTopicId(params.getLong("topicId", 0))

        editText = view?.findViewById<PastObserverEditText>(R.id.topic_des_edit)

        editText?.setPasteObserver(object : PastObserverEditText.PasteObserver {
            override fun onPaste() {
                pasted = true
            }
        })

        // The text is set before the watcher is attached, so the watcher neither trims nor counts
        // it; the updateCountText call at the end fills the counter instead.
        editText?.setText(originalText)
        editText?.addTextChangedListener(textWatcher)
        editText?.setSelection(originalText.length)

        countLimitText = view?.findViewById<TextView>(R.id.tv_des_count_limit)

        KeyboardUtils.showSoftInput(this, editText)

        view?.findViewById<View>(R.id.back)?.setOnClickListener {
            onBackPressed()
        }

        view?.findViewById<View>(R.id.text_complete)?.setOnClickListener {
            submitDescription()
        }


        updateCountText(originalText)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            editable?.apply {
                // Deleting inside afterTextChanged fires the watcher again. For example, a paste
                // that reaches 115 characters deletes indices 110 to 115, and the nested call then
                // sees 110 characters and shows 110/110.
                if(editable.toString().length > maxLength){
                    editable.delete(maxLength, editable.length)

                    ToastUtil.showToast(R.string.whale_topic_edit_max_hint)
                }else{
                    updateCountText(editText?.text?.toString() ?: "")
                }
            }

        }
    }

    private fun updateCountText(text: String){
        countLimitText?.apply {
            setText("${text.length}/${maxLength}")
        }
    }


    private fun submitDescription() {
        if (!NetworkUtil2.isNetworkConnected()) {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
            return
        }

        val result = editText?.text?.toString() ?: ""
        if (originalText != result) {
            hasLineBreak = result.contains("\n")
            // Each newline becomes a tab before sending, and hasLineBreak selects a different
            // toast after a successful save.
            val resultText = if (hasLineBreak) result.replace("\n", "\t") else result
            // On failure the callback does nothing, so the screen stays open with the edited text.
            mTopicEditDesViewModel.editDescription(resultText) { success, modifiedText ->
                if (success) {
                    trackEditStatus(true, true)
                    if (hasLineBreak) {
                        ToastUtil.showToast(R.string.whale_topic_disable_line_feed)
                    } else {
                        ToastUtil.showToast(R.string.whale_topic_edit_des_success)
                    }
                    val intent = Intent()
                    val data = Bundle()
                    // The caller receives modifiedText from the callback, not the locally edited
                    // string.
                    data.putString(DESC_KEY, modifiedText)
                    intent.putExtras(data)
                    this@TopicEditDesActivity.setResult(Activity.RESULT_OK, intent)
                    finishSelfActivity()
                }
            }
        } else {
            // With unchanged text, Complete behaves like Back, which records an unedited exit and
            // closes.
            onBackPressed()
        }


    }

    /**
     * 重写返回返回事件，根据界面状态，判断是否弹出提示框
     */
    override fun onBackPressed() {
        val result = editText?.text?.toString() ?: ""
        if (!originalText.equals(result)) {
            showDiscardDialog()
        } else {
            trackEditStatus(false, false)
            super.onBackPressed()
        }
    }

    /**
     * 跟踪编辑状态
     * @param editStatus true编辑过，false没有编辑过
     * @param submitStatus true编辑提交成功，false没有提交
     */
    private fun trackEditStatus(editStatus: Boolean, submitStatus: Boolean) {
        // These flags go into trackParams, so each commit sends them together with the incoming
        // parameters, and a later call overwrites the earlier values.
        trackParams["is_edit"] = if (editStatus) "1" else "0"
        trackParams["is_sucess"] = if (submitStatus) "1" else "0"

        UtTrackHelper.commitTrack(
            "Page_话题详情页",
            "编辑描述状态",
            trackParams
        )
    }

    private fun showDiscardDialog() {

        CommonDialog2.CommonDialogBuilder(this)
            .setTitle(R.string.whale_topic_edit_alert_title)
            .setMessage(R.string.whale_topic_edit_alert_content)
            .setPositiveButton(R.string.whale_topic_edit_alert_sure,
                View.OnClickListener {
                    // Discarding counts as edited but not submitted. Calling finish() directly
                    // bypasses onBackPressed, so this dialog is not shown again.
                    trackEditStatus(true, false)
                    this.finish()
                })
            .setNegativeButton(R.string.whale_cancel,
                View.OnClickListener {}).create().show()

    }

    override fun onStart() {
        super.onStart()
        updateStatusBarDark(true)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onDestroy() {
        super.onDestroy()
        editText?.removeTextChangedListener(textWatcher)
    }
}
