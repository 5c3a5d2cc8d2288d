/*
 * Holds a fixed share level of 2 and exposes it read-only.
 */
package com.sl.whale.module.common.share.model

object ShareConfig {

    private var level: Int = 2
    private val DEFAULT_LEVEL = 1

    fun getLevel(): Int {
        return level
    }
}
