/*
 * Click listener that ignores every click, shared through its single companion instance.
 */
package com.sl.whale.module.produce.jingband.ui

import android.view.View

internal class NoOpClickListenerTwo : View.OnClickListener {

  override fun onClick(view: View?) { /* No-op */ }

  companion object {
    val instance = NoOpClickListenerTwo()
  }
}
