/*
 * Success or failure callback for a local extension update; failure carries an XIMError.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError

interface IXIMUpdateLocalExtensionListener {

    fun onSuccess()

    fun onFailed(error: XIMError)

}
