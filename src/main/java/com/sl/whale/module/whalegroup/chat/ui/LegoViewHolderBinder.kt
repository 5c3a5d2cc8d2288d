/*
 * Attaches click, long-press, play and impression callbacks to each chat list view holder as it is
 * created, so that user actions on a card reach the owning fragment. onCreate first gives holders
 * derived from the common chat base holder the shared sender-status, avatar and long-press
 * handlers, then a type switch adds card-specific listeners. Most card listeners act first (toggle
 * playback, send a like, navigate to a URL) and then build track params from the card bean plus
 * the fragment's track map and report a click or impression. Handler objects receive this binder
 * and reach the fragment through it.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupProductNotificationBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupTextNotificationBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupBarrageReplyBackBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupCommentReplyBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notice.WhaleGroupNoticeViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupProductNotificationViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupTextNotificationViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.product.WhaleGroupBaseProductCardViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.WhaleGroupBaseBarrageShareBackViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.WhaleGroupBaseCommentShareBackViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.voice.WhaleGroupBaseVoiceViewHolder
import com.selvanix.music.component.viewbinder.OnItemImpressionListener
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

/**
 * Binder passed to the lego list as its holder listener; fragment is a public val so the handler
 * classes built with this binder can reach the fragment's view models and tracking methods.
 */
