/*
 * Lets the user edit one line of text under a length limit and returns it to the caller as the
 * "content" extra with RESULT_OK. initBundle reads the limit, the title and the starting text, and
 * strips line breaks from that text. initView installs a filter that drops typed or pasted line
 * breaks, and a watcher that trims text past the limit and refreshes the submit button and the
 * remaining-count hint. initData then puts the starting text into the field, so it already passes
 * through that filter and watcher. Leaving with changed text opens a dialog that either returns
 * the text or exits without it.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ToastUtil

open class WhaleGroupTextEditActivity : XiamiUiBaseActivity() {

    private var groupId: String = ""

    /**
     * True when params holds a non-empty groupId; it is protected, so subclasses can check it.
     */
    protected val hasGroupId: Boolean
        get() = !TextUtils.isEmpty(getGroupId())

    private var titleView: TextView? = null
    private var backView: View? = null
    private var finishView: TextView? = null
    private var editText: EditText? = null
    private var textLeftView: TextView? = null

    /**
     * Stays at 30 characters unless the bundle passes maxLength.
     */
    private var maxLength: Int = 30

    private var titleStr: String = ""

    private var contentStr: String = ""

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflaterView(inflater, R.layout.activity_group_text_edit, container)
        return rootView;
    }


    override fun initView() {
        super.initView()
        titleView = findViewById(R.id.title)
        backView = findViewById(R.id.back)
        finishView = findViewById(R.id.finish)
        editText = findViewById(R.id.edit)
        textLeftView = findViewById(R.id.textLeft)
        // Assigning filters replaces any filter declared in the layout, so this one is the field's
        // only input filter.
        editText?.filters = arrayOf(lineBreakFilter)
        editText?.addTextChangedListener(contentWatcher)
        titleView?.text = titleStr
        KeyboardUtils.showSoftInput(this, editText);
    }

    override fun initData() {
        super.initData()
        // Runs after initView, so the setText in restoreContent already goes through the filter
        // and watcher attached there.
        restoreContent()
        updateLeftHint(editText?.text?.toString() ?: "")
    }

    override fun onDestroy() {
        KeyboardUtils.hideSoftInput(this, editText);
        editText?.removeTextChangedListener(contentWatcher)
        super.onDestroy()
    }

    private fun restoreContent() {
        // setText fires the watcher, which cuts text longer than maxLength, so the cursor goes to
        // maxLength in that case; e.g. a 40-character start with a limit of 30 leaves 30
        // characters and the cursor at 30. Any exception from setSelection is swallowed.
        editText?.setText(contentStr)
        try {
            contentStr.let {
                if (it.length > maxLength) {
                    editText?.setSelection(maxLength)
                } else {
                    editText?.setSelection(contentStr.length)
                }
            }
        } catch (e: Exception) {
        }
        updateSubmitButton()
    }


    protected fun getGroupId(): String {
        // Gives an empty string when params has no groupId.
        return params.getString("groupId", "")
    }


    override fun initUiModel(): Int {

        return 0
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }


    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)

        maxLength = bundle.getInt("maxLength", maxLength)

        titleStr = bundle.getString("title", titleStr)

        contentStr = bundle.getString("content", contentStr)

        // The field's filter removes line breaks during setText, so stripping them here keeps the
        // stored original equal to what the field shows, which the unchanged-text checks in
        // updateSubmitButton and onBackPressed compare against.
        if (contentStr.contains("\n")) {
            contentStr = contentStr.replace("\n", "")

        }
    }

    override fun initListener() {
        super.initListener()
        finishView?.clickWithTrigger {
            finishWithContent(editText?.text?.toString() ?: "")
        }
        backView?.clickWithTrigger {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        val contentText = editText?.text?.toString()
        // Any difference from the starting text, including text cut down to the limit, brings up
        // the save prompt instead of leaving.
        if (!TextUtils.equals(contentStr, contentText)) {

            // The dialog is built on JumperManager's base activity; when that is null, the back
            // press does nothing.
            var base = JumperManager.getInstance().baseActivity
            base?.let {

                CommonDialog.Builder(it)
                    .setTitle3(ResourceUtils.getString2(R.string.whale_group_edit_save_content_tip))
                    .setOkButton(
                        ResourceUtils.getString2(R.string.whale_group_edit_action_positive),
                        View.OnClickListener { finishWithContent(editText?.text?.toString() ?: "") })
                    .setCancelButton(
                        ResourceUtils.getString2(R.string.whale_group_edit_action_negative),
                        View.OnClickListener { super.onBackPressed() })
                    .build().show()


            }


        } else {
            super.onBackPressed()
        }
    }

    private fun updateSubmitButton() {
        val origin = editText?.text?.toString()
        // Submitting is off while the text equals the starting text or is empty.
        if (TextUtils.equals(contentStr, origin)
            || TextUtils.isEmpty(editText?.text?.toString())
        ) {
            //不可提交
            finishView?.typeface = Typeface.DEFAULT
            finishView?.setTextColor(Color.parseColor("#CCCCCC"))
            finishView?.isEnabled = false
        } else {
            //可以提交
            finishView?.setTextColor(ResourceUtils.getColor(R.color.whale_brand_color))
            finishView?.typeface = Typeface.DEFAULT_BOLD
            finishView?.isEnabled = true
        }
    }

    private fun updateLeftHint(origin: String) {
        // Counts the characters still allowed; e.g. a limit of 30 with 25 typed gives 5.
        val left = maxLength - origin.length
        val hintText = ContextUtil.getContext().getString(R.string.whale_group_edit_text_left_hit, left)
        // At zero, the part of the hint after the first 入 and before the first 字 is coloured
        // #FF5A46.
        if (left == 0) {
            val spanableInfo = SpannableString(hintText)
            val span = ForegroundColorSpan(Color.parseColor("#FF5A46"))
            spanableInfo.setSpan(
                span,
                hintText.indexOf("入", 0, false) + 1,
                hintText.indexOf("字", 0, false),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textLeftView?.text = spanableInfo
        } else {
            textLeftView?.text = hintText
        }
    }

    /**
     * Open so subclasses can change how the result is delivered; this version puts the text under
     * "content" and finishes with RESULT_OK.
     */
    open fun finishWithContent(content: String) {
        val bundle = Bundle()
        bundle.putString("content", content)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finishSelfActivity()
    }

    /**
     * Property initializers run when the activity is constructed, so both this filter and
     * contentWatcher exist before initView uses them.
     */
    private val lineBreakFilter: LinebreakFilter = object : LinebreakFilter() {}

    private inner class ContentWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null)
                return

            // Runs before trimming, so the button state is refreshed even on the pass that is
            // about to cut text.
            updateSubmitButton()

            // Deleting edits s in place and fires this method again with exactly maxLength
            // characters, and that second pass updates the hint; e.g. pasting up to 33 characters
            // with a limit of 30 removes 3, and the second pass shows 0 left.
            if (s.length > maxLength) {
                s.delete(maxLength, s.length)
            } else {
                val origin = editText?.text?.toString() ?: ""
                updateLeftHint(origin)
            }
        }
    }

    private open class LinebreakFilter : InputFilter {

        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence {
            // Shows the warning for each edit that contains a line break; the returned text never
            // has them, so pasted multi-line text arrives joined into one line.
            if (source.toString().contains("\n")) {
                ToastUtil.showToast(
                    ResourceUtils.getString2(
                        R.string.whale_group_no_support_linebreak_tip
                    )
                )
            }
            return source.toString().replace("\n", "")
        }
    }

    /**
     * The same instance is added in initView and removed in onDestroy.
     */
    private val contentWatcher: ContentWatcher = ContentWatcher()


}
