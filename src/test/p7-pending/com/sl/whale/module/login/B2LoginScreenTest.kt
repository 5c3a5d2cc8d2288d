package com.sl.whale.module.login

// PENDING (P7): RegisterOrLoginActivity and its fragments wait in leave-out.txt on
// DeviceManager -> DeviceLevelChecker -> WhaleFullLinkMonitor -> FeedVO (P8). Move this file to
// src/test/java when they compile; written against the code, not run yet.

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.profile.util.UserManager
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * B2 on the screen: the login page opens as the splash opens it when one-click login is not
 * possible (the number-auth stand-in says unavailable: B1 falls back here), the user types a phone
 * number, asks for a code (the count-down the server gave shows), types the code, and is logged in
 * as the user the server answered; the app goes on to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class B2LoginScreenTest {
    private val sendCode = "mtop.xlab.whale.user.accountservice.sendsmscode"
    private val login = "mtop.xlab.whale.user.accountservice.loginbysmscode"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        if (app.applicationInfo.nativeLibraryDir == null) app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        ImageLoaderFacade.init(app)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        Fresco.shutDown()
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun phoneAndCodeLogInAndGoHome() {
        File(folder.root, "$sendCode.json").writeText("""{"data":{"status":"0","msg":"","data":{"countdownTime":"60"}}}""")
        File(folder.root, "$login.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"userDetailInfo":{"userId":"20002","name":"小鲸鱼","token":"tok-20002"}}}}""")
        // as SplashActivity.navigateToLogin(false) opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), RegisterOrLoginActivity::class.java)
            .putExtra("extra_is_fast_login_change_login", false)
        val page = Robolectric.buildActivity(RegisterOrLoginActivity::class.java, intent).setup().get()

        page.findViewById<EditText>(R.id.phoneEdit).setText("13800001111")
        page.findViewById<View>(R.id.mGetMessageCode).performClick()
        val time = page.findViewById<TextView>(R.id.time)
        waitFor { time.text.toString() == "60s" }
        assertEquals("13800001111", MtopServerStandIn.lastRequest(sendCode)!!.params["phone"])
        assertEquals("60s", time.text.toString())

        page.findViewById<EditText>(R.id.messageCodeInput).setText("123456")
        waitFor { MtopServerStandIn.lastRequest(login) != null && UserManager.instance.getCurrentUserId() == "20002" }
        assertNotNull(MtopServerStandIn.lastRequest(login))
        assertEquals("123456", MtopServerStandIn.lastRequest(login)!!.params["smsCode"])
        assertEquals("20002", UserManager.instance.getCurrentUserId())

        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(WhaleHomeActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
