/*
 * Screen for editing a group announcement of at most maxLength characters, pre-filled from the
 * "content" param. A TextWatcher cuts longer text back, updates the remaining-count label and
 * enables the finish button only for changed, non-empty text. Finish, or Save in the dialog shown
 * on back with unsaved edits, sends the text with groupId through the view model. When
 * updateResult then emits a non-null value, a GroupAnnouncementEvent is posted and the screen
 * closes. Unchanged text closes without any request.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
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
import com.sl.whale.module.whalegroup.edit.a.GroupAnnouncementEvent
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUpdateAnnouncementReq
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupAnnouncementEditViewModel
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.lazyInit
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtils

class WhaleGroupAnnouncementEditActivity : XiamiUiBaseActivity() {
    private var backButton: View? = null
    private var leftCountView: TextView? = null
    private var finishButton: TextView? = null
    private var editText: EditText? = null
    /**
     * Limit kept by textWatcher trimming and used for the count label and the starting cursor
     * position.
     */
    private val maxLength = 100
    private val mViewModel by lazyInit {
        ViewModelProviders.of(this).get(WhaleGroupAnnouncementEditViewModel::class.java)
    }
    /**
     * Re-read from params on each access, so it always holds the original text that the unchanged
     * checks compare the edit box against.
     */
    private val content: String
        get() = params.getString("content", "")

    private val groupId: String
        get() = params.getString("groupId", "")

    private fun showRemainingCount(s: String) {
        // For example, 97 typed characters give 100 - 97 = 3 left.
        val remainingCount = maxLength - s.length
        var hintText = ContextUtil.getContext().getString(R.string.whale_group_edit_text_left_hit,
                remainingCount)
        when (remainingCount) {
            // At zero left, the part of the hint after the first "入" and before the first "字" is
            // coloured red; every other count shows the plain hint.
            0 -> {
                val str = SpannableString(hintText)
                val span = ForegroundColorSpan(Color.parseColor("#FF5A46"))
                str.setSpan(span,
                        hintText.indexOf("入") + 1,
                        hintText.indexOf("字"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                leftCountView?.text = str
            }

            else -> leftCountView?.text = hintText
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_group_announcement_edit, container)
    }

    override fun initUiModel() = 0

    override fun initView() {
        super.initView()

        backButton = findViewById(R.id.back)
        leftCountView = findViewById(R.id.textLeft)
        finishButton = findViewById(R.id.finish)
        editText = findViewById(R.id.edit)
        editText?.addTextChangedListener(textWatcher)
        KeyboardUtils.showSoftInput(this, editText)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        observeSaveResult()
    }

    override fun initData() {
        super.initData()
        editText?.setText(content)
        // Caps the cursor at maxLength to match textWatcher cutting longer text back to that
        // length.
        if (content.length > maxLength) {
            editText?.setSelection(maxLength)
        } else {
            editText?.setSelection(content.length)
        }
    }

    private fun observeSaveResult() {
        mViewModel.updateResult.observe(this, Observer {
            // A null value is ignored; otherwise the group id and notice come from the result, not
            // from the edit box, before the screen closes.
            it?.let {
                EventCenter2.getInstance().post(GroupAnnouncementEvent(it.getGroupId(), it.getGroupNotice()))
                finishSelfActivity()
            }
        })
    }

    private fun submitChanges() {
        // Unchanged text closes the screen without sending a request.
        if (TextUtils.equals(content, editText?.text?.toString())) {
            finishSelfActivity()
        } else {
            mViewModel.updateAnnouncement(WhaleGroupUpdateAnnouncementReq().apply {
                groupNotice = editText?.text?.toString() ?: ""
                groupId = this@WhaleGroupAnnouncementEditActivity.groupId
            })
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            editable?.let {
                // Runs before trimming, so it first sees the untrimmed text, then runs again when
                // the trim re-enters this method.
                updateSaveButton()
                when {
                    // Deleting from the Editable here calls afterTextChanged again: pasting to 105
                    // characters deletes positions 100 to 105, and the second pass, at 100, shows
                    // 0 left in red.
                    it.toString().length > maxLength ->
                        it.delete(maxLength, it.length)

                    else -> showRemainingCount(editText?.text?.toString() ?: "")
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private fun updateSaveButton() {
        // An empty box also disables the button, so it cannot save an empty announcement.
        if (TextUtils.equals(content, editText?.text?.toString()) || TextUtils.isEmpty(editText?.text?.toString())) {
            finishButton?.typeface = Typeface.DEFAULT
            finishButton?.setTextColor(Color.parseColor("#CCCCCC"))
            finishButton?.isEnabled = false
        } else {
            finishButton?.setTextColor(ResourceUtils.getColor(R.color.whale_brand_color))
            finishButton?.typeface = Typeface.DEFAULT_BOLD
            finishButton?.isEnabled = true

        }
    }

    override fun initListener() {
        super.initListener()

        backButton?.clickWithTrigger {
            onBackPressed()
        }

        finishButton?.clickWithTrigger {
            submitChanges()
        }
    }

    override fun onBackPressed() {
        // With changes, a dialog offers Save, which goes through submitChanges, or Discard, which
        // closes without saving; if JumperManager has no baseActivity, no dialog is shown and the
        // press does nothing.
        if (TextUtils.equals(content, editText?.text?.toString())) {
            super.onBackPressed()
        } else {
            JumperManager.getInstance().let {
                it.baseActivity?.let {
                    CommonDialog.Builder(it)
                            .setTitle3(
                                    ResourceUtils.getString(R.string.whale_group_edit_save_content_tip))
                            .setOkButton(
                                    ResourceUtils.getString(R.string.whale_group_edit_action_positive),
                                    View.OnClickListener { submitChanges() })
                            .setCancelButton(ResourceUtils.getString(R.string.whale_group_edit_action_negative),
                                    View.OnClickListener { super.onBackPressed() })
                            .build().show()
                }
            }
        }
    }

    override fun onDestroy() {
        // Hides the keyboard opened in initView before the activity is torn down.
        KeyboardUtils.hideSoftInput(this, editText)
        super.onDestroy()
    }
}
