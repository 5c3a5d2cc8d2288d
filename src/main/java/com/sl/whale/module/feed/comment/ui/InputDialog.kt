/*
 * Bottom dialog for writing a comment or reply with @-mentions through a MentionEditText. The
 * constructor stores the hint, length limit, input type, draft and known mentioned users. onCreate
 * registers the mentioned users before setting the draft text. Send runs a 2-second double-click
 * guard and then BindPhoneNavigator, and rejects blank text. Otherwise it notifies
 * commentInputListener, dismisses, and gives inputDialogListener the normalized text plus mention
 * ranges. Typing the mention character or tapping the @ button dismisses the dialog and calls
 * onClickAt. Every dismissal reports the current text and mentions through onHide.
 */
package com.sl.whale.module.feed.comment.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.common.util.SoftKeyBoardListener
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.view.uikit.MentionEditText
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.InputResult
import com.sl.whale.module.feed.comment.model.TextExtra
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.util.regex.Pattern

class InputDialog(
    context: Context,
    theme: Int,
    hint: String,
    maxLength: Int? = null,
    editType: Int,
    commentUserPOList: List<CommentUserPO>?,
    history: String = ""
) : Dialog(context, theme) {
    /**
     * Companion state is shared by all InputDialog instances, so lastClickTime carries over
     * between dialogs.
     */
    companion object ClickGuard {
        private var lastClickTime: Long = 0

        /**
         * 直接评论
         */
        var defaultInputType = 1
        var replyInputType = 2

        /**
         * Returns false only when lastClickTime is 0, or when at least 2000 ms have passed since
         * the previous call. The time is recorded even when a click is rejected. For example, taps
         * at t, t+1500 and t+3000 give false, true, true, because each gap is only 1500 ms.
         */
        fun isDoubleClick(): Boolean {
            val curClickTime = System.currentTimeMillis()
            val result = if (lastClickTime == 0L) {
                false
            } else {
                (curClickTime - lastClickTime) < 2000
            }
            lastClickTime = curClickTime
            return result
        }
    }

    /**
     * Comes from editType and is passed back to both listeners on send.
     */
    var inputType = defaultInputType
        private set

    private var initialContent: String = ""
    private var hint: String = ""
    private var editText: MentionEditText? = null
    private var maxLength: Int? = null
    var inputDialogListener: IInputDialogListener? = null
    var commentInputListener: ICommentInputListener? = null
    private var sendView: View? = null
    private var atView: View? = null
    private val mentionUsers = mutableListOf<CommentUserPO>()

    init {
        this.maxLength = maxLength
        this.inputType = editType
        this.initialContent = history
        // When the draft contains "@" anywhere, its final character is dropped. For example, "你好@"
        // becomes "你好".
        if (history.contains("@")) {
            this.initialContent = history.substring(0, history.length - 1)
        }
        mentionUsers.clear()
        if (commentUserPOList != null) {
            mentionUsers.addAll(commentUserPOList)
        }
        this.hint = hint
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.whale_dialog_comment_edit, null))
        // Full screen width, bottom gravity and zero decor padding anchor the dialog along the
        // bottom edge.
        val win = window!!
        val params = win.attributes
        params.width = DensityUtil.getScreenWidth()
        win.attributes = params
        win.setGravity(Gravity.BOTTOM)
        win.decorView.setPadding(0, 0, 0, 0)
    }

    override fun onStart() {
        super.onStart()
        // Requests a visible keyboard on every start.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * 添加@对象
     */
    fun addMentionUser(userPO: CommentUserPO) {
        // Duplicates are detected with CommentUserPO equality. If the dialog is not created yet,
        // editText is null, so the user is only queued in mentionUsers; onCreate registers it but
        // does not append the name.
        if (!mentionUsers.contains(userPO)) {
            mentionUsers.add(userPO)
            editText?.addMentionUser(userPO)
            editText?.setText(editText?.text.toString() + "${userPO.name} ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editText = findViewById(R.id.whale_comment_edit)
        if (!TextUtils.isEmpty(hint)) {
            editText?.setHint(hint)
        }
        editText?.setMentionTextColor(Color.parseColor("#FEB202"))
        // @用户
        editText?.setOnMentionInputListener(object : MentionEditText.OnMentionInputListener {
            // dismiss triggers onHide with the current text before onClickAt is called.
            override fun onMentionCharacterInput(mention: String) {
                KeyboardUtils.hideSoftInput(getContext(), editText)
                dismiss()
                commentInputListener?.onClickAt()
            }
        })
        for (user in mentionUsers) {
            editText?.addMentionUser(user)
        }
        // Runs after the mention users are registered in the loop above.
        editText?.setText(initialContent)
        val length = maxLength
        if (length != null) {
            // LengthFilter stops input once maxLength characters are reached.
            editText?.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(length) {
            })
        }
        sendView = findViewById<View>(R.id.whale_comment_send)
        atView = findViewById(R.id.whale_comment_at)
        atView?.setOnClickListener {
            KeyboardUtils.hideSoftInput(getContext(), editText)
            dismiss()
            commentInputListener?.onClickAt()
        }
        sendView?.setOnClickListener(View.OnClickListener {
            if (isDoubleClick()) {
                return@OnClickListener
            }
            // The send steps run inside the callback passed to navigateToBind.
            BindPhoneNavigator.navigateToBind(from = "视频播放页_评论页") {
                var inputContent = editText?.text.toString()
                // Whitespace-only text shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(inputContent) || inputContent.trim().isEmpty()) {
                    ToastUtil.showToast(R.string.whale_add_comment_empty_tip)
                    return@navigateToBind
                }

                // Order: onClickSendView, then dismiss (which fires onHide with the text still
                // present), then deliverResult using the text captured above.
                commentInputListener?.onClickSendView(inputType)
                hideAndDismiss()
                deliverResult(inputContent)
            }
        })

        val appManager: AppManager = AppManager.getInstance()
        val topActivity = appManager.getTopActivity()

        // Listens on the top activity. A keyboard-hide event dismisses the dialog, and any
        // exception from dismiss is printed and ignored.
        SoftKeyBoardListener.setListener(topActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                LogTrack.d("keyBoardShow")
            }

            override fun keyBoardHide(height: Int) {
                LogTrack.d("keyBoardHide")
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (maxLength != null) {
                    // Fires once the length reaches maxLength. For example, with maxLength 150 it
                    // fires at 150 characters.
                    if (s != null && s.length > maxLength!! - 1) {
                        ToastUtil.showToast("评论最多可输入150个字")
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        setOnDismissListener {
            commentInputListener?.onHide(editText?.text as CharSequence, getMentionUserList())
        }

    }

    /**
     * Each mention range becomes a TextExtra with start, length = end - start and user_id. For
     * example, a range from 3 to 8 gives start 3 and length 5.
     */
    private fun getTextExtras(): List<TextExtra> {
        val list: MutableList<TextExtra> = ArrayList()
        val rangeList = editText?.rangeList
        if (rangeList != null) {
            for (range in rangeList) {
                val textExtra = TextExtra()
                textExtra.length = range.end - range.start
                textExtra.start = range.start
                textExtra.user_id = range.userId
                list.add(textExtra)
            }
        }
        return list
    }

    /**
     * 获取被@的用户
     */
    private fun getMentionUserList(): MutableList<CommentUserPO> {
        // Builds new CommentUserPO objects from each range's text and userId, not from the
        // mentionUsers list.
        val list: MutableList<CommentUserPO> = ArrayList()
        val rangeList = editText?.rangeList
        if (rangeList != null) {
            for (range in rangeList) {
                val userPO = CommentUserPO()
                userPO.name = range.text
                userPO.user_id = range.userId
                list.add(userPO)
            }
        }
        return list
    }

    private fun deliverResult(content: String) {
        val result = InputResult()
        result.content = normalizeNewlines(content)
        result.jsonExtraList = getTextExtras()
        inputDialogListener?.finish(inputType, result)
    }

    interface IInputDialogListener {
        fun finish(inputType: Int, result: InputResult)
    }

    interface ICommentInputListener {
        fun onSendSuccess(commentPO: CommentPO)
        fun onHide(str: CharSequence, commentUserPOList: List<CommentUserPO>)
        fun onClickSendView(type: Int)
        fun onClickAt()
    }

    /**
     * A run of two or more line breaks, with only whitespace between them, collapses into one
     * "\r\n", and single line breaks stay as they are. For example, "a\n\n  \nb" becomes "a\r\nb".
     * Empty input returns "".
     */
    private fun normalizeNewlines(content: String?): String {
        return if (TextUtils.isEmpty(content)) {
            ""
        } else Pattern.compile("(\r?\n(\\s*\r?\n)+)")
            .matcher(content)
            .replaceAll("\r\n")
    }

    fun hideAndDismiss() {
        KeyboardUtils.hideSoftInput(getContext(), editText)
        dismiss()
    }

}
