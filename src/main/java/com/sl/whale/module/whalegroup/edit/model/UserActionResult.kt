/*
 * Immutable outcome of an action on one user: its id, a success flag and a code.
 */
package com.sl.whale.module.whalegroup.edit.model

class UserActionResult(val userId: String, val result: Boolean, val resultCode: Int)
