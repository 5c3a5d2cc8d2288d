/*
 * Extension helpers that forward LiveData changes to a lambda and attach, replace or remove
 * fragments in an activity or parent fragment. Each add or replace helper builds a new Bundle,
 * lets the optional block fill it, and sets it as the fragment's arguments before the transaction
 * starts. Add variants remove any fragment already held under the same tag in that same
 * transaction, so the tag keeps a single instance. Commits use commitAllowingStateLoss, and the
 * transition overloads and the remove helper do nothing while the activity is finishing.
 */
package com.sl.whale.common.util.extension

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

//livedata
public fun <T> LiveData<T>.observeBy(owner: LifecycleOwner, onChangeAction: ((T) -> Unit)) {
    // Each call wraps the lambda in a new Observer tied to owner's lifecycle, so calling observeBy
    // twice delivers every change twice.
    observe(owner, Observer<T> {
        onChangeAction.invoke(it as T)
    })
}

/**
 * @param id            Id to give fragment in container
 * @param fragment      App fragment to add
 * @param tag           Tag of the fragment; a fragment already added under it is removed first
 */
fun FragmentActivity.addComponentFragment(@IdRes id: Int,
                                          fragment: Fragment,
                                          tag: String? = null,
                                          block: (Bundle.() -> Unit)? = null) {
    supportFragmentManager?.run {
        val bundle = Bundle()
        block?.invoke(bundle)
        // Arguments are always replaced, even when block is null, so any arguments set on fragment
        // earlier are discarded.
        fragment.arguments = bundle
        val transaction = beginTransaction()
        // Removal and add share one transaction, so the old and new fragments swap in a single
        // commit.
        findFragmentByTag(tag)?.run { transaction.remove(this) }
        transaction.add(id, fragment, tag).commitAllowingStateLoss()
    }
}

fun Fragment.addChildFragment(@IdRes id: Int,
                              fragment: Fragment,
                              tag: String? = null,
                              block: (Bundle.() -> Unit)? = null) {
    // Scoped to the child fragment manager, so the tag lookup only sees this fragment's own
    // children.
    childFragmentManager?.run {
        val bundle = Bundle()
        block?.invoke(bundle)
        fragment.arguments = bundle
        val transaction = beginTransaction()
        findFragmentByTag(tag)?.run { transaction.remove(this) }
        transaction.add(id, fragment, tag).commitAllowingStateLoss()
    }
}

fun FragmentActivity.addComponentFragment(@IdRes id: Int,
                                          fragment: Fragment,
                                          tag: String?,
                                          transition: Int,
                                          block: (Bundle.() -> Unit)?) {
    if (!isFinishing) {
        supportFragmentManager?.run {
            val bundle = Bundle()
            block?.invoke(bundle)
            fragment.arguments = bundle
            // The transition applies to both the removal and the add in this transaction.
            val transaction = beginTransaction().setTransition(transition)
            findFragmentByTag(tag)?.run { transaction.remove(this) }
            transaction.add(id, fragment, tag).commitAllowingStateLoss()
        }
    }
}


fun FragmentActivity.replaceFragment(@IdRes id: Int,
                                     fragment: Fragment,
                                     tag: String?,
                                     transition: Int,
                                     block: (Bundle.() -> Unit)?) {
    if (!isFinishing) {
        supportFragmentManager?.run {
            val bundle = Bundle()
            block?.invoke(bundle)
            fragment.arguments = bundle
            // replace removes every fragment in container id, not only one under tag, so no
            // separate tag removal is needed.
            beginTransaction().setTransition(transition).replace(id, fragment, tag)
                    .commitAllowingStateLoss()
        }
    }
}

/**
 * Removes the specified Fragment from the Activity
 *
 * @param tag Tag of the fragment to be removed
 */
fun FragmentActivity.removeComponentFragment(tag: String?) {
    if (!isFinishing) {
        supportFragmentManager?.run {
            val transaction = beginTransaction()
            // The transaction is committed only when a fragment with that tag exists. Otherwise it
            // is left uncommitted.
            findFragmentByTag(tag)?.run { transaction.remove(this).commitAllowingStateLoss() }
        }
    }
}
