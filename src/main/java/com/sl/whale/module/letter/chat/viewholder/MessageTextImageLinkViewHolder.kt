/*
 * Renders a chat message with text, an optional picture and an optional link button, plus the
 * sender's avatar, online marker and optional timestamp. initView inflates the layout once and
 * wires click handlers that read the data field at click time, so they act on whichever item was
 * bound last. bindData stores the item, then shows or hides each optional part; the link row and
 * the picture are each hidden when their URL is empty.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.model.MessageTextImageLinkVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.unsafeLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = MessageTextImageLinkVO::class)
public class MessageTextImageLinkViewHolder : ILegoViewHolder {

    /**
     * Set by bindData and read by the click handlers, so before the first bind it is null and the
     * avatar click does nothing.
     */
    private var data: MessageTextImageLinkVO? = null

    private var avatarIv: RemoteImageView? = null
    private var contentImgIv: RemoteImageView? = null
    private var timeTv: TextView? = null
    private var contentTv: TextView? = null
    private var handlerArrowView: View? = null
    private var handlerView: TextView? = null
    private var dividerView: View? = null
    private var userOnlineIcon: ImageView? = null

    /**
     * Built on first use from a dimension resource and kept for all binds; avatars load as squares
     * of that pixel size.
     */
    private val avatarConfig: ImageLoadConfig by unsafeLazy {
        val context = ContextUtil.getContext()
        ImageLoadConfig.Builder.forSquareSize(context.resources.getDimensionPixelSize(R.dimen.whale_message_text_link_item_avatar_size)).build()
    }

    /**
     * Null until a picture is first shown; then holds the size measured on that first layout and
     * is reused for every later bind of this holder.
     */
    private var contentImgConfig: ImageLoadConfig? = null


    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_message_text_image_link_item, parent, false)
        avatarIv = view.findViewById(R.id.messageTextLinkAvatar)
        contentImgIv = view.findViewById(R.id.messageTextLinkImage)
        timeTv = view.findViewById(R.id.messageTextLinkTime)
        contentTv = view.findViewById(R.id.messageTextLinkTextContent)
        handlerView = view.findViewById(R.id.messageTextLinkHandler)
        handlerArrowView = view.findViewById(R.id.messageTextLinkHandlerArrow)
        dividerView = view.findViewById(R.id.messageTextLinkDivider)
        userOnlineIcon = view.findViewById(R.id.whale_chat_receive_online_icon)

        // The link label and its arrow record the same click event and open the same schemeUrl.
        handlerView?.clickWithTrigger {
            track()
            Navigator.from(data?.schemeUrl).jump()
        }
        handlerArrowView?.clickWithTrigger {
            track()
            Navigator.from(data?.schemeUrl).jump()
        }
        // Acts only when the bound item has a userId; it records the avatar click with that id and
        // opens the user page with it as targetId.
        avatarIv?.setOnClickListener {
            val userId = data?.userId
            userId?.let {
                val map = HashMap<String, String>()
                map.put("refer_user_id", it)
                UtTrackHelper.commitTrack("私信列表页_聊天页", "点击头像", map)
                Navigator.from("expectopatronum://userDetailPage").withString("targetId", it).jump()
            }
        }
        return view
    }

    /**
     * A missing url, user id or card id is sent as an empty string, so the map holds no nulls.
     */
    private fun track() {
        val map = HashMap<String, String>()
        map.put("url", data?.schemeUrl ?: "")
        map.put("refer_user_id", data?.userId ?: "")
        map.put("skin_id", data?.cardId ?: "")
        UtTrackHelper.commitTrack("私信列表页_聊天页", "点击消息", map)
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // An item of any other type is ignored and leaves the previous content on screen.
        if (data !is MessageTextImageLinkVO) {
            return
        }

        this.data = data

        if (data.showMsgTime) {
            // gmtCreate is divided by 1000 before formatting, e.g. 5000 becomes 5.
            timeTv?.text = TimeFormatter.formatRelativeTime(data.gmtCreate / 1000)
            timeTv?.visibility = View.VISIBLE
        } else {
            timeTv?.visibility = View.GONE
        }
        contentTv?.text = data.contentText
        // A null or empty schemeUrl hides the arrow, divider and label together, so no link
        // remains; otherwise the label falls back to a fixed text when linkHandlerText is empty.
        if (TextUtils.isEmpty(data.schemeUrl)) {
            handlerArrowView?.visibility = View.GONE
            dividerView?.visibility = View.GONE
            handlerView?.visibility = View.GONE
        } else {
            handlerArrowView?.visibility = View.VISIBLE
            dividerView?.visibility = View.VISIBLE
            handlerView?.visibility = View.VISIBLE
            handlerView?.text = if (TextUtils.isEmpty(data.linkHandlerText)) "去看看" else data.linkHandlerText
        }

        ImageLoaderFacade.display(avatarIv, data.userLogo, avatarConfig)
        handleContentImage(data)
        handleOnlineIcon(data)
    }

    private fun handleOnlineIcon(data: MessageTextImageLinkVO) {
        if (data.onlineStatus) {
            userOnlineIcon?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between online and offline users.
            userOnlineIcon?.visibility = View.INVISIBLE
        }
    }

    private fun handleContentImage(data: MessageTextImageLinkVO) {
        //处理配图
        if (TextUtils.isEmpty(data.imageUrl)) {
            contentImgIv?.visibility = View.GONE
        } else {
            contentImgIv?.visibility = View.VISIBLE
            // Posted to the view's queue so the size is read after the pending layout pass, not
            // right after the view becomes visible.
            contentImgIv?.post {
                if (null == contentImgConfig) {
                    val width = contentImgIv?.width ?: DensityUtil.getScreenWidth()
                    val height = contentImgIv?.height ?: DensityUtil.getScreenHeight()
                    contentImgConfig = ImageLoadConfig.Builder.forSize(width, height).build()
                }
                ImageLoaderFacade.display(contentImgIv, data.imageUrl, contentImgConfig)
            }
        }
    }
}
