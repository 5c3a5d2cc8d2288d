/*
 * Error value that replaces a null code with -1 and a null message with an empty string.
 */
package com.alibaba.xlab.library.xim

/**
 * 错误
 */
class XIMError (code: Int?, errorMsg: String?){
    val code: Int = code ?: -1
    val errorMsg: String? = errorMsg ?: ""

    override fun toString(): String {
        return "XIMError(code=$code, errorMsg=$errorMsg)"
    }

    companion object

}
