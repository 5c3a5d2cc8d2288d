package com.sl.whale.common.util.extension

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Utility method for using [didSet] on property changes with
 * [kotlin.properties.ObservableProperty]
 */
inline fun <T> observable(initialValue: T, crossinline didSet: () -> Unit) =
        object : ObservableProperty<T>(initialValue) {
            // Runs after every assignment, even when the new value equals the old one.
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = didSet()
        }

/** For callers that write ObservableDelegates.observable(...). */
object ObservableDelegates {
    inline fun <T> observable(initialValue: T, crossinline didSet: () -> Unit) =
            object : ObservableProperty<T>(initialValue) {
                override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = didSet()
            }
}
