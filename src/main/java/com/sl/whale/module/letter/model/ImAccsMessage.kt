/*
 * Specializes the base response wrapper so that its result field holds an ImMessage.
 */
package com.sl.whale.module.letter.model

import com.sl.whale.component.agoo.model.BaseAccsMessageResp

class ImAccsMessage : BaseAccsMessageResp<ImMessage>() {

    override var result: ImMessage? = null
}
