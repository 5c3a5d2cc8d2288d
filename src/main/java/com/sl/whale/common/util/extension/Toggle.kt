package com.sl.whale.common.util.extension

/**
 * Sealed: the subclasses are ResultEmpty and ResultValue of this package.
 */
sealed class Toggle<out T>(private val enabled: Boolean)
