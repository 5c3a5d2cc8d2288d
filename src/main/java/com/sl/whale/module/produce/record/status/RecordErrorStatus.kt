/*
 * Holds a recording error as a code, a message and an optional toast text, comparing and hashing
 * by all three fields so equal values are interchangeable.
 */
package com.sl.whale.module.produce.record.status

class RecordErrorStatus(private val code: Int, private val msg: String, val toast: String? = "") {

    /** The error text shown to the user. */
    val message: String
        get() = msg


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordErrorStatus) return false

        if (code != other.code) return false
        if (msg != other.msg) return false
        if (toast != other.toast) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + msg.hashCode()
        // A null toast adds 0, so two statuses with null toasts hash alike, just as equals treats
        // them as equal.
        result = 31 * result + (toast?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecordError(code=$code, msg=$msg, toast=$toast)"
    }

}
