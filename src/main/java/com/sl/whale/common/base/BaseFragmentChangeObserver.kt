/*
 * Adapts a lambda to a LiveData Observer, passing each changed value, null included, straight
 * through.
 */
package com.sl.whale.common.base

import android.arch.lifecycle.Observer

class BaseFragmentChangeObserver<T>(private val onChangeAction: (t: T?) -> Unit) : Observer<T> {

    override fun onChanged(t: T?) {
        onChangeAction.invoke(t)
    }

}
