package com.sl.whale.module.message.ui

import android.view.View
import android.widget.TextView
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.module.message.model.BaseMessageVO
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * A row of a message-centre list (comment, notification or dynamics). A subclass sets
 * [mRootView] and [mMessageRedDot] in initView and [mBaseMessage] in bindData; a message whose
 * displayType is 0 is unread and shows the red dot.
 */
abstract class BaseMsgViewHolder : ILegoViewHolder {

    protected var mRootView: View? = null

    protected var mMessageRedDot: View? = null

    protected var mBaseMessage: BaseMessageVO? = null

    /**
     * Marks the bound message read: displayType becomes 1 and the red dot is hidden.
     */
    protected fun readMessage() {
        mBaseMessage?.displayType = 1
        mMessageRedDot?.visibility = View.INVISIBLE
    }

    /**
     * A row that is not a drift bottle shows [text] plainly: the bottle mark (compound drawable)
     * a recycled bottle row left on [view] is removed.
     */
    protected fun setBottleTag(view: TextView?, text: String?) {
        view ?: return
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        view.text = text ?: ""
    }

    /** A count as shown on a row: 12345 reads "1.2w", see CountFormatter. */
    protected fun convertShowText(count: Int): String = CountFormatter.formatCount(count)
}
