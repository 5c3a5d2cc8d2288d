/*
 * Shared base for group-invite cards in the chat list. Subclasses only name the layout and the
 * view ids; initView inflates that layout, looks up each view by those ids and makes the whole
 * card clickable. bindData stores the item, records an exposure event, loads the avatar and cover,
 * sets the texts and shows or hides the timestamp. A click records a click event and opens the
 * group chat with the stored group and inviter ids.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteBaseMessageBean
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * @Description: 鲸鱼群聊邀请卡片基类
 */
abstract class WhaleGroupInviteBaseMessageViewHolder : ILegoViewHolder {

    private var mView: View? = null
    private var mUserAvatar: RemoteImageView? = null
    /**
     * A 40 by 40 dp config, used here for both the avatar and the cover image.
     */
    private var mUserAvatarConfig: ImageLoadConfig = ImageLoadConfig.Builder.forDpSize(40, 40).build()
    private var mCardCover: RemoteImageView? = null
    private var mCardTitle: TextView? = null
    private var mCardSubTitle: TextView? = null
    private var mTime: TextView? = null
    private var mData: WhaleGroupInviteBaseMessageBean? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(initLayoutId(), parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        this.mView = view
        mUserAvatar = view?.findViewById(getUserAvatarId())
        mCardCover = view?.findViewById(getCardCoverId())
        mCardTitle = view?.findViewById(getCardTitleId())
        mCardSubTitle = view?.findViewById(getCardSubTitleId())
        mTime = view?.findViewById(getTimeId())

        // mData is read at click time, so a click before the first bind does nothing.
        mView?.clickWithTrigger(block = {
            mData?.let {
                click()
                Navigator.from("expectopatronum://HY_groupChat").withString("groupId", it.groupId).withString("inviterId", it.userId).jump()
            }
        })
    }

    /**
     * Each id getter must name a view in this layout; a missing id leaves the matching field null,
     * and its safe calls are skipped.
     */
    @LayoutRes
    abstract fun initLayoutId(): Int

    @IdRes
    abstract fun getTimeId(): Int

    @IdRes
    abstract fun getUserAvatarId(): Int

    @IdRes
    abstract fun getCardCoverId(): Int

    @IdRes
    abstract fun getCardTitleId(): Int

    @IdRes
    abstract fun getCardSubTitleId(): Int

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data !is WhaleGroupInviteBaseMessageBean) {
            return
        }
        mData = data
        // Runs on every bind, so an item bound again after scrolling is reported again.
        impress()
        ImageLoaderFacade.display(mUserAvatar, data.userLogo, mUserAvatarConfig)
        ImageLoaderFacade.display(mCardCover, data.cardCover, mUserAvatarConfig)
        mCardTitle?.text = data.cardTitle
        mCardSubTitle?.text = data.cardSubTitle

        if (data.showMsgTime) {
            mTime?.visibility = View.VISIBLE
            mTime?.text = TimeFormatter.formatRelativeTime(data.gmtCreate / 1000)
        } else {
            mTime?.visibility = View.GONE
        }
    }

    /**
     * Holds only the group id, as an empty string when no item is bound; both tracking calls build
     * a fresh map from it.
     */
    private fun buildParams() = HashMap<String, Any>().apply {
        put(WhaleGroupParams.groupIdKey, mData?.groupId ?: "")
    }

    private fun impress() = UtTrackHelper.commitClickTrack("私信列表页_聊天页", "邀请卡片曝光", buildParams())

    private fun click() = UtTrackHelper.commitTrack("私信列表页_聊天页", "点击邀请卡片", buildParams())

}
