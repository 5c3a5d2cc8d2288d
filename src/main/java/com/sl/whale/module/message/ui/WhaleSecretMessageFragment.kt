/*
 * Shows the list of private conversations in a paged, pull-to-refresh list backed by
 * WhaleSecretMessageViewModel, which also serves as the prefetch data helper. When the view is
 * created, the fragment binds its views, sets login visibility, attaches observers, makes the
 * first request and registers on the event bus; it unregisters in onDestroyView. Incoming IM
 * events update a matching row or append a new one, and login and profile events trigger
 * refreshes. Tapping a row or avatar opens a chat, group chat or user page, while a long press
 * asks to confirm deletion, with the outcome reported back through LiveData in the view model.
 */
package com.sl.whale.module.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchFooterViewHolder
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.spm.NodeB
import com.sl.whale.module.letter.MessageCenter
import com.sl.whale.module.letter.event.ImMessageEvent
import com.sl.whale.module.letter.model.ImMessage
import com.sl.whale.module.letter.model.MemberPO
import com.sl.whale.module.letter.model.MessagePO
import com.sl.whale.module.letter.model.MsgCardPO
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.message.ui.viewholder.WhaleMessageBaseItemViewHolder
import com.sl.whale.module.message.ui.viewholder.bean.WhaleMessageBaseItemBean
import com.sl.whale.module.message.ui.viewholder.bean.WhaleSecretMessageItemBean
import com.sl.whale.module.message.viewmodel.WhaleSecretMessageViewModel
import com.sl.whale.module.profile.event.ProfileEvent
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ToastUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleSecretMessageFragment : XiamiPrefetchPagingFragment(), IWhalePageNameHolder {

    private var loginView: View? = null
    private var listContentView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The view model is resolved lazily on first use and scoped to this fragment by
     * ViewModelProviders, so the same instance is returned for this fragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WhaleSecretMessageViewModel::class.java)
    }

    override fun initUiModel(): Int = 0

    override fun getDataHelper(): IPrefetchDataHelper<*> = viewModel

    override fun getRecyclerViewId(): Int = R.id.feedsRefreshRecycler

    override fun getSwipeRefreshLayoutId(): Int = R.id.feedsSwipeRefresh

    override fun getStateViewId(): Int = R.id.layout_state

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_message_layout, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        findViews(view)
        initViews()
        initObservers()
        // The request is made after the observers are attached, so their result LiveData are
        // already being observed when it starts.
        viewModel.request()
        //注册eventbus
        EventCenter2.getInstance().register(this)
    }

    private fun findViews(view: View?) {
        loginView = view?.findViewById(R.id.login_button)
        listContentView = view?.findViewById(R.id.messageLayout)
        recyclerView = view?.findViewById(recyclerViewId)
    }

    private fun initViews() {
        updateStatusViews(LoginManager.getInstance().isLoggedIn)
        // Zero durations make row changes, moves and removals take effect without animation, for
        // example when an incoming message updates a conversation row.
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.itemAnimator?.moveDuration = 0
        recyclerView?.itemAnimator?.removeDuration = 0
    }

    private fun updateStatusViews(hasLogin: Boolean) {
        if (hasLogin) {
            // INVISIBLE keeps the login view's space in the layout, while GONE removes the list
            // from the layout entirely when the user is logged out.
            loginView?.visibility = View.INVISIBLE
            listContentView?.visibility = View.VISIBLE
        } else {
            loginView?.visibility = View.VISIBLE
            listContentView?.visibility = View.GONE
        }
    }

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(viewHolder)
        // Message rows get the click callbacks, and the paging footer only gets its status text
        // restyled.
        if (viewHolder is WhaleMessageBaseItemViewHolder<*>) {
            viewHolder.setCallback(object : WhaleMessageBaseItemViewHolder.Callback {
                override fun onLongClick(data: WhaleMessageBaseItemBean) {
                    val builder = CommonDialog.Builder(context)
                    builder.setTitle3(resources.getString(R.string.whale_secret_message_delete_dialog_msg))
                            .setOkButton(resources.getString(R.string.whale_delete)) {
                                // Group conversations are removed by dingTalkId through
                                // removeConv, and one-to-one conversations are deleted by id
                                // through deleteConv. Their outcomes arrive through removeResult
                                // and deleteResult respectively.
                                if (data.isGroup) {
                                    viewModel.removeConv(data.dingTalkId)
                                } else {
                                    viewModel.deleteConv(data.id)
                                }
                            }
                            .setCancelButton(resources.getString(R.string.whale_cancel), View.OnClickListener { })
                            .build().show()
                }

                override fun onItemClick(data: WhaleMessageBaseItemBean) {
                    // A group row opens the group chat with its id, name and cover. Any other row
                    // opens a one-to-one chat with its id and name.
                    if (data.isGroup) {
                        Navigator.from("expectopatronum://whale_group_chat")
                                .withParam("groupId", data.id)
                                .withParam("PARAM_KEY_GROUP_NAME", data.title)
                                .withParam("PARAM_KEY_GROUP_COVER", data.avatarUrl)
                                .start()
                    } else {
                        Navigator.from("expectopatronum://chat")
                                .withParam("id", data.id)
                                .withParam("name", data.title)
                                .start()
                    }
                }

                override fun onAvatarClick(data: WhaleMessageBaseItemBean) {
                    // The avatar of a group opens the same group chat as a row click. For a user,
                    // it opens that user's detail page instead.
                    if (data.isGroup) {
                        Navigator.from("expectopatronum://whale_group_chat")
                                .withParam("groupId", data.id)
                                .withParam("PARAM_KEY_GROUP_NAME", data.title)
                                .withParam("PARAM_KEY_GROUP_COVER", data.avatarUrl)
                                .start()
                    } else {
                        Navigator.from("expectopatronum://userDetailPage")
                                .withParam("targetId", data.id)
                                .start()
                    }
                }
            })
        } else if (viewHolder is PrefetchFooterViewHolder<*>) {
            // The footer's status text is dimmed to 40% opacity and set to 14 dp.
            viewHolder.mStatus?.alpha = 0.4f
            viewHolder.mStatus?.setTextColor(resources.getColor(R.color.whale_subtitle_light))
            viewHolder.mStatus?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
    }

    private fun initObservers() {
        // Only a true second value counts as success, and then the row with id pair.first is
        // removed from the list. A null pair is reported as a failure.
        viewModel.deleteResult.observe(this, Observer { pair ->
            if (pair?.second == true) {
                ToastUtil.showToast(R.string.whale_secret_delete_success)
                viewModel.removeChatItem(pair.first)
            } else {
                ToastUtil.showToast(R.string.whale_secret_delete_failed)
            }
        })
        // The group removal result only shows a toast here. No row is removed in this observer.
        viewModel.removeResult.observe(this, Observer { state ->
            if (state == true) {
                ToastUtil.showToast(R.string.whale_secret_delete_success)
            } else {
                ToastUtil.showToast(R.string.whale_secret_delete_failed)
            }
        })
        // Whenever MessageCenter reports a chat id change, that conversation is marked read. Null
        // ids are skipped.
        MessageCenter.getInstance().chatIdChanges.observe(this, Observer { chatId ->
            if (chatId != null) {
                viewModel.markRead(chatId)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        // A refresh is requested and the list is shown in place of the login view.
        viewModel.refresh()
        updateStatusViews(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProfileEvent) {
        val status = UserManager.getInstance().userStatus
        // A refresh is requested only when newMessages is non-empty and parses to a number greater
        // than zero.
        if (!TextUtils.isEmpty(status.newMessages) && Integer.parseInt(status.newMessages) > 0) {
            // 立刻触发一次拉新力度
            viewModel.refresh()
        }
    }

    // 收到私信消息时更新会话列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(messageEvent: ImMessageEvent) {
        if (needIgnore(messageEvent)) {
            return
        }
        val dataList = viewModel.dataManager.dataList
        // A value of -1 means that no existing row matches the sender.
        var pos = -1
        // 查找当前对话的位置
        for (i in dataList.indices) {
            val data = dataList[i]
            if (data is WhaleSecretMessageItemBean) {
                // Only secret-message rows are compared, and the first one whose id equals
                // targetUid is used.
                if (messageEvent.targetUid == data.id) {
                    pos = i
                    break
                }
            }
        }
        val imMessage: ImMessage? = messageEvent.message
        val memberPO: MemberPO? = imMessage?.members
        val messagePo: MessagePO? = imMessage?.messagePo

        // A new conversation starts with one unread message and a time of 0 when there is no
        // create time. It is passed with listSize as its index, which is the slot after the last
        // row.
        if (pos < 0) { // 新增数据
            WhaleSecretMessageItemBean().let {
                it.avatarUrl = memberPO?.fAvatar
                it.title = memberPO?.fUserName
                it.subtitle = messagePo?.showMessage
                it.unreadMessageCount = 1
                it.timeInMills = messagePo?.gmtCreate ?: 0
                it.id = messageEvent.targetUid
                viewModel.notifyItemChangedDelayed(recyclerView, viewModel.listSize, it)
            }
        } else { // 更新老数据
            // The existing row gets the new preview text. Its unread count is reset to 0 when the
            // chat is open and otherwise increased by one, for example from 2 to 3. Then removeAt2
            // is called with the row's position.
            val dataBean = dataList[pos]
            if (dataBean is WhaleSecretMessageItemBean) {
                dataBean.subtitle = messagePo?.showMessage
                // 如果当前对话开启的，则为已读状态
                if (MessageCenter.getInstance().isChatOpen(messageEvent.targetUid)) {
                    dataBean.unreadMessageCount = 0
                } else {
                    // 否则未读数+1
                    dataBean.unreadMessageCount += 1
                }
                dataBean.timeInMills = messagePo?.gmtCreate ?: 0
                viewModel.removeAt2(pos)
            }
        }
    }

    /**
     * 目标为空或通知卡片消息 不处理
     * @param messageEvent ImMessageEvent
     * @return 不处理就返回true
     */
    private fun needIgnore(messageEvent: ImMessageEvent): Boolean {
        // An empty sender id cannot be matched to a conversation.
        val invalidTarget = (messageEvent.targetUid.isEmpty())
        // Messages that carry the notification card type belong elsewhere and are not listed here.
        val noticeCard = (MsgCardPO.getNotifyCardType() == messageEvent.message?.messagePo?.cardPO?.cardType)
        return invalidTarget || noticeCard
    }

    override fun onRefresh() {
        super.onRefresh()
        // A pull-to-refresh also posts a refresh event through the view model.
        viewModel.postRefreshEvent()
    }

    override fun initLazyLoad(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        //反注册eventbus
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * This page name is used for user tracking.
     */
    override fun getPageName(): android.util.Pair<String, String> = NodeB.WHALE_PAGE_LETTER_LIST
}
