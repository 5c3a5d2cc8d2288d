/*
 * Holds string codes for why a resource load failed; with SOURCE retention the empty annotation
 * only groups them and is dropped after compiling.
 */
package com.sl.whale.component.lazyresource

@Retention(AnnotationRetention.SOURCE)
annotation class LazyResourceLoadError {
    companion object {
        const val API_ERROR = "api_error"
        const val DOWN_LOAD_CANCEL = "download_cancel"
        const val DOWN_LOAD_ERROR = "download_error"
        const val UNZIP_ERROR = "unzip_cancel"
    }
}
