/*
 * Declares a source-only annotation whose companion holds two integer task codes, with 0 meaning
 * no action.
 */
package com.sl.whale.module.profile.viewmodel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AfterPublishTaskId {
	companion object {
		const val NO_ACTION = 0
		const val BIND_PHONE = 1
	}
}
