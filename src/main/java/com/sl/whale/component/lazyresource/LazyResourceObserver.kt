/*
 * Callbacks report a named resource's load outcome as success, cancellation or failure.
 */
package com.sl.whale.component.lazyresource

interface LazyResourceObserver {
    fun onSuccess(name : String)
    fun onCancel(name : String)
    fun onFail(name : String)
}
