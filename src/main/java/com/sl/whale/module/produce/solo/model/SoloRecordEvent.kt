/*
 * A single immutable class that carries one integer status value.
 */
package com.sl.whale.module.produce.solo.model

class SoloRecordEvent(val status: Int)
