/*
 * Exception carrying MTop retCode and retMsg, both written into its message.
 */
package com.sl.whale.data.net.mtop.adapter

class MTopException(var retCode: String,
                    var retMsg: String) : Exception("retCode=${retCode}retMsg=${retMsg}") {
}
