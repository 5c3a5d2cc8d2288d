/*
 * Source-retained Int constants marking where a bind-success notice is shown: home or product.
 */
package com.sl.whale.module.home.main.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ShowBindSuccessPosition {
    companion object {
        const val Home = 1
        const val Product = 2
    }
}
