package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import android.os.Bundle
import android.view.View
import com.alibaba.xlab.im.adapter.medialoader.WhaleGroupMediaPlayer
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageBean
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView

/**
 * An image message: the local file while it is being sent, else the image's media url. Sender and
 * receiver subclasses differ only in isSender.
 */
abstract class WhaleGroupChatImageViewHolder : AbsWhaleGroupChatBaseViewHolder<WhaleGroupChatImageBean, Any>() {

    private var imageView: RemoteImageView? = null
    private val config = ImageOptions()

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_image_send_item else R.layout.whale_group_chat_image_receive_item
    }

    override fun onContentViewCreated(contentView: View) {
        imageView = contentView.findViewById(R.id.whaleGroupChatItemImage)
    }

    override fun internalBindData(data: WhaleGroupChatImageBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        if (data.width > 0 && data.height > 0) {
            config.width = data.width
            config.height = data.height
        }
        val local = data.localPath
        // A sent image shows its local file; else the media id becomes an authorised url.
        val uri = if (!local.isNullOrEmpty()) ImageLoaderFacade.fileUri(local)
        else WhaleGroupMediaPlayer.transferMediaIdToAuthAudioUrl(data.mediaId ?: "", data.conversationId, data.msgId)
        imageView?.let { ImageLoaderFacade.display(it, uri, config) }
    }

    /** Image messages are type "2". */
    override fun getType(): String = "2"
}
