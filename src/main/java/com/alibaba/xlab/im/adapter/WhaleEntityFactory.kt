/*
 * Converts objects from the AIM SDK (users, messages, conversations) into the XIM entity types,
 * and converts outgoing XIM message content back into AIM content. Each inbound entity is tagged
 * with the caller's bizType. The list converters hand each element to the single-item converters.
 * toConvEntity builds on toUserIdEntity for the owner, members and admins, and on toMessageEntity
 * for the last message. Apart from a constant log tag there is no shared state, so the methods can
 * be called in any order.
 */
package com.alibaba.xlab.im.adapter

import com.alibaba.android.ark.AIMConvStatus
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgAudioContent
import com.alibaba.android.ark.AIMMsgAudioType
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.android.ark.AIMMsgImageCompressType
import com.alibaba.android.ark.AIMMsgImageContent
import com.alibaba.android.ark.AIMMsgImageFileType
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.android.ark.AIMUserId
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.entity.XIMConvStatus
import com.alibaba.xlab.library.xim.entity.XIMMessageAudioContent
import com.alibaba.xlab.library.xim.entity.XIMMessageContentEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.alibaba.xlab.library.xim.entity.XIMMessageCustomContent
import com.alibaba.xlab.library.xim.entity.XIMMessageImageContent
import com.alibaba.xlab.library.xim.entity.XIMMessageSendStatus
import com.alibaba.xlab.library.xim.entity.XIMMessageTextContent
import com.alibaba.xlab.library.xim.entity.XIMUserIdEntity
import com.sl.whale.common.util.extension.safeToBoolean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.JsonHelper2
import com.sl.whale.module.whalegroup.edit.GroupEditHelper
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

object WhaleEntityFactory {

    /**
     * Used only by toNewMessageEntities, to log recalled messages.
     */
    private var logTag = "XIMWhaleEntityFactory"

    /**
     * UserId model转换
     */
    fun toUserIdEntity(aimUserId: AIMUserId, bizType: String): XIMUserIdEntity {
        // A null uid becomes an empty string, so the returned userId is never null.
        val entity = XIMUserIdEntity()

        entity.userId = aimUserId.uid.orEmpty()
        entity.bizType = bizType

        return entity
    }


