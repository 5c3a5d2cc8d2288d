/*
 * Supplies a function that loads the bundled DIN Condensed Bold font from assets; the font is
 * created on each call, not cached here.
 */
package com.sl.whale.common.constants

import android.graphics.Typeface
import com.selvanix.music.util.ContextUtil

object DinTypefaceHolder {

    val typefaceProvider: () -> Typeface = {
        Typeface.createFromAsset(ContextUtil.getContext().assets, "fonts/DIN Condensed Bold.ttf")
    }
}
