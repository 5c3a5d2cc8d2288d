/*
 * Adds text and image display flags, a message id and text to the shared sender fields.
 */
package com.sl.whale.module.letter.model

open class BaseMessageVO : BaseSecretMessageVO() {

    var showText : Boolean = true

    var showImage : Boolean = false

    var msgId : Long = 0

    var msg: String? = null

}