    /**
     * 消息model 转换
     */
    fun toMessageEntity(aimMessage: AIMMessage, bizType: String): XIMWhaleMessageEntity {
        // The sender's profile is not taken from AIM sender fields. It is parsed from the JSON
        // stored under the "groupUserVO" extension key, and a missing key yields an empty string.
        // The parse result is nullable, and every sender field below has a fallback for that case.
        val extStr = aimMessage?.extension?.get("groupUserVO") ?: ""
        val extend =  JsonHelper2.instance.fromJson(extStr, WhaleGroupUserVO::class.java)
        val entity = XIMWhaleMessageEntity()

        entity.msgId = aimMessage.mid.orEmpty()
        entity.localMsgId = aimMessage.localid.orEmpty()
        entity.conversationId = aimMessage.cid.orEmpty()

        entity.createdAt = aimMessage.createdAt
        entity.isRead = aimMessage.isRead

        //sender
        val sender = XIMWhaleUserEntity()
        // When no profile was parsed, userId becomes "", level 0 is passed to toLevel, gender
        // becomes 0, and avatar and name stay null.
        sender.userId = extend?.userId ?: ""
        sender.bizType = bizType
        sender.userAvatar = extend?.headFile
        sender.role = GroupEditHelper.GroupLevelManager.toLevel(extend?.level ?: 0)
        sender.userName = extend?.name
        sender.gender = extend?.gender ?: 0
        entity.sender = sender

        //ext & userext & localext
        entity.extension = aimMessage.extension
        entity.userExtension = aimMessage.userExtension
        entity.localExtension = aimMessage.localExtension

        //content
        val c = XIMMessageContentEntity()
        val aimMessageContent = aimMessage.content

        // 发送状态
        entity.sendStatus = when (aimMessage.status) {
            AIMMsgSendStatus.SEND_STATUS_SENDING -> XIMMessageSendStatus.SEND_STATUS_SENDING
            AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS -> XIMMessageSendStatus.SEND_STATUS_SENT_SUCCESS
            AIMMsgSendStatus.SEND_STATUS_SEND_FAIL -> XIMMessageSendStatus.SEND_STATUS_SEND_FAIL
            else -> XIMMessageSendStatus.SEND_STATUS_UNKNOWN
        }

        val contentType = aimMessageContent?.contentType
        // Checking both values lets the branches use aimMessageContent without null checks.
        // Content types not listed fall into the empty else branch.
        if (aimMessageContent != null && contentType != null) {
            when(contentType) {
                AIMMsgContentType.CONTENT_TYPE_TEXT -> {
                    c.contentType = XIMMessageContentType.CONTENT_TYPE_TEXT

                    //TextContent
                    val textMessageContent = XIMMessageTextContent()
                    textMessageContent.text = aimMessageContent.textContent?.text

                    //set content
                    c.textContent = textMessageContent
                }
                AIMMsgContentType.CONTENT_TYPE_IMAGE -> {
                    c.contentType = XIMMessageContentType.CONTENT_TYPE_IMAGE
                    //ImageContent
                    val im = XIMMessageImageContent()
                    im.localPath = aimMessageContent.imageContent?.localPath
                    im.originalUrl = aimMessageContent.imageContent?.originalUrl
                    im.thumbnailUrl = aimMessageContent.imageContent?.thumbnailUrl
                    im.mediaId = aimMessageContent.imageContent?.mediaId
                    // The image's localId comes from the message's localid, not from the image
                    // content.
                    im.localId = aimMessage.localid
                    im.uploadPath = aimMessageContent.imageContent?.uploadPath
                    // Width and height fall back to 0 when the image content is missing. The path
                    // and URL fields stay null instead.
                    im.width = aimMessageContent.imageContent?.width ?: 0
                    im.height = aimMessageContent.imageContent?.height ?: 0

                    //set content
                    c.imageContent = im
                }
                AIMMsgContentType.CONTENT_TYPE_AUDIO -> {
                    c.contentType = XIMMessageContentType.CONTENT_TYPE_AUDIO

                    //AudioContent
                    val a = XIMMessageAudioContent()
                    a.duration = aimMessageContent?.audioContent?.duration ?: 0

                    a.localId = aimMessage.localid
                    // mediaId falls back to "", while the paths and url may stay null.
                    a.mediaId = aimMessageContent?.audioContent?.mediaId ?: ""
                    a.localPath = aimMessageContent?.audioContent?.localPath
                    a.uploadPath = aimMessageContent?.audioContent?.uploadPath
                    a.url = aimMessageContent?.audioContent?.url


                    //set audio content
                    c.audioContent = a
                }
                AIMMsgContentType.CONTENT_TYPE_CUSTOM -> {
                    c.contentType = XIMMessageContentType.CONTENT_TYPE_CUSTOM

                    //setCustomContent
                    val customContent = XIMMessageCustomContent()
                    // The payload is decoded as UTF-8 text, and missing binaryData gives "".
                    // toAimMsgContent encodes data with UTF-8 too, so text such as "{}" survives
                    // the round trip unchanged.
                    customContent.data = String(aimMessageContent.customContent?.binaryData ?: ByteArray(0))
                    customContent.title = aimMessageContent.customContent?.title ?: ""
                    customContent.type = aimMessageContent.customContent?.type ?: 0
                    customContent.summary = aimMessageContent.customContent?.summary ?: ""
                    c.customContent = customContent
                }
                else -> {
                }
            }
        }
        entity.content = c

        return entity
    }
    /**
     * 消息model 转换（列表）
     */
    fun toMessageEntities(msgs: List<AIMMessage>?, bizType: String): List<XIMWhaleMessageEntity> {
        // A null input list gives an empty list, and the input order is kept.
        val entities = mutableListOf<XIMWhaleMessageEntity>()

        msgs?.forEach { m ->
            entities.add(toMessageEntity(m, bizType))
        }

        return entities
    }

    /**
     * 消息model 转换（批量新消息）
     */
    fun toNewMessageEntities(newMsgs: List<AIMNewMessage>?, bizType: String): List<XIMWhaleMessageEntity> {
        val entities = mutableListOf<XIMWhaleMessageEntity>()

        // Entries whose msg is null are skipped, so the result can be shorter than the input.
        // Recalled messages are logged but still converted.
        newMsgs?.forEach { nm ->
            val m = nm.msg
            if (m != null) {
                if (m.isRecall) {
                    XIMLogger.debug(logTag) { "convertNewMessages isrecall = true msg = $m" }
                }
                entities.add(toMessageEntity(m, bizType))
            }
        }

        return entities
    }


    /**
     * 会话model 转换
     */
    fun toConvEntities(convs: List<AIMConversation>?, bizType: String): List<XIMWhaleConvEntity> {
        // A null list gives an empty list, with the order kept.
        val entities = mutableListOf<XIMWhaleConvEntity>()

        convs?.forEach { c ->
            entities.add(toConvEntity(c, bizType))
        }

        return entities
    }

