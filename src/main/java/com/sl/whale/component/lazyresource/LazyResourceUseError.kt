/*
 * Holds string codes for errors met when using a lazy resource; SOURCE retention drops the
 * annotation after compiling.
 */
package com.sl.whale.component.lazyresource

@Retention(AnnotationRetention.SOURCE)
annotation class LazyResourceUseError {
    companion object{
        const val RESOURCE_NAME_ERROR = "RESOURCE_NAME_ERROR"
        const val LOAD_ERROR = "LOAD_ERROR"
        const val API_RESULT_EMPTY = "API_RESULT_EMPTY"
    }
}