class LegoViewHolderBinder(
    val fragment: WhaleGroupChatFragment
) : OnLegoViewHolderListener {

    /**
     * ViewHolder创建时回调
     */
    override fun onCreate(holder: ILegoViewHolder) {
        // This check is separate from the when below, so a holder that is both a chat base holder
        // and one of the card types gets both sets of listeners.
        if (holder is AbsWhaleGroupChatBaseViewHolder<*, *>) {
            // Each holder gets its own handler instances, and all of them point back to this
            // binder.
            holder.onSenderStatusIconClick = ResendDialogHandler(this)

            holder.onAvatarLongClick = AtMentionHandler(this)

            holder.onAvatarClick = AvatarClickHandler(this)

            holder.onLongClickClick = LongClickRecorder(this)
        }

        // Only the first matching branch runs, so if one listed type extended another, the branch
        // written earlier would win. Holders that match no branch get no card listeners.
        when (holder) {
            // 推品卡片
            is WhaleGroupBaseProductCardViewHolder -> {
                holder.setOnItemImpress(ProductImpressHandler(this))
                holder.setOnPlayClickListener(ProductPlayHandler(this))
                holder.setLikeIconListener(ProductLikeHandler(this))
                holder.setClickListener(ProductClickHandler(this))
            }

            // 商品通知
            is WhaleGroupProductNotificationViewHolder -> {
                holder.setMOnClickListener(object : WhaleGroupProductNotificationViewHolder.OnViewHolderClick {
                    override fun clickProduct(data: WhaleGroupProductNotificationBean) {
                        Navigator.from(data.productImage)
                            .navigate()
                    }
                })
            }

            // 弹幕以及弹幕回复
            is WhaleGroupBaseBarrageShareBackViewHolder -> {
                holder.setMPlayIconClickListener {
                    // The bean must implement ChatCardPlayableInterface, or this cast throws.
                    // Playback is toggled before the play click is reported.
                    fragment.mWhaleMediaControlViewModel.togglePlayback(it as ChatCardPlayableInterface)
                    val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                    fragment.trackClick("点击弹幕播放", params)
                }
                holder.setMLikeClickListener {
                    // If there is no group info or no group id, orEmpty gives an empty string
                    // instead of null, and the like is still sent.
                    val groupId = fragment.groupViewModel.getGroupInfo()
                        ?.groupId.orEmpty()

                    // Barrage cards pass 3 as the first argument and comment-share cards pass 2;
                    // the publisher id is converted with toString, and the last argument is empty
                    // in both.
                    fragment.chatViewModel.sendLike(
                        3,
                        groupId,
                        it.publisherId.toString(),
                        it.content,
                        ""
                    )
                    // The reply bean is tested first, so replies get comment-style params and
                    // reply event names. Every other barrage bean falls through to share params.
                    if (it is WhaleGroupBarrageReplyBackBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(it, fragment.getTrackMap())
                        fragment.trackClick("回复弹幕卡片_点击点赞", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                        fragment.trackClick("点击弹幕点赞", params)
                    }
                }

                // Impressions use the same reply/non-reply split as likes. The position argument
                // is ignored.
                holder.setOnItemImpress { data, _ ->
                    if (data is WhaleGroupBarrageReplyBackBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(data, fragment.getTrackMap())
                        fragment.trackImpress("回复弹幕卡片曝光", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(data, fragment.getTrackMap())
                        fragment.trackImpress("弹幕卡片曝光", params)
                    }
                }

                // navigate() is called before the params are built, so the click is only reported
                // after navigation returns.
                holder.setMLinkButtonClickListener {
                    Navigator.from(it.url)
                        .navigate()
                    if (it is WhaleGroupBarrageReplyBackBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(it, fragment.getTrackMap())
                        fragment.trackClick("回复弹幕卡片_点击看评论", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                        fragment.trackClick("点击上屏听", params)
                    }
                }
                holder.setMShareProductClickListener {
                    // When sharedProduct is null, the safe call passes a null url to
                    // Navigator.from. This listener always reports with share params, whatever the
                    // bean type.
                    Navigator.from(it.sharedProduct?.url)
                        .navigate()
                    val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                    fragment.trackClick("点击弹幕卡片", params)
                }
            }

            is WhaleGroupBaseCommentShareBackViewHolder -> {
                // Comment-share cards repeat the barrage pattern. Reply beans are detected with
                // WhaleGroupCommentReplyBaseBean and get their own event names.
                holder.setMLikeClickListener {
                    val groupId = fragment.groupViewModel.getGroupInfo()
                        ?.groupId.orEmpty()

                    fragment.chatViewModel.sendLike(
                        2,
                        groupId,
                        it.publisherId.toString(),
                        it.content,
                        ""
                    )
                    // 回复卡片--点击
                    if (it is WhaleGroupCommentReplyBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(it, fragment.getTrackMap())
                        fragment.trackClick("回复评论卡片_点击点赞", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                        fragment.trackClick("点击回流评论点赞", params)
                    }
                }
                // 曝光事件上报
                holder.setOnItemImpress { data, _ ->
                    if (data is WhaleGroupCommentReplyBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(data, fragment.getTrackMap())
                        fragment.trackImpress("回复评论卡片曝光", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(data, fragment.getTrackMap())
                        fragment.trackImpress("回流评论卡片曝光", params)
                    }
                }
                holder.setMLinkButtonClickListener {
                    Navigator.from(it.url)
                        .navigate()
                    // 回复卡片--点击
                    if (it is WhaleGroupCommentReplyBaseBean) {
                        val params = TrackParamsBuilder.buildShareCommentParams(it, fragment.getTrackMap())
                        fragment.trackClick("回复评论卡片_点击看评论", params)
                    } else {
                        val params = TrackParamsBuilder.buildShareParams(it, fragment.getTrackMap())
                        fragment.trackClick("点击回流评论看评论", params)
                    }
                }
                // Unlike the barrage branch, which uses an inline lambda, the share-product click
                // here goes to a dedicated handler.
                holder.setMShareProductClickListener(ShareCardClickHandler(this))
            }

            is WhaleGroupBaseVoiceViewHolder -> {
                // Voice cards get only a view click handler from this binder.
                holder.setMViewClickListener(VoiceCardClickHandler(this))
            }


            // 群公告
            is WhaleGroupNoticeViewHolder -> {
                // 点击公告URL
                holder.mUrlClickListener = ChatNoticeUrlListener(this)
                // The impression listener is set as a property, not through a setter like the
                // other branches, and its data type parameter is Any?.
                holder.mOnItemImpressionListener = NoticeImpressionListener<Any?>(this)
            }

            // 文字通知
            is WhaleGroupTextNotificationViewHolder -> {
                // The listener ignores view, position and data. It reports through
                // UtTrackHelper.commitClickTrack with the fragment's global params, not through
                // the fragment's trackImpress.
                holder.setMOnItemImpressionListener(object : OnItemImpressionListener<WhaleGroupTextNotificationBean> {
                    override fun onItemImpress(v: View?, position: Int, data: WhaleGroupTextNotificationBean?) {
                        // 上报活跃达标消息曝光
                        UtTrackHelper.commitClickTrack(
                            "群聊天室页",
                            "活跃达标消息曝光",
                            fragment.getGlobalParams()
                        )
                    }
                })
            }

            else -> Unit
        }
    }

}
