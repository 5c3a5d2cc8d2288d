/*
 * A chat input field that gates touches and reports text edits through a Callback the host sets.
 * The touch listener consumes touches, with a toast, until the callback reports the group joined
 * and text sending allowed. Otherwise it lets the touch through to the editor and may ask the host
 * to start input on a press. The text watcher remembers the last text, so each change is reported
 * as a before/after pair.
 */
package com.sl.whale.module.whalegroup.chat.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.R
import com.selvanix.music.util.ToastUtil

class WhaleGroupChatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * While unset, every touch is consumed with the join-first toast, because the null-safe checks
     * compare against true.
     */
    var callback: Callback? = null

    private var textBeforeChanged = ""

    init {
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Returning true swallows the event, so the EditText's own touch handling never
                // runs for it.
                if (callback?.hasJoinedGroup() != true) {
                    ToastUtil.showToast(R.string.whale_group_chat_notice_join_first)
                    return true
                }
                if (callback?.hasSendTextMessagePermission() != true) {
                    // Only the down event toasts, so one tap shows one toast, whereas the join
                    // check above toasts on every event of the gesture.
                    if(event.actionMasked == MotionEvent.ACTION_DOWN){
                        ToastUtil.showToast(R.string.whale_group_permission_cannot_send_text)
                    }
                    return true
                }
                val currentState = callback?.getCurrentBottomState()
                val inBottomState = currentState == 1 || currentState == 3
                // start input only when the bottom is in neither state 1 nor state 3
                if (event.actionMasked == MotionEvent.ACTION_DOWN && !inBottomState) {
                    callback?.onStartToInput()
                }
                return false
            }
        })
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val textChanged = s?.toString() ?: ""
                callback?.onTextChanged(textBeforeChanged, textChanged)
                textBeforeChanged = textChanged
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    interface Callback {
        fun onStartToInput()

        fun onTextChanged(textBeforeChanged: String, textAfterChanged: String)

        fun getCurrentBottomState(): Int

        fun hasJoinedGroup(): Boolean

        fun hasSendTextMessagePermission(): Boolean
    }
}
