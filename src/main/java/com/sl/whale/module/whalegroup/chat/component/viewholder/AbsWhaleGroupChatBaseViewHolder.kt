/*
 * Abstract base for group-chat message rows: it builds each row from a shared base item, a sender
 * or receiver container and a subclass card, then binds the time, author info and delivery status.
 * `initView` must run before `bindData`, because it looks up the views and wires the listeners
 * that later read `dataBean`. The flags `hasBindData` and `hasDetached` link the bind step to the
 * attach and detach callbacks, so a row that reattaches without a rebind refreshes its dynamic
 * data. Subclasses supply the card layout and side through abstract methods and extend binding
 * through open hooks.
 */
package com.sl.whale.module.whalegroup.chat.component.viewholder

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.WhaleGroupChatBaseUserBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.CardDynamicUpdateInterface
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil

/**
 * 抽象会话基类
 */

abstract class AbsWhaleGroupChatBaseViewHolder<Bean : AbsWhaleGroupChatBaseBean<BeanExtraData>, BeanExtraData>
    : View.OnCreateContextMenuListener,
    CardDynamicUpdateInterface,
    IDestroyLegoViewHolder,
    ILifecycleLegoViewHolder {


    /**
     * Called on every bind that has a non-null bean, with that bean and its adapter position.
     */
    var onItemImpress: ((Bean, Int) -> Unit)? = null

    var onSenderStatusIconClick: ((AbsWhaleGroupChatBaseBean<*>, String) -> Unit)? = null

    var onAvatarClick: ((String) -> Unit)? = null

    var onAvatarLongClick: ((AbsWhaleGroupChatBaseBean<*>) -> Unit)? = null

    /**
     * Called from the content long-click; that listener returns false, so the view still goes on
     * to show the context menu registered on it.
     */
    var onLongClickClick: ((AbsWhaleGroupChatBaseBean<*>, View, String) -> Unit)? = null

    /**
     * Set only in `bindData`; every listener reads it, so taps before the first bind do nothing.
     */
    protected var dataBean: Bean? = null
        private set

    /**
     * Resolved to a different id per side; it shows a spinner or error for sent messages and a
     * visible/invisible marker for received ones.
     */
    private var statusIcon: ImageView? = null
    private var avatarIv: RemoteImageView? = null
    private var userNameTv: TextView? = null
    private var userSexIcon: ImageView? = null
    private var userRoleIcon: ImageView? = null
    private var timeTv: TextView? = null
    private var cardView: View? = null
    private var whaleGroupChatContent: ViewGroup? = null
    /**
     * Built on first use as a square of the avatar dimension, then reused for every avatar load of
     * this holder.
     */
    private val avatarConfig: ImageOptions by createLazy {
        ImageOptions.Builder.forSquareSize(ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_group_chat_avatar_size)).build()
    }
    /**
     * Cleared on detach and set on bind; together with `hasDetached`, it decides whether an attach
     * must refresh the dynamic data itself.
     */
    private var hasBindData: Boolean = false
    private var hasDetached: Boolean = false
    /**
     * Increments once per added menu item and is never reset, so items keep the order in which
     * they were added.
     */
    private var menuOrder: Int = 0

    /**
     * Returns one id for both sides, so both container layouts are searched for it; if it is
     * missing, the field stays null and every update to it is skipped.
     */
    @IdRes
    private fun provideAvatarIdRes(isSender: Boolean) = R.id.whaleGroupChatAvatar

    @IdRes
    private fun provideUserNameIdRes(isSender: Boolean) = R.id.whaleGroupChatName

    @IdRes
    private fun provideUserSexIdRes(isSender: Boolean) = R.id.group_sex_whale_group

    @IdRes
    private fun provideUserRoleIdRes(isSender: Boolean) = R.id.group_identity_whale_group


    private fun provideStatusIconIdRes(sender: Boolean) = if (sender) {
        R.id.whaleGroupSenderMsgStatusIcon
    } else {
        R.id.whaleGroupReceiverMsgStatusIcon
    }

    /**
     * Return -1 for no card; the content container, long-click and context menu are then never set
     * up.
     */
    @LayoutRes
    protected abstract fun provideContentLayoutRes(isSender: Boolean): Int

    open fun provideContentContainerLayoutRes(isSender: Boolean) = if (isSender) {
        R.layout.whale_group_chat_sender_item
    } else {
        R.layout.whale_group_chat_receiver_item
    }

    /**
     * Runs from `initView` after `statusIcon` is found, which the constraint wiring below needs.
     */
    @CallSuper
    protected open fun onContentContainerViewCreated(contentContainerView: View) {
        val contentLayoutRes = provideContentLayoutRes(isSender())
        if (contentLayoutRes == -1) {
            return
        }
        whaleGroupChatContent = contentContainerView.findViewById(R.id.whaleGroupChatContent)
        // Inflating against the container without attaching gives the card layout params of the
        // container's type, so they can be ConstraintLayout params before `addView`.
        cardView = LayoutInflater.from(contentContainerView.context).inflate(contentLayoutRes, whaleGroupChatContent, false).also { realContentView ->
            whaleGroupChatContent!!.addView(realContentView)
            if (isSender() && whaleGroupChatContent is ViewGroup) {
                val statusIconLayoutParams = statusIcon?.layoutParams
                val realContentViewLayoutParams = realContentView.layoutParams
                // 状态图标与内容视图互相约束
                if (statusIconLayoutParams is ConstraintLayout.LayoutParams && realContentViewLayoutParams is ConstraintLayout.LayoutParams) {
                    // Constraints refer to views by id, so a card without an id gets a generated
                    // one.
                    if (realContentView.id <= 0) {
                        realContentView.id = View.generateViewId()
                    }
                    // Icon and card point at each other to form a horizontal chain; style 2 is
                    // packed and bias 1 pushes the pair to the right edge, while
                    // `constrainedWidth` keeps a wide card inside the parent (id 0).
                    statusIconLayoutParams.rightToLeft = realContentView.id
                    realContentViewLayoutParams.leftToRight = (statusIcon?.id ?: 0)
                    realContentViewLayoutParams.topToTop = 0
                    realContentViewLayoutParams.bottomToBottom = 0
                    realContentViewLayoutParams.rightToRight = 0

                    realContentViewLayoutParams.constrainedWidth = true
                    realContentViewLayoutParams.horizontalBias = 1f
                    realContentViewLayoutParams.horizontalChainStyle = 2
                    // Setting the params again applies the edits and requests a new layout.
                    statusIcon?.layoutParams = statusIconLayoutParams
                    realContentView.layoutParams = realContentViewLayoutParams
                }
            }


            if (realContentView != null) {
                onContentViewCreated(realContentView)
            }
        }
    }

    protected abstract fun isSender(): Boolean

    /**
     * Gives the second child only when there are exactly two; any other count throws in debug
     * builds and gives null otherwise.
     */
    private fun findSecondView(contentView: ViewGroup): View? {
        return if (contentView.childCount == 2) {
            contentView.getChildAt(1)
        } else {
            if (DebugUtil.isDebug()) {
                throw Exception("card layout need a root view")
            }
            null

        }
    }

    protected abstract fun onContentViewCreated(contentView: View)


    /**
     * Order matters: the base item is inflated and gets the container, then the views are looked
     * up and the listeners wired, and only then is the card created.
     */
    @CallSuper
    override fun initView(parent: ViewGroup?): View {
        val isSender = isSender()
        val baseView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_chat_base_item, parent, false)
        val whaleGroupChatRootView = baseView as ViewGroup
        val contentContainerView = LayoutInflater.from(parent?.context).inflate(provideContentContainerLayoutRes(isSender), parent, false)
        whaleGroupChatRootView.addView(contentContainerView)

        avatarIv = whaleGroupChatRootView.findViewById(provideAvatarIdRes(isSender))
        userNameTv = whaleGroupChatRootView.findViewById(provideUserNameIdRes(isSender))
        userRoleIcon = whaleGroupChatRootView.findViewById(provideUserRoleIdRes(isSender))
        userSexIcon = whaleGroupChatRootView.findViewById(provideUserSexIdRes(isSender))
        timeTv = whaleGroupChatRootView.findViewById(R.id.whaleGroupChatItemTimeTv)
        statusIcon = whaleGroupChatRootView.findViewById(provideStatusIconIdRes(isSender))

        // Runs only when a bean and its nickname exist; it navigates with the nickname as
        // `targetId`, then passes the same value to `onAvatarClick`.
        avatarIv?.clickWithTrigger {
            dataBean?.userBean?.nickname?.run {
                Navigator.from("expectopatronum://userDetailPage")
                        .param("targetId", this)
                        .navigate()
                onAvatarClick?.invoke(this)
            }
        }

        avatarIv?.setOnLongClickListener {
            dataBean?.run {
                onAvatarLongClick?.invoke(this)
            }
            // Returning true consumes the long press, so no further long-click handling follows.
            true
        }

        statusIcon?.clickWithTrigger {
            dataBean?.run {
                onSenderStatusIconClick?.invoke(this, getType())
            }
        }
        // Must follow the `statusIcon` lookup above, because the sender constraint code reads its
        // layout params.
        onContentContainerViewCreated(contentContainerView)

        whaleGroupChatContent?.setOnLongClickListener {
            dataBean?.run {
                onLongClickClick?.invoke(this, it, getType())
            }
            return@setOnLongClickListener false
        }
        whaleGroupChatContent?.setOnCreateContextMenuListener(this)

        return whaleGroupChatRootView
    }

    /**
     * Marks the row bound, then shows impression, time, user info and status before the subclass
     * hook; the unchecked casts fail only at use, and any exception is rethrown in debug builds
     * and only printed otherwise.
     */
    @CallSuper
    override fun bindData(data: Any?, pos: Int, extra: Bundle?) {
        try {
            hasBindData = true
            dataBean = data as Bean?
            dataBean?.let { dataBean ->
                onItemImpress?.invoke(dataBean, pos)
                handleTimeView(dataBean)
                dataBean.userBean?.run {
                    handleUserInfo(this)
                }
                updateStatus(dataBean)
                internalBindData(dataBean, pos, extra)
            }
            // Runs even when `data` is null, so `bindExtraData` then receives null.
            val extraData = data as AbsWhaleGroupChatBaseBean<BeanExtraData>?
            bindExtraData(extraData?.extraData)
        } catch (e: Exception) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace()
                throw e
            } else {
                e.printStackTrace()
            }
        }
    }

    /**
     * A missing bean counts as status 0, which hides the icon on both sides.
     */
    private fun updateStatus(data: Bean?) {
        if (isSender()) {
            handleMsgSenderStatus(data?.msgSenderStatus ?: 0)
        } else {
            handleMsgReceiveStatus(data?.msgReceiveStatus ?: 0)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when the
     * state changes.
     */
    private fun handleMsgReceiveStatus(msgStatus: Int) {
        when (msgStatus) {
            1 -> statusIcon?.visibility = View.VISIBLE
            else -> statusIcon?.visibility = View.INVISIBLE
        }
    }

    /**
     * 1 shows a loading image turning endlessly (repeatCount -1, 1000 ms per turn); 2 shows a
     * static error image; anything else stops the animation and hides the icon.
     */
    private fun handleMsgSenderStatus(msgStatus: Int) {
        when (msgStatus) {
            1 -> {
                statusIcon?.visibility = View.VISIBLE
                rotate.interpolator = LinearInterpolator()
                rotate.duration = 1000
                rotate.repeatCount = -1
                rotate.fillAfter = true
                // Clearing first restarts the spin cleanly when the same holder is rebound in the
                // sending state.
                statusIcon?.clearAnimation()
                statusIcon?.setImageResource(R.drawable.whale_group_msg_status_loading)
                statusIcon?.startAnimation(rotate)
            }
            2 -> {
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.clearAnimation()
                statusIcon?.setImageResource(R.drawable.whale_group_msg_status_error)
            }
            else -> {
                statusIcon?.clearAnimation()
                statusIcon?.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * One animation per holder, turning 0 to 360 degrees around the icon's center (0.5, 0.5
     * relative to itself).
     */
    private val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

    /**
     * Status is always reapplied, because a detach clears the spinner; for example, a row scrolled
     * off and back without a rebind has `hasDetached` true and `hasBindData` false, so
     * `updateDynamicData` also runs.
     */
    @CallSuper
    override fun onViewAttachedToWindow(holder: ILegoViewHolder) {
        updateStatus(dataBean)
        if (hasDetached && !hasBindData) {// 重新附着且未重新绑定数据时刷新动态数据
            updateDynamicData()
        }
    }

    /**
     * Stops the spinner and marks the row as needing a refresh if it reattaches without a new
     * bind.
     */
    @CallSuper
    override fun onViewDetachedFromWindow(holder: ILegoViewHolder) {
        statusIcon?.clearAnimation()
        hasDetached = true
        hasBindData = false
    }

    open fun internalBindData(data: Bean, position: Int, extra: Bundle?) {
    }

    /**
     * Gender 1 and 2 pick an icon, and any other value hides it with GONE; only OWNER and MANAGER
     * show a role badge.
     */
    private fun handleUserInfo(user: WhaleGroupChatBaseUserBean) {
        userNameTv?.text = user.avatarUrl
        avatarIv?.let {
            ImageLoaderFacade.display(it, user.userId, avatarConfig)
        }
        when (user.gender) {
            1 -> {
                userSexIcon?.visibility = View.VISIBLE
                userSexIcon?.setBackgroundResource(R.drawable.whale_group_user_sex_man_icon)
            }
            2 -> {
                userSexIcon?.visibility = View.VISIBLE
                userSexIcon?.setBackgroundResource(R.drawable.whale_group_user_sex_woman_icon)
            }
            else -> {
                userSexIcon?.visibility = View.GONE
            }
        }

        when (user.level) {
            WhaleGroupLevel.OWNER -> {
                userRoleIcon?.setBackgroundResource(R.drawable.whale_group_chat_group_master_icon)
                userRoleIcon?.visibility = View.VISIBLE
            }
            WhaleGroupLevel.MANAGER -> {
                userRoleIcon?.setBackgroundResource(R.drawable.whale_group_chat_group_admin_icon)
                userRoleIcon?.visibility = View.VISIBLE
            }
            else -> {
                userRoleIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * The time row is GONE when `showTime` is false, so it takes no space.
     */
    private fun handleTimeView(dataBean: Bean) {
        if (dataBean.showTime) {
            timeTv?.text = TimeFormatter.formatChatTime(dataBean.msgTimeMillis)
            timeTv?.visibility = View.VISIBLE
        } else {
            timeTv?.visibility = View.GONE
        }
    }

    /**
     * Receives the bean's `extraData`, or null when the bound data is null.
     */
    open fun bindExtraData(extraData: BeanExtraData?) {
        //可以由子类覆盖用来bind extra
    }

    /**
     * Clears the endless spinner so it does not keep running after the holder is destroyed.
     */
    override fun onDestroy(holder: ILegoViewHolder) {
        statusIcon?.clearAnimation()
    }

    /**
     * Does nothing until a bean has been bound; otherwise it reapplies the status, then the
     * subclass refresh.
     */
    override fun updateDynamicData() {
        dataBean?.run {
            updateStatus(this)
            innerUpdateDynamicData(this)
        }
    }

    protected open fun innerUpdateDynamicData(data: Bean) {}

    /**
     * Passed to the status-icon and long-click callbacks; subclasses override it to identify their
     * message kind.
     */
    open fun getType(): String = "-1"

    /**
     * Copy is offered only if the subclass enables it; recall is offered when the value from
     * `UserManager` equals the bound author's nickname.
     */
    @CallSuper
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (isTextCopyable()) {
            addMenu(menu, R.id.whaleGroupChatContextMenuCopy, R.string.whale_group_chat_context_menu_copy)
        }
        val myNickName = UserManager.getInstance().userId
        val sendNickName = dataBean?.userBean?.nickname
        if (myNickName == sendNickName) {
            addMenu(menu, R.id.whaleGroupChatContextMenuRecall, R.string.whale_group_chat_context_menu_recall)
        }
    }

    /**
     * Adds the item under the chat menu group at the current order, then moves the order forward.
     */
    fun addMenu(menu: ContextMenu?, id: Int, @StringRes title: Int) {
        menu?.add(R.id.whaleGroupChatContextMenuGroup, id, menuOrder, title)
        menuOrder++
    }

    protected open fun isTextCopyable(): Boolean {
        return false
    }
}
