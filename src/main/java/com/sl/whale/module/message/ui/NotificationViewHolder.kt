/*
 * Renders one NotificationVO as a row in a message list; the LegoViewHolder annotation ties this
 * holder to that bean type. initView must run first: it inflates the layout, caches every child
 * view and builds the avatar and cover image options, all of which bindData reads. bindData fills
 * the shared header (avatar, red dot, title, time), wires the row and avatar clicks, and then
 * calls showNotification. showNotification hides every optional section through resetViewStatus
 * and then reveals the subset chosen by the notification's priority. Row views are reused across
 * items, so that reset is what keeps one item's sections from showing on the next.
 */
package com.sl.whale.module.message.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setMargin
import com.sl.whale.module.common.view.widget.CommonOnItemClickListener
import com.sl.whale.module.message.model.BaseMessageVO
import com.sl.whale.module.message.model.NotificationVO
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.util.DensityUtil

/**
 * 系统通知
 */
@LegoViewHolder(bean = NotificationVO::class)
class NotificationViewHolder : BaseMsgViewHolder() {

    /**
     * Header views shared by every notification type; several priority branches below overwrite
     * their content or visibility after bindData has set them.
     */
    private var mMessageUserAvatar: RemoteImageView? = null
    private var mMessageName: TextView? = null
    private var mMessageCreateTime: TextView? = null
    private var mTextDescription: TextView? = null
    private var mCommonOnClickListener: CommonOnItemClickListener? = null
    private var mNotificationItemLayout: View? = null


    //关注消息
    private var mNotificationFollow: View? = null
    //帧视频封面模块
    private var mNotificationFavLayout: View? = null
    /**
     * Cover block: a thumbnail, a caption taken from remark, and a comment line that only priority
     * 1002 uses.
     */
    private var mNotificationFavVideoCover: RemoteImageView? = null
    private var mNotificationFavVideoName: TextView? = null
    private var mNotificationFavCommentText: TextView? = null

    /**
     * Tag chip and "bottle from" source line; resetViewStatus and hideBottleFrom keep these hidden
     * unless a bottle branch turns them on.
     */
    private var mTagLayout: LinearLayout? = null
    private var mTagView: TextView? = null
    private var mBottleFrom: TextView? = null
    private var mBottleIcon: ImageView? = null
    private var mTimeDot: TextView? = null
    private var mMiddleContentLayout: LinearLayout? = null


    /**
     * Bottle image slot; priority 1013 also uses it to show a topic icon in place of the avatar.
     */
    private var mNotificationBottleImg: ImageView? = null
    private var mNotificationBottleButton: View? = null
    private var mNotificationBottleTips: TextView? = null

    //帧弹幕
    private var mLayoutFav: View? = null
    private var mNotificationFavBarrageImg: ImageView? = null

    //帧话题
    private var mLayoutTopic: View? = null
    private var mTopicWorks: TextView? = null
    private var mTopicBarrage: TextView? = null

    //图像配置
    private var mAvatarImageConfig: ImageOptions? = null
    /**
     * Both ImageOptions are created once in initView: avatars at 40dp square and covers at 80dp
     * square.
     */
    private var mCoverImageConfig: ImageOptions? = null


    /**
     * Stores the outer item listener; the row click calls it last, after the holder's own
     * handling.
     */
    fun setCommonClickListener(listener: CommonOnItemClickListener) {
        mCommonOnClickListener = listener
    }


