/*
 * Builds a bottom-anchored dialog whose whole layout is made in code once, at construction: an
 * outer layout holds a centered column with an optional title row and one text row per list entry,
 * and the column gets a rounded translucent background. Each row's click passes its BottomItemData
 * to itemClickListener. configureWindow then clears the window background and decor padding and
 * pins the window to the bottom at full width with wrapped height.
 */
package com.sl.whale.module.produce.jingband.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addBackgroundRadius
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setCornerRadius
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Dialog shown at the bottom of the screen listing selectable items, with an optional title.
 */
class BottomItemDialog(context: Context, private val itemList: List<BottomItemData>,
                 private val radius: Int = dpToPx(16),
                 private val viewWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                 private val title: String?="") : Dialog(context,R.style.transparent_dialog_in_bottom_theme) {

  /**
   * Every item row uses this fixed 56dp height, converted to pixels once per dialog.
   */
  private val itemHeight = dpToPx(56)

  /**
   * Read at click time rather than captured when rows are built, so callers can assign it after
   * construction; while null, taps on rows do nothing.
   */
  var itemClickListener: ((BottomItemData) -> Unit)? = null

  /**
   * itemList and title are read only here through createLayout, so changing the list's contents
   * after construction does not update the shown rows.
   */
  init {
    setContentView(createLayout())

    configureWindow()
  }

  private fun createLayout(): LinearLayout {
    return LinearLayout(context).apply {


        verticalLayout {
          layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
          gravity = Gravity.CENTER_HORIZONTAL
          setCornerRadius(this, dpToPx(32))


          verticalLayout {
            // viewWidth defaults to MATCH_PARENT; a pixel value narrows this column, and the
            // parent's CENTER_HORIZONTAL gravity keeps it centered.
            layoutParams = LinearLayout.LayoutParams(viewWidth, wrapContent)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            // The title row is skipped for both null and empty text, so the default "" shows no
            // title.
            if (title != null && title.isNotEmpty()) {
              textView {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                layoutParams = LinearLayout.LayoutParams(matchParent,  dpToPx(44))
                gravity = Gravity.CENTER
                backgroundColor = Color.WHITE
              }
            }

            // Rows are appended in list order, so the first entry is topmost; an empty list leaves
            // only the optional title.
            itemList.forEachIndexed { index, itemData ->
              addView(this@BottomItemDialog.createItemView(itemData))
            }
            // Applied after the children are added; the corner size comes from the radius
            // constructor argument, default 16dp.
            this.addBackgroundRadius(radius, ResourceUtils.getColor2(R.color.whale_tran85_white))
          }

        }

    }
  }

  private fun createItemView(data: BottomItemData): TextView {
    return TextView(context).apply {
      layoutParams = LinearLayout.LayoutParams(matchParent, itemHeight)

      // Long labels stay on one line instead of wrapping, which keeps every row at itemHeight.
      singleLine = true
      text = data.text
      gravity = Gravity.CENTER
      // textSizes is read as dp, so for example 16 gives a 16dp label whatever the user's font
      // scale.
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.textSizes.toFloat())
      textColor = data.textColor
      backgroundColor = data.bkgColor

      onClick {
        itemClickListener?.invoke(data)
      }

    }
  }

  private fun configureWindow() {
    window?.apply {
      setBackgroundDrawableResource(R.color.whale_transparent)
      decorView?.setPadding(0, 0, 0, 0)
    }

    val attributes = window?.attributes?.apply {
      gravity = Gravity.BOTTOM
      width = ViewGroup.LayoutParams.MATCH_PARENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    // The changed attributes are pushed back explicitly; if the dialog has no window, attributes
    // is null.
    onWindowAttributesChanged(attributes)
  }

}
