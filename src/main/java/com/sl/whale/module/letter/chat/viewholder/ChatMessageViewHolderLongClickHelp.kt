/*
 * Shows a small popup menu with Delete and Copy for a long-pressed chat message. showAtAnchor
 * builds the menu view, wraps it in a focusable wrap-content PopupWindow and places it with
 * computeMenuPosition. Delete reports the message id through clickListener, Copy writes the text
 * to the system clipboard, and a click on either one dismisses the popup first.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.sl.whale.R
import com.selvanix.music.rtenviroment.AppEnvironment
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

class ChatMessageViewHolderLongClickHelp(mOnClickListener: OnClickListener? = null) {

    var clickListener: OnClickListener? = mOnClickListener

    /**
     * This is replaced on every showAtAnchor, so a menu click dismisses whichever popup was shown
     * last.
     */
    private var mPopupWindow: PopupWindow? = null

    fun showAtAnchor(anchorView: View, msgId: Long, isSelf: Boolean,text: String?, showCopy: Boolean) {
        val view = createMenuView(msgId, text, showCopy)
        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow?.setBackgroundDrawable(ColorDrawable())
        val position = computeMenuPosition(anchorView, view, isSelf)
        mPopupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, position[0],
                position[1])
    }

    // Places the menu at the anchor's center, to its left for own messages, and above it when there is no room below.
    private fun computeMenuPosition(view: View, view1: View, isSelf: Boolean): IntArray {
        val result = IntArray(2)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val achiWidth = view.width
        val achiHeight = view.height

        val screenHeight = DensityUtil.getScreenHeight()
        val screenWidth = DensityUtil.getScreenWidth()

        // The menu is measured without constraints so that its size is known before it is shown.
        view1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popHeight = view1.measuredHeight
        val popWidth = view1.measuredWidth

        // For example, with a screen of 2000, an anchor top of 1800, an anchor height of 100 and a
        // popup of 150, there is 100 px below the anchor, which is less than 150, so the menu
        // opens above at 1800 + 50 - 150 = 1700.
        val isScreenBottom = screenHeight - location[1] - achiHeight < popHeight

        if (isSelf) {
            // For example, with anchor x 100, width 200 and popup width 150, an own message gives
            // 100 + 100 - 150 = 50; a result of zero or less becomes 15dp.
            result[0] = location[0] + achiWidth / 2 - popWidth
            if (result[0] <= 0) {
                result[0] = DensityUtil.dpToPx(15f)
            }
        } else {
            result[0] = location[0] + achiWidth / 2
            // Only a start at or past the right screen edge is pulled back to 15dp inside it.
            if (result[0] >= screenWidth) {
                result[0] = screenWidth - DensityUtil.dpToPx(15f)
            }
        }
        if (isScreenBottom) {
            result[1] = location[1] + achiHeight / 2 - popHeight
        } else {
            result[1] = location[1] + achiHeight / 2
        }

        return result
    }

    interface OnClickListener {
        fun onDelete(msgId: Long)
    }


    private fun createMenuView(msgId: Long, text: String?, showCopy: Boolean): View {
        val view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.whale_chat_menu_layout, null)
        // Copy is hidden for image messages, which pass showCopy as false.
        if (!showCopy) {
            view.findViewById<View>(R.id.whale_chat_menu_copy)?.visibility = View.GONE
        }
        val onClickListener = View.OnClickListener { v ->
            mPopupWindow?.dismiss()
            when (v.id) {
                R.id.whale_chat_menu_del -> clickListener?.onDelete(msgId)
                // A null text makes Copy do nothing.
                R.id.whale_chat_menu_copy -> text?.let { copyToClipboard(it) }
            }
        }

        view.findViewById<View>(R.id.whale_chat_menu_del).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.whale_chat_menu_copy).setOnClickListener(onClickListener)

        return view
    }

    private fun copyToClipboard(text: String) {
        val clipboardManager = AppEnvironment.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The call replaces the primary clip with a plain-text clip labelled whalechat.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("whalechat", text))
    }

}
