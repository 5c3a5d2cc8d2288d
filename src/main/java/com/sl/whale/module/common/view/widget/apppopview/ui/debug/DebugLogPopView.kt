/*
 * A floating debug panel, attached through AppPopViewManager, that sits on the right edge below
 * the status bar and shows log lines. inflateView must run first, because it stores the views that
 * appendLog and the button handlers use later. appendLog checks the grep field on the calling
 * thread, then posts the text change to the main handler.
 */
package com.sl.whale.module.common.view.widget.apppopview.ui.debug

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.IAppPopView
import com.selvanix.music.util.DensityUtil
import com.sl.whale.module.common.view.widget.apppopview.ui.debug.DebugLogger
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Floating view that shows debug log lines, filtered by the text in the grep field.
 */
class DebugLogPopView : IAppPopView {

    /**
     * Each view field stays null until inflateView runs, so appendLog before that does nothing
     * visible.
     */
    private var logView: TextView? = null

    private var closeView: ImageView? = null

    private var clearView: TextView? = null

    private var grepEdit: EditText? = null

    override fun inflateView(
        context: Context,
        parent: ViewGroup
    ): View {
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.layout_debug, parent, false)
        // Pushes the panel down by the status bar height so the top row stays clear of the status
        // bar.
        root.setMarginTop(DensityUtil.getStatusBarHeight())
        logView = root.findViewById<TextView>(R.id.debug)

        clearView = root.findViewById<TextView>(R.id.tv_clear)
        closeView = root.findViewById<ImageView>(R.id.iv_close)
        grepEdit = root.findViewById<EditText>(R.id.et_grep)

        closeView?.clickWithTrigger {
            AppPopViewManager.dismissView(
                this
            )
            // After dismissing, hands LogTrack a new DebugLogger instance.
            LogTrack.setLogger(DebugLogger())
        }

        clearView?.clickWithTrigger {
            logView?.text = ""
        }

        return root
    }

    override fun gravity(): Int = Gravity.RIGHT

    fun appendLog(log :String){
        val grepText = grepEdit?.text?.toString() ?: ""
        // The filter passes a log only if the grep field is empty or the whole log equals the grep
        // text, ignoring case. For example, grep "net" passes "NET" but skips "net error".
        if (TextUtils.isEmpty(grepText) || log.equals(grepText, true)){
            getMainHandler().post {
                val oldText: CharSequence = logView?.text ?: ""
                // Rebuilds the whole text and puts a newline before each entry, so the first entry
                // follows an empty line.
                logView?.text =  oldText.toString()+"\n"+log

            }
        }
    }
}
