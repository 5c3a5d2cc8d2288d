/*
 * Constants naming cache locations; the annotation is kept only in source.
 */
package com.sl.whale.data.api.cache

@Retention(AnnotationRetention.SOURCE)

annotation class CachePath {
    companion object {
        const val Default = "default"
        const val PickedProductId = "product/pick"
        const val Response = "responses"
    }

}
