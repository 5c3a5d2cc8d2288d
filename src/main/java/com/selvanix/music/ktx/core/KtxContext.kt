package com.selvanix.music.ktx.core

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Base view model that is also a scope for the work it starts: a [LifecycleOwner] that is RESUMED
 * while the view model lives and DESTROYED once it is cleared (so RxApi calls bound to it are
 * dropped), a [CoroutineScope] on the main thread cancelled when cleared, and a holder of Rx
 * disposables disposed when cleared.
 */
open class KtxContext : ViewModel(), LifecycleOwner, CoroutineScope {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val disposables = CompositeDisposable()
    private val job = SupervisorJob()

    @Volatile
    var isCleared: Boolean = false
        private set

    init {
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /** Disposed when this view model is cleared (at once if it already is). */
    fun addDisposable(disposable: Disposable) {
        if (isCleared) {
            disposable.dispose()
        } else {
            disposables.add(disposable)
        }
    }

    override fun onCleared() {
        isCleared = true
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        disposables.dispose()
        job.cancel()
        super.onCleared()
    }

    /** Clears this scope when it is used outside a ViewModelStore. */
    fun clear() {
        if (!isCleared) {
            onCleared()
        }
    }
}
