/*
 * Serializable value holding a fixed length, a mutable location and a loading flag.
 */
package com.sl.whale.module.produce.record.data

import java.io.Serializable

data class DuetRange(val length: Float, var location: Float, var isLoading: Boolean = false): Serializable
