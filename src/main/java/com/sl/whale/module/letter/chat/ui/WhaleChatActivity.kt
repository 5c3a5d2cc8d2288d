/*
 * Runs a one-to-one chat screen. It reads the peer id and name from params, shows messages in a
 * RecyclerView backed by a LegoAdapter, and lets WhaleChatViewModel drive the UI through LiveData
 * observers: message list, scroll targets, follow state, refresh switch and send results. The
 * input bar switches between the soft keyboard, an emotion panel and a more panel, each panel
 * hosting a fragment, while a TextWatcher caps input and swaps the add and send buttons. Picture,
 * camera and media results arrive in onActivityResult and go to the more fragment or the view
 * model. On creation each instance posts a ChatPlayingKeyEvent keyed by its creation time, and any
 * other registered instance that receives it finishes itself.
 */
package com.sl.whale.module.letter.chat.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.spm.NodeB
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.letter.MessageCenter
import com.sl.whale.module.letter.chat.event.ChatPlayingKeyEvent
import com.sl.whale.module.letter.chat.viewholder.BaseBarrageViewHolder
import com.sl.whale.module.letter.chat.viewholder.BaseMessageViewHolder
import com.sl.whale.module.letter.chat.viewholder.ChatMessageViewHolderLongClickHelp
import com.sl.whale.module.letter.chat.viewholder.MessageMyBarrageViewHolder
import com.sl.whale.module.letter.chat.viewholder.MessageOthersBarrageViewHolder
import com.sl.whale.module.letter.chat.viewholder.follow.ChatFollowInfoViewHolder
import com.sl.whale.module.letter.chat.viewholder.product.BaseProductMessageViewHolder
import com.sl.whale.module.letter.chat.viewholder.bean.MessageOthersBarrageBean
import com.sl.whale.module.letter.chat.viewmodel.WhaleChatViewModel
import com.sl.whale.module.letter.chat.viewmodel.WhaleChatMediaControlViewModel
import com.sl.whale.module.letter.choose.model.SelectedMediaData
import com.sl.whale.module.letter.emotion.EmotionFragment
import com.sl.whale.module.letter.emotion.EmotionPagerAdapter
import com.sl.whale.module.letter.model.BaseMessageVO
import com.sl.whale.module.letter.model.ChatFollowType
import com.sl.whale.module.letter.more.ChatEditMoreFragment
import com.sl.whale.module.message.constants.MessageParamKeys
import com.sl.whale.module.pic.PicNavigator
import com.sl.whale.module.pic.PicPermissionHelper
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.stack.StackParams
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.emotion.EmotionManager
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IEmotionSelectListener so that EmotionFragment can insert or delete emotions in
 * messageEdit. Implements IPagePropertyHolder so that tracking pages carry the peer id.
 */
