/*
 * Hook for showing a short message string to the user.
 */
package com.alibaba.xlab.library.adapter.ui

interface IXUIToast {
    fun toast(message: String)
}
