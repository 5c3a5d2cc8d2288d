/*
 * Pairs an integer action code with an optional, generically typed payload.
 */
package com.sl.whale.module.feed.list.model

class ActionData<T>(val action: Int, val data: T?)