class WhaleChatActivity : WhaleUiActivity(), IWhalePageNameHolder,
    EmotionPagerAdapter.IEmotionSelectListener, IPagePropertyHolder {

    companion object {
        /**
         * Shared by every instance through the companion object and exposed by getRequestCode;
         * onActivityResult compares against it to route cropped-picture results to moreFragment.
         */
        private var picRequestCode = 1000

        fun getRequestCode(): Int {
            return picRequestCode
        }
    }

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Epoch milliseconds of the last send attempt that passed the interval gate. It starts at 0,
     * so the first attempt always passes, because now - 0 is far above SEND_INTERVAL.
     */
    private var lastSendTime: Long = 0

    private var titleView: TextView? = null

    private var panelState = 1
    private var tipLayout: ViewGroup? = null
    private var tipText: TextView? = null
    private var tipCloseView: View? = null
    /**
     * Captured when the instance is constructed and used as the uniqueKey of the
     * ChatPlayingKeyEvent this instance posts; onEventMainThread compares incoming keys against
     * it.
     */
    private var createTime = System.currentTimeMillis()
    /**
     * Returns TYPE_ADD. The text watcher passes it to switchPanel when the trimmed input is empty,
     * which shows the add button and hides send.
     */
    fun getCommonViewModel(): Int {
        return TYPE_ADD
    }

    /**
     * Returns TYPE_SEND. The text watcher passes it to switchPanel when the input has visible
     * characters, which shows the send button and hides add.
     */
    fun getFastClickInterrupt(): Int {
        return TYPE_SEND
    }

    fun getMaxLength(): Int {
        return MAX_LENGTH
    }

    /**
     * Codes understood by switchPanel. TYPE_ADD and TYPE_SEND only swap the add and send buttons;
     * TYPE_EMOTION, TYPE_MORE and TYPE_KEYBOARD change which input panel or keyboard is shown.
     */
    private val TYPE_ADD = 1
    private val TYPE_SEND = 2
    private val TYPE_MORE = 3
    private val TYPE_EMOTION = 4

    private val TYPE_KEYBOARD = 6

    /**
     * Measured as Kotlin String length, counting UTF-16 units, of the editable text; the watcher
     * cuts anything past this after each edit.
     */
    private val MAX_LENGTH = 140

    /**
     * Minimum gap in milliseconds between accepted text sends. For example, a send at 10000
     * followed by one at 11500 gives 1500 < 2000, so the second is dropped with no toast.
     */
    private val SEND_INTERVAL = 2000

    /**
     * Filled from the "id" param in onContentViewCreated, or "" if absent. It is used as the view
     * model target, for MessageCenter enter and exit, in every tracking map and as the more
     * fragment's user id.
     */
    private var referUserId: String = ""

    private var chatName: String = ""

    /**
     * Created on first access and scoped to this activity through ViewModelProviders, so the same
     * instance is returned across configuration changes.
     */
    private val mWhaleChatViewModel: WhaleChatViewModel by KtxLazy {
        ViewModelProviders.of(this@WhaleChatActivity).get(WhaleChatViewModel::class.java)
    }
    /**
     * Controls audio playback for barrage items: it is paused in onPause, and its barragePlayEvent
     * stream is forwarded to the chat view model.
     */
    private val mWhaleMediaControlViewModel: WhaleChatMediaControlViewModel by KtxLazy {
        ViewModelProviders.of(this@WhaleChatActivity)
            .get(WhaleChatMediaControlViewModel::class.java)
    }

    /**
     * Bound to the activity lifecycle while fields are initialised; every list update from the
     * view model goes through setDataList or notifyItemChanged on this adapter.
     */
    private var adapter = LegoAdapter().also {
        it.bindLifecycle(lifecycle)
    }

    /**
     * Registers with EventCenter2 before posting. This instance therefore also receives its own
     * event, ignores it because the key matches createTime, and leaves any other chat instance to
     * finish.
     */
    override fun onContentViewInit(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        EventCenter2.getInstance().register(this)
        EventCenter2.getInstance().post(ChatPlayingKeyEvent().also {
            it.uniqueKey = this.createTime
        })
        return inflaterView(inflater, R.layout.whale_activity_chat, container)
    }

    override fun onStart() {
        super.onStart()
        // Re-applied on every start, so the dark status bar style is restored after returning from
        // another screen.
        updateStatusBarDark(true)
    }

    private fun bindClickListeners(contentView: View?) {
        // The back view delegates to onBackPressed, so it behaves like the system back key.
        contentView?.findViewById<View>(R.id.back)?.setOnClickListener { onBackPressed() }
        // Opens the chat settings route with targetId set to referUserId, which is already read
        // from params because this runs after that assignment.
        contentView?.findViewById<View>(R.id.more)?.setOnClickListener {
            Navigator.from("expectopatronum://chat_setting")
                .param("targetId", referUserId).navigate()
        }
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        // Params are read first, because bindClickListeners, initMorePanel, setTargetId and
        // enterChat below all use referUserId.
        referUserId = params.getString("id", "")
        chatName = params.getString("name", "")
        bindClickListeners(contentView)
        // chatList must be set here before any observer fires, since the scroll helpers and
        // getLastVisibleItemPosition read its layout manager.
        chatList = contentView?.findViewById<RecyclerView>(R.id.whale_chat_list)
        val layoutManager = LinearLayoutManager(this)
        titleView = contentView?.findViewById(R.id.text_title)
        titleView?.text = chatName
        chatList?.layoutManager = layoutManager
        chatList?.adapter = adapter
        sendButton = contentView?.findViewById(R.id.whale_btn_send)
        followLayout = contentView?.findViewById(R.id.chat_follow_btn)
        attentionText = contentView?.findViewById(R.id.attentionText)
        messageEdit = contentView?.findViewById(R.id.whale_message_edit)
        // This watcher is removed again in onDestroy.
        messageEdit?.addTextChangedListener(textWatcher)
        tipLayout = contentView?.findViewById(R.id.attentionTipLayout)
        tipText = contentView?.findViewById(R.id.attentionTipText)
        tipCloseView = contentView?.findViewById(R.id.attentionTipClose)
        // Tapping the editor runs ensureEditSelection, which may move the cursor and always
        // returns to keyboard mode.
        messageEdit?.setOnClickListener { ensureEditSelection() }
        // Hides the tip, then picks the tracking label from the follow state before toggling, so
        // the tracked action matches what the tap does rather than the new state.
        followLayout?.clickWithTrigger {
            tipLayout?.visibility = View.GONE
            val chatInput = HashMap<String, String>()
            chatInput["refer_user_id"] = referUserId
            if (mWhaleChatViewModel.isFollowing()) {
                UtTrackHelper.trackClick("私信列表页_聊天页", "点击取消关注", chatInput)
            } else {
                UtTrackHelper.trackClick("私信列表页_聊天页", "点击关注", chatInput)
            }
            mWhaleChatViewModel.toggleFollow()
        }
        messageEdit?.isFocusable = true
        // Focus is requested at startup so the editor is the active input target.
        messageEdit?.requestFocus()

        swipeRefreshLayout = contentView?.findViewById(R.id.swipe_refresh)

        // Both panel fragments are attached to their containers while the containers are GONE, so
        // the first toggle only flips visibility.
        initEmotionPanel(contentView)

        initMorePanel(contentView)

        // 加载数据
        mWhaleChatViewModel.setTargetId(referUserId)
        // The target id is set just before, so this first load fetches this peer's messages.
        // Observers are registered afterwards in initChatListeners, and LiveData hands each new
        // observer its latest value, so an early result is not lost.
        mWhaleChatViewModel.loadMessages()

        initChatListeners()
        // Paired with exitChat in onPause, which runs only when the activity is finishing.
        MessageCenter.getInstance().enterChat(referUserId)
    }

    private fun initChatListeners() {
        // Tapping the tip toggles follow the same way as the follow button, but records no
        // tracking click.
        tipLayout?.clickWithTrigger {
            tipLayout?.visibility = View.GONE
            mWhaleChatViewModel.toggleFollow()
        }
        tipCloseView?.clickWithTrigger {
            tipLayout?.visibility = View.GONE
        }

        sendButton?.setOnClickListener { sendTextMessage() }

        // A null or empty tip hides the tip bar; any other text shows the bar with that text.
        mWhaleChatViewModel.followTip().observe(this, Observer { tip: String? ->
            if (TextUtils.isEmpty(tip)) {
                tipLayout?.visibility = View.GONE
            } else {
                tipLayout?.visibility = View.VISIBLE
                tipText?.text = tip
            }
        })

        // switchPanel posts true to this same LiveData; only true causes a scroll, while false or
        // null are ignored.
        mWhaleChatViewModel.scrollToBottom().observe(this, Observer { isScroll: Boolean? ->
            if (isScroll == true) {
                scrollToBottomInternal()
            }
        })

        // The position is clamped in scrollToPositionInternal before use.
        mWhaleChatViewModel.scrollPosition().observe(this, Observer { Position ->
            if (Position != null) {
                scrollToPositionInternal(Position)
            }
        })

        // Each non-null list ends any pull-to-refresh spinner and replaces the whole adapter data
        // set.
        mWhaleChatViewModel.messageList().observe(this, Observer { dataList: ArrayList<Any>? ->
            if (dataList != null) {
                swipeRefreshLayout?.isRefreshing = false
                adapter.setDataList(dataList)
            }
        })
        // Lets the view model turn pull-to-refresh on or off, for example when there is nothing
        // more to load.
        mWhaleChatViewModel.refreshEnabled().observe(this, Observer { enable ->
            if (enable != null) {
                swipeRefreshLayout?.isEnabled = enable
            }
        })

        // Text results are tracked with content_type 0. Picture results pass their own trackType,
        // and media results below use 3.
        mWhaleChatViewModel.textSendResult().observe(this, Observer { result ->
            if (result != null) {
                val isSuccess = if (result.isSuccess) 1 else 0
                trackSend(isSuccess, 0, result.isFriends)
            }
        })

        mWhaleChatViewModel.picSendResult().observe(this, Observer { result ->
            if (result != null) {
                val isSuccess = if (result.isSuccess) 1 else 0
                trackSend(isSuccess, result.trackType, result.isFriends)
            }
        })
        mWhaleChatViewModel.mediaSendResult().observe(this, Observer { result ->
            if (result != null) {
                val isSuccess = if (result.isSuccess) 1 else 0
                trackSend(isSuccess, 3, result.isFriends)
            }
        })
        // UN_FOLLOW and BE_FOLLOW show the follow button with different labels, and FOLLOW and
        // MUTUAL_FOLLOW hide it. Any other value leaves the button as it was.
        mWhaleChatViewModel.followType().observe(this, Observer { followType ->
            when (followType) {
                ChatFollowType.UN_FOLLOW.type -> {
                    followLayout?.visibility = View.VISIBLE
                    attentionText?.text = ResourceUtils.getString(R.string.whale_chat_attention)
                }
                ChatFollowType.BE_FOLLOW.type -> {
                    followLayout?.visibility = View.VISIBLE
                    attentionText?.text = ResourceUtils.getString(R.string.whale_chat_to_attention)
                }
                ChatFollowType.FOLLOW.type, ChatFollowType.MUTUAL_FOLLOW.type -> {
                    followLayout?.visibility = View.GONE
                }
                else -> {
                    //什么都不做
                }
            }
        })
        // Pulling reloads through the same loadMessages call; the spinner stops when the next
        // messageList value arrives.
        swipeRefreshLayout?.setOnRefreshListener {
            mWhaleChatViewModel.loadMessages()
        }
        // Listeners are attached per view holder as each one is created, not per bind, so each
        // click handler reads adapter data at click time.
        adapter.setOnLegoViewHolderListener(ChatItemListener())
        // The emitted value is the adapter index to redraw.
        mWhaleChatViewModel.itemChanged().observe(this, Observer { itemChange ->
            if (itemChange != null) {
                adapter.notifyItemChanged(itemChange)
            }
        })
        // The Pair carries the item in first and a flag in second. Only a false flag sends the
        // item back to handleFailedItem; true or null does nothing.
        mWhaleChatViewModel.checkResult().observe(this, Observer { deleteInfo ->
            if (deleteInfo != null && !deleteInfo.second) {
                val checked = deleteInfo.first
                mWhaleChatViewModel.handleFailedItem(checked)
            }
        })

        // Playback state from the media view model is forwarded so the chat view model can update
        // the barrage items it owns.
        mWhaleMediaControlViewModel.barragePlayEvent().observe(this, Observer {
            if (it != null) {
                mWhaleChatViewModel.onBarragePlayEvent(it)
            }
        })
    }

    /**
     * Returns the last visible adapter index from a LinearLayoutManager, or 0 for any other
     * manager. The value is passed with each delete request.
     */
    private fun getLastVisibleItemPosition(): Int {
        val layoutManager = chatList?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager?
            linearLayoutManager?.findLastVisibleItemPosition()!!
        } else {
            0
        }
    }

    /**
     * A negative isFriends leaves the is_friends key out. For example, (1, 3, -1) tracks
     * is_send=1, content_type=3 and refer_user_id only.
     */
    private fun trackSend(isSend: Int, contentType: Int, isFriends: Int) {
        val chatInput = HashMap<String, Any>()
        chatInput["is_send"] = isSend
        chatInput["content_type"] = contentType
        chatInput["refer_user_id"] = referUserId
        if (isFriends >= 0) {
            chatInput["is_friends"] = isFriends
        }
        UtTrackHelper.trackClick("私信列表页_聊天页", "点击发送", chatInput)
    }

    /**
     * 发送文本消息
     */
    private fun sendTextMessage() {
        // The network check comes before the interval gate, so an offline attempt does not start
        // the 2 s window.
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.show(
                com.selvanix.music.util.ContextUtil.getContext()
                    .getString(com.sl.whale.R.string.whale_nonetwork_tip)
            )
            return
        }

        // 发送时间间隔控制
        if (System.currentTimeMillis() - lastSendTime < SEND_INTERVAL) {
            return
        } else {
            // The timestamp is updated before the content is checked, so a blank attempt also
            // blocks sends for the next 2 s.
            lastSendTime = System.currentTimeMillis()
        }
        // Whitespace and newlines are stripped only for the emptiness test; the content passed to
        // sendText keeps them.
        val content = EmotionManager.toSendContent(messageEdit?.text.toString())
        if (TextUtils.isEmpty(content.replace("[\\s\n]".toRegex(), ""))) {
            ToastUtil.show(getString(com.sl.whale.R.string.whale_chat_message_empty))
            return
        }
        mWhaleChatViewModel.sendText(content)
        // Clearing the editor fires textWatcher with an empty string, which switches back to the
        // add button.
        messageEdit?.setText("")
    }

    private fun scrollToBottomInternal() {
        // Targets the last adapter index, the newest message at the bottom of the list.
        scrollToPositionInternal(adapter.itemCount - 1)
    }

    private fun scrollToPositionInternal(position: Int) {
        try {
            val layoutManager = chatList?.layoutManager
            // Positions at or past the item count are clamped to the last index, e.g. with 10
            // items a request for 15 scrolls to 9. Any exception is printed and swallowed.
            val targetPosition = if (position >= adapter.itemCount) adapter.itemCount - 1 else position
            if (layoutManager is LinearLayoutManager) {
                (layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                    targetPosition,
                    Integer.MIN_VALUE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * chat more frag
     * */
    private var moreFragment: ChatEditMoreFragment? = null
    private var chatList: RecyclerView? = null

    /**
     * The more fragment gets the peer id and an ISendPic callback that forwards picture sends to
     * the view model. It is attached to its container while the container is hidden.
     */
    private fun initMorePanel(contentView: View?) {
        addButton = contentView?.findViewById(R.id.whale_chat_add)
        moreFragment = ChatEditMoreFragment()
        moreFragment?.setMUserId(referUserId)
        moreFragment?.setMISendPic(object : ISendPic {
            override fun sendPic(md5: String, localPath: String, trackType: Int) {
                mWhaleChatViewModel.sendPic(md5, localPath, trackType)
            }
        })
        morePanel = contentView?.findViewById(R.id.whale_more_panel_layout)
        morePanel?.visibility = View.GONE
        stackHelperOfActivity.showFragment(
            moreFragment, StackParams().also {
                it.containerId = R.id.whale_more_panel_layout
            }
        )
        // The add button toggles between the more panel and the keyboard.
        this.addButton?.setOnClickListener {
            toggleMore()
        }
    }

    /**
     * 表情Fragment
     */
    private var emotionFragment: EmotionFragment? = null

    /**
     * 表情容器
     */
    private var emotionPanel: View? = null

    /**
     * 更多容器
     */
    private var morePanel: View? = null

    /**
     * 表情按钮
     */
    private var emotionButton: ImageView? = null

    /**
     * 加号按钮
     */
    private var addButton: View? = null

    /**
     * 发送按钮
     */
    private var sendButton: TextView? = null

    /**
     * 按钮容器
     */
    private var followLayout: ViewGroup? = null

    /**
     * 按钮文案
     */
    private var attentionText: TextView? = null

    /**
     * 编辑器
     */
    private var messageEdit: EditText? = null

    /**
     * This activity is the emotion listener, so onEmotionSelect inserts into the editor and
     * onRemove deletes from it.
     */
    private fun initEmotionPanel(contentView: View?) {
        emotionFragment = EmotionFragment()
        emotionFragment?.setMIEmotionSelectListener(this)
        emotionPanel = contentView?.findViewById(R.id.whale_emotion_panel_layout)
        emotionPanel?.visibility = View.GONE
        emotionButton = contentView?.findViewById(R.id.whale_chat_emotion)
        stackHelperOfActivity.showFragment(
            emotionFragment, StackParams().also {
                it.containerId = R.id.whale_emotion_panel_layout
            }
        )

        // The emotion button toggles between the emotion panel and the keyboard.
        emotionButton?.setOnClickListener {
            toggleEmotion()
        }
    }

    override fun onBaseInterceptBackPressed(backHandler: BackHandler?): Boolean {
        return true
    }

    /**
     * If the emotion panel is visible, the tap goes back to the keyboard; otherwise it opens the
     * emotion panel.
     */
    private fun toggleEmotion() {
        if (emotionPanel != null && emotionPanel!!.visibility == View.VISIBLE) {
            switchPanel(TYPE_KEYBOARD)
        } else {
            switchPanel(TYPE_EMOTION)
        }
    }

    /**
     * TYPE_EMOTION and TYPE_MORE each show one panel, hide the other and the keyboard, then
     * request a scroll to bottom. TYPE_KEYBOARD hides both panels, restores the emotion icon and
     * shows the keyboard. Codes with no branch do nothing.
     */
    private fun switchPanel(panelType: Int) {
        if (panelType == TYPE_ADD) {
            addButton?.visibility = View.VISIBLE
            sendButton?.visibility = View.GONE
        } else if (panelType == TYPE_SEND) {
            sendButton?.visibility = View.VISIBLE
            addButton?.visibility = View.GONE
        } else if (panelType == TYPE_EMOTION) {
            emotionPanel?.visibility = View.VISIBLE
            morePanel?.visibility = View.GONE
            emotionButton?.setImageResource(R.drawable.whale_chat_keyboard)
            KeyboardUtils.hideKeyboard(this, messageEdit)
            // postValue delivers on the main thread later, so the scroll runs after the panel
            // visibility change is applied.
            mWhaleChatViewModel.scrollToBottom().postValue(true)
        } else if (panelType == TYPE_MORE) {
            emotionPanel?.visibility = View.GONE
            morePanel?.visibility = View.VISIBLE
            KeyboardUtils.hideKeyboard(this, messageEdit)
            mWhaleChatViewModel.scrollToBottom().postValue(true)
        } else if (panelType == TYPE_KEYBOARD) {
            emotionPanel?.visibility = View.GONE
            emotionButton?.setImageResource(R.drawable.whale_chat_emotion)
            morePanel?.visibility = View.GONE
            KeyboardUtils.showKeyboard(this, messageEdit)
            // 等软键盘弹出后再滚动到底部
            ProcessUtil.mainHandler.postDelayed({ mWhaleChatViewModel.scrollToBottom().postValue(true) }, 500)
        }
    }

    /**
     * Same toggle rule as toggleEmotion, applied to the more panel.
     */
    private fun toggleMore() {
        if (morePanel != null && morePanel!!.visibility == View.VISIBLE) {
            switchPanel(TYPE_KEYBOARD)
        } else {
            switchPanel(TYPE_MORE)
        }
    }

    /**
     * When the cursor is at 0 and the text holds an emotion, the cursor moves to the end; keyboard
     * mode is then entered in every case.
     */
    private fun ensureEditSelection() {
        if (messageEdit != null && messageEdit!!.selectionStart == 0) {
            if (EmotionManager.hasEmotion(messageEdit?.text.toString())) {
                if (messageEdit != null) {
                    messageEdit!!.setSelection(messageEdit?.text?.length ?: 0)
                }
            }
        }
        switchPanel(TYPE_KEYBOARD)
    }

    /**
     * On overflow the extra text is deleted and a toast is shown. That delete fires
     * afterTextChanged again with exactly 140 characters, and the nested call then chooses the add
     * or send button.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            if (editable != null) {
                if (editable.toString().length > getMaxLength()) {
                    editable.delete(getMaxLength(), editable.length)
                    ToastUtil.showWithDuration(
                        this@WhaleChatActivity, R.string.whale_too_long_message_warning,
                        Toast.LENGTH_SHORT
                    )
                } else if (countTrimmedLength(editable) == 0) {
                    // Blank after trimming, so the add button is shown.
                    switchPanel(getCommonViewModel())
                } else {
                    // Visible text is present, so the send button is shown.
                    switchPanel(getFastClickInterrupt())
                }
            }
        }
    }

    /**
     * Returns the length left after dropping leading and trailing characters whose code is at most
     * ' '. For "  ab ", the left side stops at 2 and the right side at 3, giving 2. For "   ", the
     * left pointer passes the end and the result is 0; any exception also gives 0.
     */
    private fun countTrimmedLength(editable: Editable): Int {
        try {
            val s: String = editable.toString()
            var st: Int = 0
            var end = s.length - 1
            var flag: Boolean = false
            while (st <= end) {
                // The left pointer advances until it hits a visible character; after that, the
                // right pointer moves inward.
                val index = if (!flag) st else end
                val match = s[index] <= ' '
                when (flag) {
                    false -> {
                        if (!match) {
                            flag = true
                        } else {
                            st++
                        }
                    }
                    else -> if (!match) {
                        return s.subSequence(st, end+1).toString().length
                    } else {
                        end--
                    }
                }
            }
            return s.subSequence(st, end+1).toString().length
        } catch (e: Exception) {

        }

        return 0
    }

    /**
     * Playback pauses on every pause. The MessageCenter chat session ends only when the activity
     * is finishing, not when it is merely covered.
     */
    override fun onPause() {
        super.onPause()
        mWhaleMediaControlViewModel.pause()
        if (isFinishing) {
            MessageCenter.getInstance().exitChat(referUserId)
        }
    }

    /**
     * Unregistering here ends ChatPlayingKeyEvent delivery; the watcher is removed after the
     * keyboard is hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventCenter2.getInstance().unregister(this)
        KeyboardUtils.hideKeyboard(this, messageEdit)
        messageEdit?.removeTextChangedListener(textWatcher)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatPlayingKeyEvent) {
        if (event.uniqueKey != createTime) {
            finishSelfActivity()
        }
    }

    override fun onEmotionSelect(emotionName: String?) {
        // Inserts the chosen emotion into the editor, which in turn triggers textWatcher.
        EmotionManager.insertEmotion(messageEdit, emotionName)
    }

    override fun onRemove() {
        // Sends a single ACTION_DOWN delete key event, so the editor removes text before the
        // cursor as a delete key press would.
        messageEdit?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    /**
     * Only RESULT_OK is handled. picRequestCode passes the cropped path to moreFragment, 200 goes
     * to moreFragment.onCameraResult, and 400 goes to handleMediaResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == picRequestCode -> PicPermissionHelper.handleCropResult(intent) { path ->
                    LogTrack.d("WhaleChatActivity path: $path")
                    moreFragment?.onPicResult(path)
                }
                requestCode == 200 -> moreFragment?.onCameraResult(intent)
                requestCode == 400 -> handleMediaResult(intent)
            }
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Needs a SelectedMediaData in the "data" extra with id > 0; the id is sent as a decimal
     * string, e.g. 42 becomes "42". Anything else is ignored.
     */
    private fun handleMediaResult(intent: Intent?) {
        val selectedMediaData = intent?.getSerializableExtra("data")
        if (selectedMediaData is SelectedMediaData) {
            val mediaId = selectedMediaData.id
            if (mediaId > 0) {
                val mediasStr = mediaId.toString()
                mWhaleChatViewModel.sendMedia(mediasStr)
            }
        }
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun getPageName(): android.util.Pair<String, String> {
        return NodeB.WHALE_PAGE_LETTER_DETAIL
    }

    override fun initUiModel(): Int {
        return 4
    }


    /**
     * Supplies a single property, the peer id under MessageParamKeys' user id key.
     */
    override fun getPageProperties(): Map<String, String> {
        val properties = HashMap<String, String>()
        properties[MessageParamKeys.getUserIdKey()] = referUserId
        return properties
    }

    /**
     * Attaches click, delete, play and follow handlers according to view holder type. The
     * BaseMessageViewHolder test comes first, so a holder matching it receives only that branch's
     * handlers.
     */
    private inner class ChatItemListener : OnLegoViewHolderListener {

        override fun onCreate(iLegoViewHolder: ILegoViewHolder) {
            if (iLegoViewHolder is BaseMessageViewHolder) {
                iLegoViewHolder.setMClickListener(object : BaseMessageViewHolder.OnClickListener {
                    // Collects the URLs of all image messages in adapter order and opens the
                    // preview at the clicked one. For example, images [a, b, c] with b clicked
                    // open at index 1; indexOf gives -1 if the URL is not found.
                    override fun onClickImg(msgUrl: String) {
                        val picList: MutableList<String> = ArrayList()
                        adapter.getDataList()?.forEach {
                            if (it is BaseMessageVO && it.showImage) {
                                picList.add(it.msg!!)
                            }
                        }
                        val targetIndex = picList.indexOf(msgUrl)
                        val picInfo = HashMap<String, String>()
                        picInfo["refer_user_id"] = referUserId
                        UtTrackHelper.trackClick("私信列表页_聊天页", "点击查看图片", picInfo)
                        PicNavigator.openPicPreview(picList, targetIndex)
                    }
                })
                iLegoViewHolder.setMOnLongClickListener(object :
                    ChatMessageViewHolderLongClickHelp.OnClickListener {
                    override fun onDelete(messageId: Long) {
                        // The last visible position is read at delete time and sent with the
                        // message id.
                        mWhaleChatViewModel.deleteMessage(messageId, getLastVisibleItemPosition())
                    }
                })

                if (iLegoViewHolder is BaseProductMessageViewHolder) {
                    iLegoViewHolder.setClickListener { model ->
                        if (NetworkUtil2.isNetworkAvailable()) {
                            val id = model.productId
                            if (id != null && id.isNotEmpty()) {
                                Navigator.from("expectopatronum://videoDetailPage")
                                    .param(WhaleProductActivity.getProductIdKey(), id)
                                    .param(WhaleProductActivity.getSourceKey(), WhaleProductActivity.getChatSource())
                                    .navigate()
                            }
                        } else {
                            ToastUtil.show(resources?.getString(R.string.whale_chat_no_network_tip))
                        }
                    }
                }
            } else if (iLegoViewHolder is MessageOthersBarrageViewHolder) {
                iLegoViewHolder.setOnOthersBarrageListener(object : MessageOthersBarrageViewHolder.IOthersBarrageListener {
                    // The tracking label depends on isLike. A null productId or commentId becomes
                    // "" both in tracking and in the likeBarrage call.
                    override fun onLikeClick(data: MessageOthersBarrageBean, isLike: Boolean) {
                        val likeInfo = HashMap<String, String>()
                        likeInfo["video_id"] = data.productId ?: ""
                        likeInfo["refer_user_id"] = referUserId
                        likeInfo["comment_id"] = data.commentId ?: ""
                        likeInfo["action_type"] = data.actionType.toString()
                        if (isLike) {
                            UtTrackHelper.trackClick("私信列表页_聊天页", "点击弹幕点赞", likeInfo)
                        } else {
                            UtTrackHelper.trackClick("私信列表页_聊天页", "点击取消点赞", likeInfo)
                        }
                        mWhaleChatViewModel.likeBarrage(data.commentId ?: "", isLike)
                    }
                })
                iLegoViewHolder.setBaseBarrageListener(object : BaseBarrageViewHolder.IBaseBarrageViewHolderListener {
                    // Playback is keyed by uniqueKey, so the media view model can tell which
                    // barrage item is playing.
                    override fun onPlayClick(uniqueKey: Long, audioUrl: String) {
                        mWhaleMediaControlViewModel.play(uniqueKey, audioUrl)
                    }

                    override fun onPauseClick() {
                        mWhaleMediaControlViewModel.pause()
                    }
                })
                iLegoViewHolder.setMOnLongClickListener(object :
                    ChatMessageViewHolderLongClickHelp.OnClickListener {
                    override fun onDelete(messageId: Long) {
                        mWhaleChatViewModel.deleteMessage(messageId, getLastVisibleItemPosition())
                    }
                })

            } else if (iLegoViewHolder is MessageMyBarrageViewHolder) {
                // My own barrage items get play, pause and delete, but no like handler.
                iLegoViewHolder.setBaseBarrageListener(object : BaseBarrageViewHolder.IBaseBarrageViewHolderListener {
                    override fun onPlayClick(uniqueKey: Long, audioUrl: String) {
                        mWhaleMediaControlViewModel.play(uniqueKey, audioUrl)
                    }

                    override fun onPauseClick() {
                        mWhaleMediaControlViewModel.pause()
                    }
                })
                iLegoViewHolder.setMOnLongClickListener(object :
                    ChatMessageViewHolderLongClickHelp.OnClickListener {
                    override fun onDelete(messageId: Long) {
                        mWhaleChatViewModel.deleteMessage(messageId, getLastVisibleItemPosition())
                    }
                })
            } else if (iLegoViewHolder is ChatFollowInfoViewHolder) {
                // The follow card toggles follow through the view model, which then updates
                // followType.
                iLegoViewHolder.setFollowClick {
                    mWhaleChatViewModel.toggleFollow()
                }
            }
        }
    }

    /**
     * Callback handed to moreFragment; the implementation in initMorePanel forwards each picture's
     * md5, local path and trackType to the view model.
     */
    interface ISendPic {
        fun sendPic(md5: String, localPath: String, trackType: Int)
    }
}
