package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.widget.WhaleGroupChatEditText
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewStateViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupGuideViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupMediaControlViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupPermissionViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupViewModel
import com.sl.whale.module.whalegroup.chat.widget.WhaleGroupChatListLayout
import com.sl.whale.module.whalegroup.chat.widget.keyboard.XKeyboardExtensionContainerLayout
import com.sl.whale.module.whalegroup.edit.GroupEditHelper.GroupLevelManager
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.uikit.IconView

/**
 * The chat page of a group (first page of the group screen): the messages of the group's
 * conversation, newest at the bottom, over the input bar (voice, text, emoji, more, send). The
 * group's detail comes from the screen's [WhaleGroupViewModel]; once it is there and I joined,
 * the chat binds the group's IM conversation.
 */
class WhaleGroupChatFragment : WhaleUiBaseFragment() {

    val TAG = "WhaleGroupChatFragment"

    val REQUEST_CODE_SELECT_IMAGE = 1001

    /** The preference that keeps whether the plus icon still shows its red point. */
    val keyPlusIconRedPointShow = "KEY_WHALE_GROUP_PLUS_ICON_RED_POINT_SHOW"

    /**
     * Each view model comes from the activity's store, so every fragment of the same activity gets
     * the same instance. The first access must come after attach, because activity!! throws while
     * the fragment has no activity.
     */
    val groupViewModel by ktxLazy { ViewModelProviders.of(activity!!).get(WhaleGroupViewModel::class.java) }
    val permissionViewModel by ktxLazy { ViewModelProviders.of(activity!!).get(WhaleGroupPermissionViewModel::class.java) }
    val viewStateViewModel by ktxLazy { ViewModelProviders.of(activity!!).get(WhaleGroupChatViewStateViewModel::class.java) }
    val guideViewModel by ktxLazy { ViewModelProviders.of(activity!!).get(WhaleGroupGuideViewModel::class.java) }
    val chatViewModel by ktxLazy { ViewModelProviders.of(activity!!).get(WhaleGroupChatViewModel::class.java) }
    /**
     * The provider's result is cast with as, so if it returns another type, the first access fails
     * with ClassCastException.
     */
    val mWhaleMediaControlViewModel by ktxLazy { MediaControlViewModelProvider(this).invoke() as WhaleGroupMediaControlViewModel }

    val unJoinToastAction: () -> Unit = UnJoinToastAction

    /**
     * The adapter is created with the fragment, not with its view. If the view is rebuilt,
     * onContentViewCreated attaches this same adapter with the rows it already holds.
     */
    val chatListAdapter = WhaleGroupChatListAdapter()

    /**
     * All view references stay null until onContentViewCreated finds them, so every use goes
     * through ?. and is skipped when a view is missing.
     */
    var whaleGroupChatListLayout: WhaleGroupChatListLayout? = null
    var chatFunctionLayout: View? = null
    var inputEt: WhaleGroupChatEditText? = null
    var sendBtn: TextView? = null
    var plusIconResPoint: View? = null
    var keyboardExtensionContainer: XKeyboardExtensionContainerLayout? = null

    /** The message and row type last long-pressed (for the context menu). */
    var recyclerViewLongClickItemBean: AbsWhaleGroupChatBaseBean<*>? = null
    var recyclerViewLongClickViewHolderType: String? = null

    private var mCanScrollListener: ((Boolean) -> Unit)? = null

