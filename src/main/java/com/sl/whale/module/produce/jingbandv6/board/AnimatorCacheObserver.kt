/*
 * Groups animators under integer keys so that switching the active key ends the previous key's
 * running animators and empties its list. The observer registers itself with the owner's lifecycle
 * on construction. Callers add animators per key through addAnimator.
 */
package com.sl.whale.module.produce.jingbandv6.board

import android.animation.Animator
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.util.SparseArray

class AnimatorCacheObserver(lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    private val animatorsByKey = SparseArray<MutableList<Animator>>()
    private var currentKey = -1

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun setActiveKey(key: Int) {
        // Clears the outgoing key first. On the first call currentKey is -1, which has no list
        // unless a caller used -1 as a key, so nothing is ended.
        clearAnimators(currentKey)
        currentKey = key
    }

    fun addAnimator(key: Int, animator: Animator?) {
        // An empty list is created even when the animator is null.
        if (animatorsByKey[key] == null) {
            animatorsByKey.put(key, arrayListOf())
        }
        if (animator != null) {
            animatorsByKey[key]?.add(animator)
        }
    }

    private fun clearAnimators(currentKey: Int) {
        val animators = animatorsByKey[currentKey]
        if (!animators.isNullOrEmpty()) {
            for (animator in animators) {
                if (animator.isRunning) {
                    animator.end()
                }
            }
        }
        // Animators that are not running are dropped from the list without end() being called.
        animatorsByKey[currentKey]?.clear()
    }
}
