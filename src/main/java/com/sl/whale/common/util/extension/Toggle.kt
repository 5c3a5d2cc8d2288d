package com.sl.whale.common.util.extension

/**
 * The private constructor allows only subclasses declared inside this class.
 */
sealed class Toggle<out T> private constructor(private val enabled: Boolean)