    fun toConvEntity(conv: AIMConversation, bizType: String): XIMWhaleConvEntity {
        val entity = XIMWhaleConvEntity()

        // Extension values win over the AIM fields. For example, an extension with "groupName"="A"
        // and a title of "B" gives a title of "A". When "groupId" is absent, groupId is "".
        val groupName = conv?.extension?.get("groupName") ?: conv.title
        val groupHeadImg = conv?.extension?.get("groupCover") ?: conv?.icon
        val groupId = conv?.extension?.get("groupId") ?: ""
        val conversationId = conv.cid
        entity.groupId = groupId
        entity.conversationId = conversationId
        entity.title = groupName
        entity.icon = groupHeadImg
        entity.createdAt = conv.createdAt
        entity.modifyTime = conv.modifyTime
        entity.bizType = bizType
        entity.memberCount = conv.memberCount
        entity.draft = conv.draft

        // Mute comes from the "mute" key in userExtension, parsed by safeToBoolean. When the key
        // is absent, mute is false.
        val quiteStr = conv?.userExtension?.get("mute")
        val isQuite = if (quiteStr != null) {
            quiteStr.safeToBoolean()
        } else {
            false
        }
        entity.mute = isQuite

        entity.extension = conv.extension
        entity.userExtension = conv.userExtension

        // The unread count comes from redPoint, with 0 when it is null.
        val unreadCount = conv?.redPoint ?: 0
        entity.unreadCount = unreadCount
        // Falls back to "" when the extension has no "groupOwnerAvatar".
        entity.groupOwnerAvatarUrl = conv?.extension?.get("groupOwnerAvatar") ?: ""

        entity.topRank = conv.topRank

        //owner
        entity.owner = toUserIdEntity(conv.ownerUid, bizType)

        //memberids
        val memberids = arrayListOf<XIMUserIdEntity>()
        conv.userids?.forEach {
            memberids.add(toUserIdEntity(it, bizType))
        }
        entity.memberIds = memberids

        //adminids
        val adminids = arrayListOf<XIMUserIdEntity>()
        conv.admins?.forEach {
            adminids.add(toUserIdEntity(it, bizType))
        }
        entity.adminIds = adminids

        //last message
        if(conv.lastMsg != null) {
            val lastMessage = toMessageEntity(conv.lastMsg, bizType)
            entity.lastMessage = lastMessage
        }

        //status
        entity.convStatus = when (conv.status) {
            AIMConvStatus.CONV_STATUS_UNKNOW -> XIMConvStatus.CONV_STATUS_UNKNOW
            AIMConvStatus.CONV_STATUS_NORMAL -> XIMConvStatus.CONV_STATUS_NORMAL
            AIMConvStatus.CONV_STATUS_HIDE -> XIMConvStatus.CONV_STATUS_HIDE
            AIMConvStatus.CONV_STATUS_DISMISSED -> XIMConvStatus.CONV_STATUS_DISMISSED //群已被解散
            AIMConvStatus.CONV_STATUS_KICKED -> XIMConvStatus.CONV_STATUS_KICKED //被踢出群
            AIMConvStatus.CONV_STATUS_OFFLINE -> XIMConvStatus.CONV_STATUS_OFFLINE //不在线
            else -> XIMConvStatus.CONV_STATUS_UNKNOW
        }
        return entity
    }

    /**
     * 消息内容转换
     */
    fun toAimMsgContent(msgContentEntity: XIMMessageContentEntity) : AIMMsgContent {
        // Builds the AIM content for an outgoing message from the XIM content, copying only the
        // fields named in each branch. Image and audio mediaId, and image width and height, are
        // not carried over. A content type not listed gives CONTENT_TYPE_UNKNOW with no
        // sub-content set.
        val aimContent = AIMMsgContent()
        when(msgContentEntity.contentType) {
            XIMMessageContentType.CONTENT_TYPE_TEXT -> {
                aimContent.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT

                val textContent = AIMMsgTextContent()
                textContent.text = msgContentEntity.textContent?.text
                aimContent.textContent = textContent
            }

            XIMMessageContentType.CONTENT_TYPE_IMAGE -> {
                aimContent.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE

                val image = AIMMsgImageContent()
                // Every outgoing image is labelled as a compressed JPEG with the mime type
                // image/jpeg, whatever file localPath points to.
                image.fileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG
                image.mimeType = "image/jpeg"
                image.localPath = msgContentEntity.imageContent?.localPath
                image.uploadPath = msgContentEntity.imageContent?.uploadPath
                image.originalUrl = msgContentEntity.imageContent?.originalUrl
                image.thumbnailUrl = msgContentEntity.imageContent?.thumbnailUrl
                image.type = AIMMsgImageCompressType.IMAGE_COMPRESS_TYPE_COMPRESS
                aimContent.imageContent = image
            }

            XIMMessageContentType.CONTENT_TYPE_AUDIO -> {
                aimContent.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO

                val audio = AIMMsgAudioContent()
                // Every outgoing audio clip is labelled audio/mp4 with AUDIO_TYPE_UNKNOWN.
                // Duration falls back to 0.
                audio.mimeType = "audio/mp4"
                audio.audioType = AIMMsgAudioType.AUDIO_TYPE_UNKNOWN
                audio.localPath = msgContentEntity.audioContent?.localPath
                audio.uploadPath = msgContentEntity.audioContent?.uploadPath
                audio.url = msgContentEntity.audioContent?.url
                audio.duration = msgContentEntity.audioContent?.duration ?: 0
                aimContent.audioContent = audio
            }

            XIMMessageContentType.CONTENT_TYPE_CUSTOM -> {
                aimContent.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
                val custom = AIMMsgCustomContent()
                custom.type = msgContentEntity.customContent?.type ?: 0
                // data is encoded as UTF-8, the reverse of the decoding in toMessageEntity. Null
                // data leaves binaryData null rather than empty.
                custom.binaryData = msgContentEntity.customContent?.data?.toByteArray()
                custom.title = msgContentEntity.customContent?.title
                custom.summary = msgContentEntity.customContent?.summary
                aimContent.customContent = custom
            }
            else -> {
                aimContent.contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW
            }
        }

        return aimContent
    }
}
