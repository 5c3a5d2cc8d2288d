/*
 * Chat row for a card with an image, text and a link, bound to MessageTextImageLinkViewHolder; it
 * extends the sender base directly, so it lacks the text and image flags.
 */
package com.sl.whale.module.letter.model

import com.sl.whale.module.letter.chat.viewholder.MessageTextImageLinkViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = MessageTextImageLinkViewHolder::class)
class MessageTextImageLinkVO : BaseSecretMessageVO() {

    var cardId: String = ""

    var imageUrl: String? = null

    var contentText: String? = null

    var schemeUrl: String? = null

    var linkHandlerText: String? = null

}
