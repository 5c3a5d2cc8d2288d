/*
 * Pairs an integer action code with an optional payload, which defaults to null.
 */
package com.sl.whale.common.model.data

class ActionData<out T>(val action: Int, val data: T? = null)
