/*
 * Builds a bottom dialog entirely in code. The items stack as rows inside one rounded translucent
 * card, with thin dividers between them. selectedItem, when present, appears underneath as its own
 * white rounded row. init first sets this view tree as the content and then anchors the window to
 * the bottom at full width. Clicking any row, including the selected one, passes its
 * DialogItemData to itemClickListener, and that click does not dismiss the dialog.
 */
package com.sl.whale.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addBackgroundRadius
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.runIfNotNull
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

class ItemListDialog(
    context: Context,
    private var items: List<DialogItemData>,  /*展示在上面的项*/
    private var selectedItem: DialogItemData? = null,   /*展示在下面的选中项*/
    private var cornerRadius: Int = dpToPx(13)
) : Dialog(context, R.style.transparent_dialog_in_bottom_theme) {

    /**
     * The item rows, the card height and the selected row all use this one height.
     */
    private val itemHeight = dpToPx(57)
    private val dividerHeight = dpToPx(0.5)

    /**
     * The listener is read at click time, so it may be assigned after construction. While it is
     * null, clicks do nothing.
     */
    var itemClickListener: ((DialogItemData) -> Unit)? = null

    init {
        setContentView(buildContent())
        configureWindow()
    }

    private fun buildContent() = LinearLayout(context).apply {
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

            verticalLayout {
                // The card's height is fixed at item count times row height. For example, three
                // items give 3 × dpToPx(57) pixels, and an empty list gives a zero-height card.
                val totalHeight = items.size * itemHeight
                layoutParams = LinearLayout.LayoutParams(matchParent, totalHeight).apply {
                    leftMargin = dpToPx(10);rightMargin = dpToPx(10)
                }
                // A divider comes before every row except the first, so n items get n − 1
                // dividers.
                items.forEachIndexed { index, item ->
                    when (index) {
                        0 -> Unit
                        else -> addView(createDivider())
                    }
                    addView(createItemRow(item))
                }
                addBackgroundRadius(cornerRadius, ResourceUtils.getColor2(R.color.whale_tran85_white))
            }

            // This row is added to the outer column after the card, so it sits below the card with
            // its own margins.
            runIfNotNull(selectedItem) {
                addView(createTextView(it))
            }
        }
    }

    private fun createItemRow(itemData: DialogItemData) = RelativeLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(matchParent, itemHeight).apply {
            leftMargin = dpToPx(20);rightMargin = dpToPx(20)
        }
        textView {
            layoutParams = RelativeLayout.LayoutParams(matchParent,itemHeight)
            singleLine = true
            gravity = Gravity.CENTER
            textSize = 20f
            text = itemData.text
            textColor = itemData.textColor
        }
        // The whole row is clickable, not just its text.
        onClick {
            itemClickListener?.invoke(itemData)
        }
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun createDivider() = View(context).apply {
        layoutParams = LinearLayout.LayoutParams(matchParent, dividerHeight)
        backgroundColor = ResourceUtils.getColor2(R.color.whale_dialog_divider_color)
        alpha = 0.5f
    }

    private fun createTextView(itemData: DialogItemData) = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(matchParent, itemHeight).apply {
            topMargin = dpToPx(10); bottomMargin = dpToPx(20)
            leftMargin = dpToPx(10);rightMargin = dpToPx(10)
        }
        onClick { itemClickListener?.invoke(itemData) }
        gravity = Gravity.CENTER
        textSize = 20f
        text = itemData.text
        textColor = itemData.textColor
        addBackgroundRadius(
            cornerRadius,
            ResourceUtils.getColor2(R.color.whale_white)
        )
    }


    /**
     * The transparent background and zero decor padding let the content reach the screen edges.
     * onWindowAttributesChanged pushes the edited attributes back to the window.
     */
    private fun configureWindow() {
        window?.setBackgroundDrawableResource(R.color.whale_transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window!!.attributes.run {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            onWindowAttributesChanged(this)
        }
    }

}
