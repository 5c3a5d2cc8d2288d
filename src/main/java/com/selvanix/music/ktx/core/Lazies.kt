@file:JvmName("KtxLazies")

package com.selvanix.music.ktx.core

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/** A lazy value computed once, on first use, under a lock. */
class KtxLazy<T>(initializer: () -> T) : Lazy<T> {
    private val delegate = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
    override val value: T get() = delegate.value
    override fun isInitialized(): Boolean = delegate.isInitialized()
}

/** Computed once, on first use, under a lock. */
fun <T> ktxLazy(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> createLazy(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> lazyLoad(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> lazyInit(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> lazyValue(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> ktLazy(initializer: () -> T): Lazy<T> = KtxLazy(initializer)
fun <T> lazy(initializer: () -> T): Lazy<T> = KtxLazy(initializer)

/** Computed once, on first use, without a lock: for values used on one thread only. */
fun <T> lazyFast(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
fun <T> fastLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
fun <T> lazyNone(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
fun <T> lazyThreadSafetyNone(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

/** A view model fetched on first use by the given code. */
fun <T : ViewModel> lazyViewModel(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

/** The activity's view model of type T, fetched on first use. */
inline fun <reified T : ViewModel> FragmentActivity.lazyViewModelProvider(): Lazy<T> =
    kotlin.lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(T::class.java) }

/** The fragment's view model of type T, fetched on first use. */
inline fun <reified T : ViewModel> Fragment.lazyViewModelProvider(): Lazy<T> =
    kotlin.lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(T::class.java) }
