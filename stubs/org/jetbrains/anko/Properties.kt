// Stand-in for Anko (org.jetbrains.anko: anko-commons + anko-sdk27), which no registry here serves.
// Only the property extensions the app uses; each setter does what Anko's does. Like Anko's,
// the write-only ones have no readable value and throw when read.
@file:JvmName("Sdk27PropertiesKt")
package org.jetbrains.anko

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

/** ViewGroup.LayoutParams.MATCH_PARENT. */
val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/** ViewGroup.LayoutParams.WRAP_CONTENT. */
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var ImageView.imageBitmap: Bitmap?
    get() = (drawable as? BitmapDrawable)?.bitmap
    set(v) = setImageBitmap(v)

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textResource: Int
    get() = noGetter()
    set(v) = setText(v)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)
