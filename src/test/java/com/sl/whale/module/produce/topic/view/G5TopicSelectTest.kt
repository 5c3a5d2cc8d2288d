/*
 * Opens the topic picker through a Navigator link and builds WhaleTopicSelectActivity from the
 * very intent that was started. The test then waits for the recommended topics, types into the
 * search box, and presses ok. setUp brings up the image loader over Fresco and points
 * MtopServerStandIn at a temporary folder. One searchtopic reply file in that folder serves both
 * the first list and the typed search. The search is checked by the request's topicName param and
 * by which container is shown.
 */
package com.sl.whale.module.produce.topic.view

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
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
import java.time.Duration

/**
 * G5 (publish info), the topic: the publish page opens `expectopatronum://topic_select`; the
 * picker shows the server's topics (`mtop.whale.production.topicservice.searchtopic`), searches
 * as the user types, and returns the chosen topic to the publish page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class G5TopicSelectTest {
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
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Idles the main looper every 5 ms until done holds or 10 s pass, then once more so posted
     * work has run.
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
     * Measures and lays out at exactly 1080 by 1920, so the RecyclerViews create child rows.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * mapNotNull drops any row without a title1 view, so only rows with a title count.
     */
    private fun shownTopics(list: RecyclerView): List<String> =
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title1)?.text?.toString() }

    @Test
    fun G5_topicPicker_showsServerTopics_searchesTyping_returnsTheTopic() {
        File(folder.root, "mtop.whale.production.topicservice.searchtopic.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"recordsTotal":2,"data":[
                {"id":1,"topicName":"夏日","videoCounts":10},
                {"id":2,"topicName":"翻唱","videoCounts":3}]}}}"""
        )

        // navigate returns true when the link is handled, and the intent it started is then taken
        // from the Robolectric application.
        assertTrue(Navigator.from("expectopatronum://topic_select").withString("song_id", "5").navigate())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(intent)
        assertEquals(WhaleTopicSelectActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(WhaleTopicSelectActivity::class.java, intent).setup().get()
        val recommend = activity.findViewById<View>(R.id.recommendTopicContainer).findViewById<RecyclerView>(R.id.recycleView)
        // Waits until the adapter holds both topics before laying out, so the rows can be built
        // from them.
        runUntil { (recommend.adapter?.itemCount ?: 0) >= 2 }
        layOut(activity.window.decorView)
        assertTrue(shownTopics(recommend).containsAll(listOf("夏日", "翻唱")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recommendTopicContainer).visibility)

        // Typing switches to the search list, asked with what was typed.
        activity.findViewById<EditText>(R.id.edit_search_view).setText("翻")
        // The search is seen as a recorded request whose topicName is the typed text. The idle
        // after it lets the reply reach the views.
        runUntil { MtopServerStandIn.requests().any { it.params["topicName"] == "翻" } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.associateTopicContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recommendTopicContainer).visibility)

        activity.findViewById<View>(R.id.ok).performClick()
        // idleFor moves the looper's clock 200 ms ahead, so work delayed after the ok click runs
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        // The result is code 1, with the typed text, not a topic id, under key_content.
        assertEquals(1, result.resultCode)
        assertEquals("翻", result.resultIntent.getStringExtra("key_content"))
    }
}
