package com.sl.whale.module.login.model

/**
 * The answer of QQ's login page (its JSON parsed by fastjson): the access token and open id the
 * app hands to the server, and how long the token lives. [token] is the same access token, read
 * where the code treats every third-party answer alike.
 */
class QQAuthToken {
    var ret: Int = -1
    var openid: String = ""
    var access_token: String = ""
    var expires_in: Long = 0
    var pay_token: String? = null

    val token: String?
        get() = access_token

    /** QQ answers ret 0 with a token and open id when the user agreed. */
    fun isSuccess(): Boolean = ret == 0 && access_token.isNotEmpty() && openid.isNotEmpty()
}
