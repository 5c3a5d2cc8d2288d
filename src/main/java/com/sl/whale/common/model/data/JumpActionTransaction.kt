/*
 * Holds an ordered, serializable list of integer action codes, seeded from the constructor's
 * varargs and extended by addAction.
 */
package com.sl.whale.common.model.data

import java.io.Serializable

/**
 * 跳转的行为链
 */
class JumpActionTransaction(vararg actions: Int) : Serializable {

    private val actionList: ArrayList<Int> = ArrayList()

    init {
        actionList.addAll(actions.toList())
    }

    fun addAction(action: Int) {
        actionList.add(action)
    }

    /**
     * Returns the live list, so changes a caller makes to it alter this transaction.
     */
    fun getAction(): ArrayList<Int> {
        return actionList
    }

}
