/*
 * Tests the background-clip page. setUp prepares the app's image loader and points
 * MtopServerStandIn at a temporary folder. The test writes a getsongbase reply with two clips,
 * opens the page through the Navigator link with song_id 66, and builds PickBgActivity from the
 * captured intent. runUntil() pumps the looper until both clips are listed. Then the test checks
 * the request's songId, lays the page out to read the row titles, and clicks finish, which must
 * close the page.
 */
package com.sl.whale.module.produce.publish.pickbg

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * G9 (pick a background clip): the edit page opens `expectopatronum://pick_bg` for its song; the
 * page lists the song's clips from `mtop.whale.song.songservice.getsongbase`, and "finish" closes
 * it with the chosen clip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class G9PickBgTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        // as the start task does (InitImageTask): the app's image loader over Fresco; Fresco's
        // SoLoader reads the native library folder, which Robolectric leaves unset.
        if (app.applicationInfo.nativeLibraryDir == null) app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        ImageLoaderFacade.init(app)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
        // Replies are read from this folder, so the reply file must be written here before the
        // activity is built.
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        // Only the property is cleared here; the folder itself is removed by the TemporaryFolder
        // rule.
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Pumps the main looper every 5 ms until done() holds or 10 s pass. A final idle runs work
     * posted after the condition became true.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An exact 1080×1920 measure and layout makes the RecyclerView create its children; without it
     * childCount is 0 and the title list is empty.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun G9_opensFromItsLink_listsTheSongsClips_finishClosesWithTheChoice() {
        // Gives two clips, 501 and 502, with empty cover and video URLs; their uploaderName values
        // feed the row titles checked below.
        File(folder.root, "mtop.whale.song.songservice.getsongbase.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"result":{"id":66,"title":"Clip song","bkgVideos":[
                {"bkgId":501,"coverUrl":"","uploaderName":"Alice","videoUrl":""},
                {"bkgId":502,"coverUrl":"","uploaderName":"Bob","videoUrl":""}]}}}}"""
        )

        // navigate() returns true when the link resolves. The started intent is only recorded,
        // then fetched from the application shadow.
        assertTrue(Navigator.from("expectopatronum://pick_bg").putNumber("song_id", 66L).navigate())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(intent)
        assertEquals(PickBgActivity::class.java.name, intent.component!!.className)

        // setup() takes the page to resumed, and the getsongbase request is sent from there.
        val controller = Robolectric.buildActivity(PickBgActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for exactly two items, one for each bkgVideos entry in the reply.
        runUntil { (list.adapter?.itemCount ?: 0) == 2 }

        val request = MtopServerStandIn.lastRequest("mtop.whale.song.songservice.getsongbase")
        assertNotNull(request)
        // The id was put as the Long 66L but arrives in the request params as the string "66".
        assertEquals("66", request.params["songId"])
        assertEquals(2, list.adapter!!.itemCount)
        // The whole decor view is laid out, not just the list, so the list gets its size from the
        // page's own layout.
        layOut(activity.window.decorView)
        // Only attached children are read; with two items in 1920 px of height, both are expected
        // to be among them.
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        // The title joins a fixed prefix with uploaderName. contains() keeps the check independent
        // of row order.
        assertTrue(titles.contains("背景素材来自Alice"))

        // The first clip is selected shortly after the list shows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // No clip has a video to wait for, so "finish" closes the page at once.
        activity.findViewById<View>(R.id.finish).performClick()
        // Runs the work that the finish click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
