// Stand-in for Anko's layout DSL (org.jetbrains.anko, anko-sdk27), which no registry here serves.
// As in Anko: the view is made with the parent's context, `init` runs on it, then it is added to the parent.
@file:JvmName("Sdk27ViewsKt")
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

@PublishedApi
internal val ViewManager.ankoContext: Context
    get() = (this as? ViewGroup)?.context
        ?: throw IllegalArgumentException("$this is not a ViewGroup: Anko cannot find its context")

@PublishedApi
internal fun <T : View> ViewManager.ankoAdd(view: T): T {
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}

inline fun ViewManager.verticalLayout(init: LinearLayout.() -> Unit): LinearLayout =
    ankoAdd(LinearLayout(ankoContext).apply { orientation = LinearLayout.VERTICAL; init() })

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoAdd(TextView(ankoContext).apply(init))

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoAdd(ImageView(ankoContext).apply(init))
