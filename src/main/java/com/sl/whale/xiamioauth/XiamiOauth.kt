package com.sl.whale.xiamioauth

/**
 * The answer the Xiami app hands back after its authorisation page (the "xiamiAuth" JSON):
 * code 0 with an access token when the user agreed, -1 on failure, -2 when the user cancelled.
 */
class XiamiOauth {
    var code: Int = -1
    var accessToken: String = ""
    var message: String? = null
}
