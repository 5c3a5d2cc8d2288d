/*
 * Checks the wallet screen against a balance answer written to a temporary folder that
 * MtopServerStandIn reads. Each test writes the getBalance JSON and opens the wallet through its
 * link via openWallet. It then polls the main looper until the money text shows the total, and
 * checks the request's activity_id and whether the withdraw button is enabled. setUp initialises
 * Fresco and then RemoteImageView before any activity is built. tearDown shuts Fresco down so that
 * each test starts with its own initialisation.
 */
package com.sl.whale.module.profile

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.view.WhaleWalletActivity
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
 * J7: the wallet opens from its link (`expectopatronum://wallet`, as the user page's wallet entry
 * navigates) and shows the red-packet balance the server gave; a zero balance leaves withdraw off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class J7WalletTest {
    /**
     * API name used both for the answer file name and for lastRequest lookups.
     */
    private val balanceApi = "mtop.ep.appServer.v2.RedBag.getBalance"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        // images as the app's start-up image task sets them up (the JVM host has no native folder)
        val app = RuntimeEnvironment.getApplication()
        // The folder is filled in only when the host left it null, so an existing value is kept.
        // The cache folder is used because it exists under Robolectric.
        if (app.applicationInfo.nativeLibraryDir == null) app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        Fresco.initialize(app)
        // RemoteImageView takes its controller builder supplier from Fresco, so this call has to
        // follow Fresco.initialize.
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        Fresco.shutDown()
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Idles the main looper every 10 ms for up to ten seconds, then once more. A timeout does not
     * fail here, so the assertions that follow report it.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openWallet(): WhaleWalletActivity {
        // prepare runs before navigate. The started intent is then taken from the shadow
        // application and the activity is built from it, so the page gets the extras the link
        // produced.
        assertTrue(Navigator.from("expectopatronum://wallet").prepare().navigate())
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WhaleWalletActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(WhaleWalletActivity::class.java, started).setup().get()
    }

    @Test
    fun walletShowsTheBalanceTheServerGave() {
        // A total of 12.5 with cash_available 1 gives the money text "12.5" and an enabled
        // withdraw button.
        File(folder.root, "$balanceApi.json").writeText(
            """{"data":{"status":"0","msg":"","result":{"total":12.5,"cash_available":1,"reason":""}}}""")
        val wallet = openWallet()
        val money = wallet.findViewById<TextView>(R.id.money)
        waitFor { money.text.toString() == "12.5" }

        assertEquals("12.5", money.text.toString())
        assertNotNull(MtopServerStandIn.lastRequest(balanceApi))
        // The page sends activity_id "3" with its balance request.
        assertEquals("3", MtopServerStandIn.lastRequest(balanceApi)!!.params["activity_id"])
        assertTrue(wallet.findViewById<TextView>(R.id.withDraw).isEnabled)
    }

    @Test
    fun zeroBalanceLeavesWithdrawOff() {
        // A total of 0.0 with cash_available 0 and a reason gives the money text "0.0" and a
        // disabled withdraw button.
        File(folder.root, "$balanceApi.json").writeText(
            """{"data":{"status":"0","msg":"","result":{"total":0.0,"cash_available":0,"reason":"无可提现金额"}}}""")
        val wallet = openWallet()
        val money = wallet.findViewById<TextView>(R.id.money)
        waitFor { money.text.toString() == "0.0" }

        assertEquals("0.0", money.text.toString())
        assertFalse(wallet.findViewById<TextView>(R.id.withDraw).isEnabled)
    }
}
