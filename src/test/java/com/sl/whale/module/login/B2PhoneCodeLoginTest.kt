/*
 * Walks RegisterOrLoginViewModel through an SMS-code login, with MtopServerStandIn answering both
 * account APIs from JSON files that the test writes into a temporary folder. The code request has
 * to be recorded before the code is set and login() is called. waitFor pumps the main looper
 * between these steps. At the end, the stored user is read back through UserManager and
 * LoginManager.
 */
package com.sl.whale.module.login

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.util.concurrent.TimeUnit

/**
 * B2: phone number + SMS code. Asking for a code sends the number to sendsmscode; logging in with
 * the code sends both to loginbysmscode and, on the server's answer, stores the token and the user
 * and reports state 2 (logged in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class B2PhoneCodeLoginTest {
    private val sendCode = "mtop.xlab.whale.user.accountservice.sendsmscode"
    private val login = "mtop.xlab.whale.user.accountservice.loginbysmscode"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Clearing removes requests left by earlier tests, so lastRequest only sees calls made
        // here.
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Idles the main looper in 20 ms steps for up to 10 seconds, then fails with the given message
     * if the condition still does not hold. Using nanoTime keeps the deadline unaffected by
     * wall-clock changes.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!condition() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    @Test
    fun codeThenLoginStoresTheUserTheServerGave() {
        // Both answers are written before the view model exists, so every request it sends is
        // answered from these files.
        File(folder.root, "$sendCode.json").writeText("""{"data":{"status":"0","msg":"","data":{"countdownTime":"60"}}}""")
        File(folder.root, "$login.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"userDetailInfo":{"userId":"20002","name":"小鲸鱼","token":"tok-20002"}}}}""")
        val vm = RegisterOrLoginViewModel()

        vm.setPhone("13800001111")
        assertTrue(vm.isPhoneValid())
        // The returned true only shows that the call was accepted; the request itself is awaited
        // on the next line.
        assertTrue(vm.sendMessageCode("1"))
        waitFor("no code request reached the server") { MtopServerStandIn.lastRequest(sendCode) != null }
        assertEquals("13800001111", MtopServerStandIn.lastRequest(sendCode)!!.params["phone"])

        vm.setMessageCode("123456")
        vm.login()
        // Waiting for state 2, rather than for the request, ensures the answer was processed
        // before the stored user is read.
        waitFor("login never finished") { vm.stateLiveData.value == 2 }
        val request = MtopServerStandIn.lastRequest(login)
        assertNotNull(request)
        assertEquals("123456", request!!.params["smsCode"])
        // The expected id is the userId written into the login answer file above.
        assertEquals("20002", UserManager.instance.getCurrentUserId())
        assertTrue(LoginManager.instance.isLoggedIn())
    }
}
