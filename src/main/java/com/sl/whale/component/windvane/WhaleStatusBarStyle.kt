/*
 * Source-retained annotation holding two status bar style strings, absent at runtime.
 */
package com.sl.whale.component.windvane

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleStatusBarStyle {
    companion object {
        const val BLACK = "black"
        const val WHITE = "white"
    }
}