    /** Told whether the pager may scroll sideways (not while a panel is open). */
    fun setMCanScrollListener(listener: (Boolean) -> Unit) {
        mCanScrollListener = listener
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.fragment_whale_group_chat, container)
    }

    override fun onContentViewCreated(contentLayout: View?) {
        // Without a content view nothing below runs: no views are found and no observers are
        // registered.
        val root = contentLayout ?: return
        whaleGroupChatListLayout = root.findViewById(R.id.whaleGroupChatListLayout)
        chatFunctionLayout = root.findViewById(R.id.whaleGroupChatFunctionLayout)
        inputEt = root.findViewById(R.id.whaleGroupChatInputEt)
        sendBtn = root.findViewById(R.id.whaleGroupChatSendBtn)
        plusIconResPoint = root.findViewById(R.id.whaleGroupChatPlusRedPoint)
        keyboardExtensionContainer = root.findViewById(R.id.whaleGroupChatKeyboardContainer)

        // The holder listener is set before the adapter reaches the list, so rows bound from the
        // start already report to the fragment.
        chatListAdapter.setOnLegoViewHolderListener(LegoViewHolderBinder(this))
        whaleGroupChatListLayout?.setAdapter(chatListAdapter)

        // The red point shows when the preference was never written, because the default is true.
        plusIconResPoint?.visibility =
            if (WhaleSharePreference.getInstance().getBooleanForWhale(keyPlusIconRedPointShow, true)) View.VISIBLE else View.GONE
        sendBtn?.clickWithTrigger(block = SendTextClickAction(this))
        root.findViewById<IconView>(R.id.whaleGroupChatVoiceIcon)?.clickWithTrigger(block = VoiceClickAction(this))
        root.findViewById<IconView>(R.id.whaleGroupChatEmojiIcon)?.clickWithTrigger(block = EmojiClickAction(this))
        root.findViewById<IconView>(R.id.whaleGroupChatPlusIcon)?.clickWithTrigger(block = PlusIconClickAction(this))

        // The observers use the fragment as lifecycle owner, so LiveData delivers only while it is
        // started and removes them when it is destroyed.
        chatViewModel.chatMessagesLive.observe(this, ChatMessagesObserver(this))
        chatViewModel.errorMessageLive.observe(this, ToastObserver())
        groupViewModel.groupDetailState.observe(this, Observer { resp -> resp?.let { onGroupDetail(it) } })
    }

    /** The group's detail arrived: the input bar shows and, when I joined, the chat binds its conversation. */
    private fun onGroupDetail(resp: WhaleGroupDetailResp) {
        // A missing group info or cid becomes the empty string, which fails the check below, so no
        // conversation is bound.
        val cid = resp.groupInfoVO?.dingdingCid ?: ""
        if (resp.groupInfoVO?.isJoin == true && cid.isNotEmpty()) {
            // The user's level falls back to 0 when the user part is missing, before
            // GroupLevelManager turns it into a level.
            chatViewModel.bindConversation(cid, GroupLevelManager.toLevel(resp.groupUserVO?.level ?: 0))
        }
        // Sending is enabled for any detail that arrives, whether or not a conversation was bound
        // above.
        sendBtn?.isEnabled = true
        UpdateViewsAfterGroupInfoAction(this, resp).invoke()
    }

    /** Shows the first-join guide above the input bar. */
    fun initFirstAutoMatchGuide(resp: WhaleGroupDetailResp) {
        val bar = chatFunctionLayout ?: return
        // The bar's window position is read now, before the post. The runnable gets the
        // coordinates of this moment and builds the guide on a later pass of the main loop.
        val location = IntArray(2)
        bar.getLocationInWindow(location)
        bar.post(FirstAutoMatchGuideRunnable(location, this, resp))
    }

    /** The tracking params of the group (joined, admin, group id, owner). */
    fun getGlobalParams(): HashMap<String, Any> {
        // Info and user are read at each call. A missing group gives empty ids, and a missing user
        // counts as level 0 for the admin check.
        val info = groupViewModel.groupInfo
        val level = groupViewModel.groupUser?.level ?: 0
        return TrackParamsBuilder.buildGroupParams(
            permissionViewModel.isJoined(),
            GroupLevelManager.isAdminLevel(level),
            info?.groupId ?: "",
            info?.groupOwnerId ?: ""
        )
    }

    /** [getGlobalParams] as text, the base of a card's tracking params. */
    fun getTrackMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Every value is turned into text with toString; for example, a Boolean true becomes
        // "true".
        getGlobalParams().forEach { (key, value) -> map[key] = value.toString() }
        return map
    }

    fun trackClick(name: String, params: Map<String, *>) {
        UtTrackHelper.commitTrack(PAGE_NAME, name, params)
    }

    fun trackImpress(name: String, params: Map<String, *>) {
        UtTrackHelper.commitExposure(PAGE_NAME, name, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Back first closes an open panel (voice, emoji, more); else the screen handles it. */
    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        // A state above 1 counts as an open panel. For example, state 3 is set back to input type
        // 1 and the press is consumed, while 0 or 1 falls through to the base handling.
        if (viewStateViewModel.currentState() > 1) {
            viewStateViewModel.setInputType(1)
            return true
        }
        return super.onBaseBackPressed(backHandler)
    }

    companion object {
        const val PAGE_NAME = "群聊天室页"

        fun newInstance(groupId: String): WhaleGroupChatFragment {
            return WhaleGroupChatFragment().apply {
                // The group id travels in the arguments bundle under "groupId", which the
                // framework keeps when it recreates the fragment.
                arguments = Bundle().apply { putString("groupId", groupId) }
            }
        }
    }
}
