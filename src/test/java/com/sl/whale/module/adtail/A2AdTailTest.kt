package com.sl.whale.module.adtail

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.manager.startup.StartupInitManager
import com.sl.whale.module.adtail.ui.AdTailActivity
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.splash.model.AdTail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import com.sl.whale.module.profile.util.WhaleSharePreference
import mtopsdk.mtop.standin.MtopServerStandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A2 (launch ad): the ad screen opens over the app with the ad, hides "skip" until the ad's
 * escape time, then counts down on it; skipping closes the ad and goes on to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class A2AdTailTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    @Before
    fun startApp() {
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Each round advances the looper clock by 10 ms and sleeps 10 ms, so startup work on both
        // the main thread and background threads can progress.
        val end = System.currentTimeMillis() + 15000
        while (!StartupInitManager.isInitialized() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun ad() = AdTail().apply {
        adId = "ad-1"
        showType = "picture"
        picFile = "res:///" + R.drawable.whale_splash_bg
        showTime = 3
        escapeTime = 2
        jumpPageUrl = "expectopatronum://videoDetailPage?id=1"
    }

    private fun openAd(): AdTailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The ad counts as shown as soon as it is launched, before its screen exists.
        AdTailActivity.LAUNCHER.launch(host, ad(), true, null, false)
        assertTrue("the ad counts as shown while it is open", AdTailManager.adShown)
        // The launcher starts the screen for a result; Robolectric does not create it, so the
        // recorded intent is used to build it.
        val intent = shadowOf(host).nextStartedActivityForResult
        assertNotNull("the launcher opens the ad screen", intent)
        assertEquals(AdTailActivity::class.java.name, intent.intent.component!!.className)
        return Robolectric.buildActivity(AdTailActivity::class.java, intent.intent).setup().get()
    }

    @Test
    fun skipAppearsAtTheEscapeTimeAndCountsDownThenSkippingGoesHome() {
        val adScreen = openAd()
        val skip = adScreen.findViewById<TextView>(R.id.skip_text)
        // Before the clock moves, skip is not visible.
        assertNotEquals("no skip before the escape time", View.VISIBLE, skip.visibility)

        // After 1000 ms of the 3 s show, 2 s remain, which is the escape time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        assertEquals(View.VISIBLE, skip.visibility)
        assertEquals("跳过(2s)", skip.text.toString())

        // Clicking skip finishes the screen, clears adShown and starts the home screen.
        skip.performClick()

        assertTrue(adScreen.isFinishing)
        assertFalse(AdTailManager.adShown)
        val next = shadowOf(adScreen).nextStartedActivity
        assertEquals(WhaleHomeActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theAdClosesByItselfWhenItsTimeIsUp() {
        val adScreen = openAd()

        // 3100 ms passes the 3 s show time, so the ad finishes on its own and opens the home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))

        assertTrue(adScreen.isFinishing)
        assertEquals(WhaleHomeActivity::class.java.name, shadowOf(adScreen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAdTheServerGivesIsKeptForTheNextStart() {
        val api = "mtop.whale.common.epgetconfigservice.getlaunchresource"
        File(folder.root, "$api.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"adId":"ad-7","showType":"picture","picFile":"res:///1",
               "showTime":5,"escapeTime":3,"jumpPageUrl":"expectopatronum://home"}}}"""
        )
        MtopServerStandIn.clearRequests()

        AdTailManager.fetchAdTail()
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 s until the stored string contains the new ad id, idling the main
        // looper between polls.
        while (!WhaleSharePreference.getInstance().getStringForWhale("cache_ad_tail", "").contains("ad-7")
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        assertNotNull("the ad was asked of the server", MtopServerStandIn.lastRequest(api))
        val kept = WhaleSharePreference.getInstance().getStringForWhale("cache_ad_tail", "")
        // Both the id and the jump URL must be in the stored value, so the whole ad was kept, not
        // just its id.
        assertTrue("the ad is kept: $kept", kept.contains("ad-7") && kept.contains("expectopatronum://home"))
    }
}
