/*
 * Runs the group chat view model against the IM engine, with the login token answered from a
 * temporary folder that MtopServerStandIn reads. setUp initialises the app context, the mtop
 * client and the current user "3003", and clears AIMStore. It then starts XIMCenterImpl with a
 * DingEngine, waits until it has signed in and creates the conversation cid. Each test opens a
 * WhaleGroupChatViewModel whose live message list feeds the adapter. Messages are sent or injected
 * through AIMStore, and the main looper is polled until the adapter holds the expected beans.
 * tearDown releases the engine so the next test signs in again.
 */
package com.sl.whale.module.whalegroup.chat

import android.os.Looper
import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.control.AbsRequestHeaderParam
import com.ali.music.cache.XMCache
import mtopsdk.mtop.intf.Mtop
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.ark.AIMStore
import com.alibaba.android.ark.AIMUserId
import com.alibaba.xlab.im.adapter.DingEngine
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.WhaleGroupChatListAdapter
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextReceiverBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextSenderBean
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewModel
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * M1, group chat: with the IM engine signed in (token from the server), a text I send goes into
 * the group's conversation and shows in the chat list as mine and sent; a member's message shows
 * as received; the conversation's earlier messages show when the chat opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class M1GroupChatSendTextTest {
    /**
     * Full conversation id. The view model is bound with "g100", yet the bean it sends is expected
     * to carry this id.
     */
    private val cid = "g100@whalegroup"

    @get:Rule
    val folder = TemporaryFolder()

    /** The chat list the page shows (it keeps one row per message). */
    private val list = WhaleGroupChatListAdapter()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Answer for the login-token API. The engine reads its accessToken and refreshToken when
        // signing in.
        File(folder.root, "mtop.whale.group.user.getlogintoken.json").writeText(
            """{"data":{"data":{"accessToken":"t-1","refreshToken":"r-1","accessTokenExpiredTime":4102444800000}}}""")
        // the mtop client the app's start sets up
        MtopApiClient.init(Mtop.instance("INNER", app, "test@whale_android_1.0.0"),
            XMCache("api_cache", 1024 * 1024, 1024 * 1024, File(app.cacheDir, "api_cache").absolutePath))
        // A header param object with no overrides, so requests carry what AbsRequestHeaderParam
        // gives by default.
        MtopApiClient.setsRequestHeaderParam(object : AbsRequestHeaderParam() {})
        // The signed-in user. Its id "3003" is what the sent bean's userBean must carry.
        UserManager.instance.applyUser(User().apply { userid = "3003"; name = "Me" })
        // Starts each test with an empty store, so earlier messages cannot show up in the list.
        AIMStore.clear()
        XIMCenterImpl.init(app)
        XIMCenterImpl.setEngine(DingEngine())
        // The engine signs in by itself with the token the server gives, as at the app's start.
        runUntil { XIMCenterImpl.hasInitFinished() }
        assertTrue("the IM engine signed in", XIMCenterImpl.authService.isLogin)
        // Created only after sign-in. The member id "9" here is the same one textFrom uses.
        AIMStore.createConversation(cid, "Singers", AIMUserId("9", "whalegroup"), null)
    }

    @After
    fun tearDown() {
        // signs the engine out again, as the app does at logout, so the next test signs in anew
        var released = false
        // Both the success and the failure callback set released, so the wait ends either way. The
        // property is cleared only after the release has run.
        XIMCenterImpl.release({ released = true }, { _, _ -> released = true })
        runUntil { released }
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Polls in 5 ms steps for up to ten seconds, then idles once more. It returns without failing,
     * so the assertions that follow report a timeout.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openChat(): WhaleGroupChatViewModel {
        val chat = WhaleGroupChatViewModel()
        // observeForever keeps the observer with no lifecycle, and each emitted list is handed to
        // the adapter's insertData.
        chat.chatMessagesLive.observeForever { list.insertData(it) }
        // Binding shows the conversation's earlier messages, which is why
        // earlierMessagesShowWhenTheChatOpens injects its messages before opening.
        chat.bindConversation("g100", WhaleGroupLevel.NORMAL)
        shadowOf(Looper.getMainLooper()).idle()
        return chat
    }

    private fun beans() = list.beans()

    private fun textFrom(name: String, text: String) {
        val content = AIMMsgContent().apply {
            contentType = AIMMsgContentType.CONTENT_TYPE_TEXT
            textContent = AIMMsgTextContent().also { it.text = text }
        }
        // Injects a text as if it came from member 9. The groupUserVO extension carries the name
        // the receiver bean shows as nickname.
        AIMStore.receiveMessage(cid, AIMUserId("9", "whalegroup"), content,
            hashMapOf("groupUserVO" to """{"userId":"9","name":"$name","level":1}"""))
    }

    @Test
    fun sentTextShowsAsMineAndSent() {
        val chat = openChat()

        // The padded text is accepted, and the sent bean holds it trimmed as "hello group".
        assertTrue(chat.sendTextMessage("  hello group  "))
        runUntil { beans().any { it is WhaleGroupChatTextSenderBean } }

        // single() also checks that the one send made exactly one sender row.
        val mine = beans().filterIsInstance<WhaleGroupChatTextSenderBean>().single()
        assertEquals("hello group", mine.extraData)
        assertEquals("3003", mine.userBean?.userId)
        assertEquals(AbsWhaleGroupChatBaseBean.WhaleGroupMsgSendStatus.SUCCESS, mine.msgSenderStatus)
        assertEquals(cid, mine.conversationId)
    }

    @Test
    fun memberMessageShowsAsReceived() {
        openChat()

        textFrom("Ann", "hi all")
        runUntil { beans().any { it is WhaleGroupChatTextReceiverBean } }

        val theirs = beans().filterIsInstance<WhaleGroupChatTextReceiverBean>().single()
        assertEquals("hi all", theirs.extraData)
        assertEquals("Ann", theirs.userBean?.nickname)
    }

    @Test
    fun earlierMessagesShowWhenTheChatOpens() {
        textFrom("Ann", "first")
        textFrom("Bob", "second")

        openChat()
        runUntil { beans().size >= 2 }

        // Messages injected as first and then second are listed as second, first.
        assertEquals(listOf("second", "first"),
            beans().filterIsInstance<WhaleGroupChatTextReceiverBean>().map { it.extraData })
    }

    @Test
    fun blankTextIsNotSent() {
        val chat = openChat()

        assertFalse(chat.sendTextMessage("   "))
        // A view model with no bound conversation refuses to send and returns false.
        assertFalse(WhaleGroupChatViewModel().sendTextMessage("no conversation bound"))
        // There is no event to wait for, so the looper runs for 300 ms to let any row a send might
        // have posted arrive before the list is checked.
        val until = System.currentTimeMillis() + 300
        runUntil { System.currentTimeMillis() > until }

        assertTrue(beans().isEmpty())
    }
}
