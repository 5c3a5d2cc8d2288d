/*
 * Opens WhaleFollowListActivity the way the user page does: a Navigator link carries the list name
 * and user id, and the activity is built from the intent it started. Each test writes the reply
 * for one of two relation APIs into a temporary folder read by MtopServerStandIn. It then waits
 * until a listed name appears among the visible texts and checks the request the page sent. Fresco
 * is started in setUp and shut down in tearDown, so each test starts it anew.
 */
package com.sl.whale.module.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.view.WhaleFollowListActivity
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
 * J2: the following and fans lists open from their link (`expectopatronum://follow_list`, with the
 * list and the user in the query) and show the users the server listed for that user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class J2FollowListTest {
    /**
     * These names double as the reply file names and as the keys for finding recorded requests.
     */
    private val followApi = "mtop.whale.user.relation.getfollowlist"
    private val fansApi = "mtop.whale.user.relation.getfanslist"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        val app = RuntimeEnvironment.getApplication()
        // Gives nativeLibraryDir a folder before Fresco.initialize when Robolectric has left it
        // null.
        if (app.applicationInfo.nativeLibraryDir == null) app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        Fresco.initialize(app)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        // Shutting Fresco down lets the next test's setUp initialize it again.
        Fresco.shutDown()
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Walks the view tree depth first and collects the text of each TextView whose own visibility
     * is VISIBLE. A child of a hidden parent is still collected.
     */
    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view.visibility == View.VISIBLE) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** As the user page's following / fans counts open the list. */
    private fun open(list: String, userId: String): WhaleFollowListActivity {
        // The list param picks following or fans, and target_userid names the user. go returns
        // true when the link is handled.
        assertTrue(Navigator.open("expectopatronum://follow_list").withParam("target_userid", userId)
            .withParam("follow_list", list).go())
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WhaleFollowListActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(WhaleFollowListActivity::class.java, started).setup().get()
    }

    /**
     * Loops until the text shows up or 10 s pass. Each round idles the main looper and lays the
     * window out at 1080 by 1920 so newly loaded rows become views. A timeout is left to the
     * caller's asserts.
     */
    private fun waitForText(activity: WhaleFollowListActivity, text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        val root = activity.window.decorView
        while (text !in texts(root) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            Thread.sleep(10)
        }
    }

    @Test
    fun followingListShowsTheUsersTheServerListed() {
        // This payload uses followed_user_id and friend_flag, while the fans reply uses userId and
        // friendFlag. The asserts check only the names shown.
        File(folder.root, "$followApi.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"userRelationVOList":[
               {"followed_user_id":30003,"name":"阿鲸","friend_flag":1},
               {"followed_user_id":30004,"name":"小海豚","friend_flag":0}]}}}""")
        val activity = open("关注", "20002")
        waitForText(activity, "小海豚")

        val shown = texts(activity.window.decorView)
        // The message holds all visible texts, so a failure shows what the page did show.
        assertTrue(shown.toString(), "阿鲸" in shown)
        assertTrue(shown.toString(), "小海豚" in shown)
        // the first page asked for is page 1 of the user the link named
        val request = MtopServerStandIn.requests().firstOrNull { it.api == followApi }
        assertNotNull(request)
        // visitId carries the user from the link, and paging starts at 1.
        assertEquals("20002", request!!.params["visitId"])
        assertEquals("1", request.params["page"])
    }

    @Test
    fun fansListAsksForTheFansOfThatUser() {
        File(folder.root, "$fansApi.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"userRelationVOList":[
               {"userId":40005,"name":"大白鲸","friendFlag":0}]}}}""")
        val activity = open("粉丝", "20002")
        waitForText(activity, "大白鲸")

        assertTrue(texts(activity.window.decorView).toString(), "大白鲸" in texts(activity.window.decorView))
        assertEquals("20002", MtopServerStandIn.lastRequest(fansApi)!!.params["visitId"])
        // Opening the fans list sends no following-list request.
        assertEquals(null, MtopServerStandIn.lastRequest(followApi))
    }
}
