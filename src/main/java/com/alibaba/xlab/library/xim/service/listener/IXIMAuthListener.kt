/*
 * Callbacks for login success or failure, logout, and a kick-out that carries a user id.
 */
package com.alibaba.xlab.library.xim.service.listener

interface IXIMAuthListener {

    fun onLoginSuccess()

    fun onLoginFailed(code: Int, msg: String)

    fun onLogout()

    fun onKickOut(uid: String)

}
