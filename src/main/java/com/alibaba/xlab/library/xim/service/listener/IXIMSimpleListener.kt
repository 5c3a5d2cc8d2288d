/*
 * General success or failure callback with no result payload; failure carries an XIMError.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError

interface IXIMSimpleListener {

    fun onSuccess()

    fun onFailed(error: XIMError)

}