    /**
     * Ignores any data that is not a NotificationVO. The red dot is visible only when displayType
     * is 0, and it uses INVISIBLE rather than GONE. Header text is set before showNotification
     * runs, so branches such as 1012 and 1014 can replace the name afterwards.
     */
    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        if (data is NotificationVO) {

            //赋予基类数据
            mBaseMessage = data

            //头像设置
            ImageLoaderFacade.display(mMessageUserAvatar, data.getAvatar(), mAvatarImageConfig)

            //小红点设置
            mMessageRedDot?.visibility = if (data.displayType == 0) View.VISIBLE else View.INVISIBLE

            //评论者用户名设置
            mMessageName?.text = data.getTitle()

            //评论时间设置
            mMessageCreateTime?.text = data.getExtraText()

            //item点击事件设置
            mRootView?.clickWithTrigger(1000L) {
                // Order on click: readMessage is called first, then the type-specific layout is
                // rebuilt from the same data, and only then is the external listener told, with
                // the adapter position captured at bind time.
                readMessage()
                showNotification(data)
                mCommonOnClickListener?.onClick(it, data, position)
            }

            //个性信息跳转
            mMessageUserAvatar?.setOnClickListener {
                // The avatar and the name share one target; see navToUser for how the user id is
                // chosen.
                navToUser(data)
            }
            mMessageName?.setOnClickListener {
                navToUser(data)
            }

            // 按通知类型显示内容
            showNotification(data)
        }

    }


    /**
     * For priority 1014 the id comes from the bottle sender's userId string. A missing string
     * falls back to "-1", so the check below skips navigation; for example "123" becomes 123L and
     * opens that user's page. For every other priority the value of getMessageType() is used as
     * the id.
     */
    private fun navToUser(data: NotificationVO) {
        val userId = when (data.priority) {
            1014 -> {
                CountFormatter.parseLong(data.extInfo?.bottleInfo?.userInfo?.userId ?: "-1")
            }
            else -> {
                data.getMessageType()
            }
        }
        // Navigation happens only when an id other than -1 was found; the page source tag is
        // always the notification page.
        if (userId != -1L) {
            Navigator.from("expectopatronum://userDetailPage")
                    .put("targetId", userId)
                    .put("from", "Page_消息页通知页")
                    .navigate()
        }

    }

    /**
     * The time dot, source text and bottle icon are always shown or hidden together, so they stay
     * consistent.
     */
    private fun showBottleFrom(from: String?) {
        mTimeDot?.visibility = View.VISIBLE
        mBottleFrom?.visibility = View.VISIBLE
        mBottleIcon?.visibility = View.VISIBLE
        mBottleFrom?.text = from
    }

    private fun hideBottleFrom() {
        mTimeDot?.visibility = View.GONE
        mBottleFrom?.visibility = View.GONE
        mBottleIcon?.visibility = View.GONE
    }

    /**
     * 获取扔瓶子内容
     */
    private fun bindBottleFrom(notification: NotificationVO, needDefaultText: Boolean) {
        // An empty fromMsg either shows the default drift-bottle string (when needDefaultText is
        // true) or hides the source line. Priority 1001/1010 bottle items pass true, and 1014
        // passes false.
        if (TextUtils.isEmpty(notification.extInfo?.bottleInfo?.data?.fromMsg)) {
            if (needDefaultText) {
                showBottleFrom(ResourceUtils.getString2(R.string.whale_message_comment_from_drift_bottle))
            } else {
                hideBottleFrom()
            }
        } else {
            showBottleFrom(notification.extInfo?.bottleInfo?.data?.fromMsg ?: ResourceUtils.getString2(R.string.whale_message_comment_from_drift_bottle))
        }
    }

    /**
     * The reset must come first because the branches below only turn views on; anything a branch
     * leaves alone keeps the hidden or default state set by resetViewStatus.
     */
    private fun showNotification(notification: NotificationVO) {

        resetViewStatus()

        // By default the description shows link. The 1013 and else branches may show summary here
        // instead when link is empty.
        if (!notification.link.isNullOrEmpty()) {
            mTextDescription?.visibility = View.VISIBLE
            mTextDescription?.text = notification.link
        } else {
            mTextDescription?.visibility = View.GONE
        }

        // setBottleTag receives the description view and link for every info type except BOTTLE.
        if (notification.infoType != BaseMessageVO.InfoType.BOTTLE) {
            setBottleTag(mTextDescription, notification.link)
        }

        // Each case reveals its own sections on top of the reset state; a priority not listed
        // falls into the else branch, which handles a generic text and optional thumbnail.
        when (notification.priority) {
            1001, 1010 -> {
                //如果是扔瓶子，需要显示记录者
                if (notification.infoType == BaseMessageVO.InfoType.BOTTLE) {
                    bindBottleFrom(notification, true)
                }
                // 1010 hides mLayoutFav and shows the barrage icon; 1001 does the reverse. Both
                // show the cover with its caption.
                if (notification.priority == 1010) {
                    mLayoutFav?.visibility = View.GONE
                } else {
                    mLayoutFav?.visibility = View.VISIBLE
                }

                //封面设置
                setVideoCover(notification)

                //如果是帧弹幕消息，需要显示弹幕图标
                mNotificationFavBarrageImg?.visibility = if (notification.priority == 1010) View.VISIBLE else View.GONE
            }
            // 1002 shows the comment line with the link text, but the thumbnail stays hidden from
            // the reset because setVideoCover is not called.
            1002 -> {
                mNotificationFavLayout?.visibility = View.VISIBLE
                mLayoutFav?.visibility = View.VISIBLE
                mNotificationFavCommentText?.visibility = View.VISIBLE
                mNotificationFavCommentText?.text = notification.link
            }
            // 1003 only reveals the follow view on top of the shared header.
            1003 -> mNotificationFollow?.visibility = View.VISIBLE

            // 1012 swaps the avatar for the bottle image and replaces the title with fromMsg, or
            // with the drift-bottle string when fromMsg is empty. The tips first get link, which
            // the status logic below may overwrite.
            1012 -> {
                mMessageUserAvatar?.visibility = View.GONE
                mNotificationBottleImg?.visibility = View.VISIBLE
                mNotificationBottleTips?.visibility = View.VISIBLE
                val from = notification.extInfo?.bottleInfo?.data?.fromMsg
                if (TextUtils.isEmpty(from)) {
                    mMessageName?.setText(R.string.whale_message_drift_bottle)
                } else {
                    mMessageName?.text = from
                }

                mNotificationBottleTips?.text = notification.link

                // Case trace: badgeCount 1 always uses the unopened bottle art, the cover and the
                // barrage icon, with zero margin. Tips show unReadMsg when extInfo.status is 0 and
                // readMsg otherwise.
                if (notification.badgeCount == 1) {
                    mNotificationBottleImg?.setBackgroundResource(R.drawable.ic_whale_notification_bottle_un_open)
                    if (notification.extInfo != null && notification.extInfo?.status == 0) {
                        mNotificationBottleTips?.text = notification.extInfo?.bottleInfo?.data?.unReadMsg
                    } else {
                        mNotificationBottleTips?.text = notification.extInfo?.bottleInfo?.data?.readMsg
                    }
                    setVideoCover(notification)
                    mNotificationFavBarrageImg?.visibility = View.VISIBLE
                    setMarginForMiddleContentLayout(0)
                } else {
                    // Case trace for other badge counts: status 0 gives unopened art, the bottle
                    // button, unReadMsg and zero margin. Any other status gives opened art, no
                    // button, readMsg and a 16dp margin. With a null extInfo, the tips keep the
                    // link text.
                    if (notification.extInfo != null) {
                        //设置文字
                        if (notification.extInfo?.status == 0) {
                            setMarginForMiddleContentLayout(0)
                            mNotificationBottleImg?.setBackgroundResource(R.drawable.ic_whale_notification_bottle_un_open)
                            mNotificationBottleButton?.visibility = View.VISIBLE
                            mNotificationBottleTips?.text = notification.extInfo?.bottleInfo?.data?.unReadMsg
                        } else {
                            setMarginForMiddleContentLayout(DensityUtil.dp2px(16f))
                            mNotificationBottleImg?.setBackgroundResource(R.drawable.ic_whale_notification_bottle_open)
                            mNotificationBottleButton?.visibility = View.GONE
                            mNotificationBottleTips?.text = notification.extInfo?.bottleInfo?.data?.readMsg
                        }
                    }
                }
            }

            // 1013 fills its text and works count only when a topic is present. It always replaces
            // the avatar with the topic icon and shows the cover without the caption.
            1013 -> {


                val topic = notification.topic

                if (topic != null) {
                    // Falls back to summary when link is null or empty; for example, link "" and
                    // summary "abc" shows "abc". A null summary becomes "", which leaves the
                    // description in whatever state the earlier link check set.
                    val text = (if (!notification.link.isNullOrEmpty()) {
                        notification.link
                    } else {
                         notification.summary
                    }) ?: ""
                    if (!text.isNullOrEmpty()) {
                        mTextDescription?.visibility = View.VISIBLE
                        mTextDescription?.text = text
                    }
                    // A null videoCount leaves the works label hidden. Otherwise the label is
                    // convertShowText of the count followed by the works suffix string.
                    val worksNum = topic.videoCount
                    if (worksNum != null) {
                        mTopicWorks?.visibility = View.VISIBLE
                        mTopicWorks?.text = convertShowText(worksNum.toInt()) + ResourceUtils.getString2(R.string.whale_message_notification_topic_works)
                    }
                    // The topic strip follows its two children, so it stays hidden when neither
                    // child was made visible.
                    mLayoutTopic?.visibility = if (mTopicWorks?.visibility == View.VISIBLE || mTopicBarrage?.visibility == View.VISIBLE)
                        View.VISIBLE
                    else
                        View.GONE
                }
                mMessageUserAvatar?.visibility = View.GONE
                mNotificationBottleImg?.visibility = View.VISIBLE
                mNotificationBottleImg?.setBackgroundResource(R.drawable.ic_msg_notification_topic)
                setVideoCover(notification, false)
            }

            // 1014 shows the bottle sender rather than the notification's own avatar and title.
            // The sender icon is loaded without mAvatarImageConfig, unlike the header avatar in
            // bindData.
            1014 -> {
                mNotificationBottleButton?.visibility = View.GONE
                mMessageUserAvatar?.visibility = View.VISIBLE
                mNotificationBottleImg?.visibility = View.GONE
                mNotificationBottleTips?.visibility = View.VISIBLE

                // The tag chip appears only for a non-empty tagMsg.
                if (TextUtils.isEmpty(notification.extInfo?.bottleInfo?.data?.tagMsg)) {
                    mTagLayout?.visibility = View.GONE
                } else {
                    mTagLayout?.visibility = View.VISIBLE
                    mTagView?.text = notification.extInfo?.bottleInfo?.data?.tagMsg ?: ""
                }

                bindBottleFrom(notification, false)

                mMessageName?.text = notification.extInfo?.bottleInfo?.userInfo?.name
                mNotificationBottleTips?.text = notification.extInfo?.bottleInfo?.data?.readMsg
                ImageLoaderFacade.display(mMessageUserAvatar, notification.extInfo?.bottleInfo?.userInfo?.userIcon)

                // The cover with its caption is shown, using the placeholder when there is no
                // thumbnail.
                setVideoCover(notification, true)
            }

            else -> {
                // Same link-then-summary fallback as 1013.
                mMessageUserAvatar?.visibility = View.VISIBLE
                val text = (if (!notification.link.isNullOrEmpty()) {
                    notification.link
                } else {
                    notification.summary
                }) ?: ""
                if (text.isNotEmpty()) {
                    mTextDescription?.visibility = View.VISIBLE
                    mTextDescription?.text = text
                }
                // Unlike setVideoCover, this branch uses no placeholder: an empty thumbnail keeps
                // the cover hidden, and the caption is shown only alongside a real image.
                if (notification.thumbnail.isNullOrEmpty()) {
                    mNotificationFavVideoCover?.visibility = View.GONE
                } else {
                    mNotificationFavLayout?.visibility = View.VISIBLE
                    mNotificationFavVideoCover?.visibility = View.VISIBLE
                    mNotificationFavVideoName?.visibility = View.VISIBLE
                    mNotificationFavVideoName?.text = notification.remark

                    ImageLoaderFacade.display(mNotificationFavVideoCover, notification.thumbnail, mCoverImageConfig)
                }
            }
        }
    }

    /**
     * Applies the margin through the setMargin extension, and only when the middle content view
     * exists.
     */
    private fun setMarginForMiddleContentLayout(margin: Int) {
        mMiddleContentLayout?.let { setMargin(it, margin) }
    }

    /**
     * Restores the baseline for a reused row: every optional section is GONE, the avatar is
     * visible, the row is not selected and the middle margin is zero. Branches like 1012 and 1013
     * hide the avatar or set a 16dp margin, so these values must be put back on every bind.
     */
    private fun resetViewStatus() {
        mNotificationFollow?.visibility = View.GONE
        mNotificationFavLayout?.visibility = View.GONE
        mLayoutFav?.visibility = View.GONE
        mNotificationFavVideoCover?.visibility = View.GONE
        mNotificationFavCommentText?.visibility = View.GONE
        mNotificationFavVideoName?.visibility = View.GONE
        mNotificationFavBarrageImg?.visibility = View.GONE
        mNotificationBottleButton?.visibility = View.GONE
        mNotificationBottleTips?.visibility = View.GONE
        mNotificationBottleImg?.visibility = View.GONE
        mMessageUserAvatar?.visibility = View.VISIBLE
        mTextDescription?.visibility = View.GONE
        mLayoutTopic?.visibility = View.GONE
        mTopicWorks?.visibility = View.GONE
        mTopicBarrage?.visibility = View.GONE
        mNotificationItemLayout?.isSelected = false
        mTagLayout?.visibility = View.GONE

        hideBottleFrom()
        setMarginForMiddleContentLayout(0)
    }

    /**
     * Always reveals the cover block and image; showVideoName controls only the caption. When the
     * thumbnail is null or empty, a bundled placeholder drawable is loaded through resourceUri, so
     * the slot is never blank.
     */
    private fun setVideoCover(notificationVO: NotificationVO, showVideoName: Boolean = true) {

        mNotificationFavLayout?.visibility = View.VISIBLE

        mNotificationFavVideoName?.visibility = if (showVideoName) View.VISIBLE else View.GONE
        mNotificationFavVideoName?.text = notificationVO.remark

        mNotificationFavVideoCover?.visibility = View.VISIBLE

        if (notificationVO.thumbnail.isNullOrEmpty()) {
            ImageLoaderFacade.display(mNotificationFavVideoCover, ImageLoaderFacade.resourceUri(R.drawable.whale_msg_viewholder_cover), mCoverImageConfig)
        } else {
            ImageLoaderFacade.display(mNotificationFavVideoCover, notificationVO.thumbnail, mCoverImageConfig)
        }
    }


    /**
     * Inflates without attaching to the parent and caches every view that the bind methods read.
     * mRootView is assigned last, and bindData needs it to attach the row click.
     */
    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.whale_viewholder_notification_item, parent, false)
        mNotificationItemLayout = view.findViewById(R.id.whale_msg_notification_root_layout)
        mMessageUserAvatar = view.findViewById(R.id.whale_msg_avatar)
        mMessageName = view.findViewById(R.id.whale_msg_name)
        mMessageCreateTime = view.findViewById(R.id.whale_msg_create_time)
        mTextDescription = view.findViewById(R.id.text_description)
        // mMessageRedDot is inherited, but it is looked up here so that bindData can toggle it.
        mMessageRedDot = view.findViewById(R.id.whale_msg_red_dot)

        mNotificationFollow = view.findViewById(R.id.whale_msg_notification_follow)

        mNotificationFavLayout = view.findViewById(R.id.whale_msg_notification_fav_layout)
        mNotificationFavVideoCover = view.findViewById(R.id.whale_msg_notification_fav_video_cover)
        mNotificationFavCommentText = view.findViewById(R.id.whale_msg_notification_fav_comment_text)
        mNotificationFavVideoName = view.findViewById(R.id.whale_msg_notification_fav_video_name)
        mNotificationFavBarrageImg = view.findViewById(R.id.whale_msg_notification_barrage_img)


        mNotificationBottleImg = view.findViewById(R.id.whale_message_notification_bottle_img)
        mNotificationBottleButton = view.findViewById(R.id.whale_msg_notification_bottle_button)
        mNotificationBottleTips = view.findViewById(R.id.whale_msg_notification_bottle_tips)

        mLayoutFav = view.findViewById(R.id.layout_notification_fav)

        mLayoutTopic = view.findViewById(R.id.layout_notification_topic)
        mTopicWorks = view.findViewById(R.id.whale_msg_notification_topic_works)
        mTopicBarrage = view.findViewById(R.id.whale_msg_notification_topic_barrage)

        mTagLayout = view.findViewById(R.id.tagLayout)
        mTagView = view.findViewById(R.id.tag)
        mBottleFrom = view.findViewById(R.id.bottleFrom)
        mBottleIcon = view.findViewById(R.id.bottleIcon)
        mTimeDot = view.findViewById(R.id.timeDot)
        mMiddleContentLayout = view.findViewById(R.id.middleContentLayout)

        // 图像初始化
        mAvatarImageConfig = ImageOptions()
        // The avatar decode size is fixed at 40dp converted to pixels; covers below use 80dp.
        mAvatarImageConfig?.width = DensityUtil.dp2px(40f)
        mAvatarImageConfig?.height = DensityUtil.dp2px(40f)
        mCoverImageConfig = ImageOptions()
        mCoverImageConfig?.width = DensityUtil.dp2px(80f)
        mCoverImageConfig?.height = DensityUtil.dp2px(80f)
        mRootView = view
        return view

    }

}
