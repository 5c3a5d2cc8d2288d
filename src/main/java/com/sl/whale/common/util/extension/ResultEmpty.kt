package com.sl.whale.common.util.extension

/**
 * A single shared Toggle instance built with true and typed over Any?.
 */
object ResultEmpty : Toggle<Any?>(true)
