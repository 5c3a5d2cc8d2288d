package com.sl.whale.component.agoo

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A4: a push handed to WhaleAgooService shows its notification; a click on it opens the push's
 * link (through WhaleSchemeActivity, as a browsable VIEW of the scheme URL).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class A4PushTest {

    private val url = "expectopatronum://webPage?url=https%3A%2F%2Fh5.example%2Fevent"

    /**
     * Delivers a push the way the Agoo channel does: an intent to the push service, whose worker
     * thread hands it to onMessage. Returns once the worker is done (or after 5 s).
     */
    private fun deliver(id: String, body: String) {
        val intent = Intent().putExtra("command", "message").putExtra("id", id).putExtra("body", body)
        val controller = Robolectric.buildService(WhaleAgooService::class.java, intent).create()
        controller.startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(manager).allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        controller.destroy()
    }

    @Test
    fun pushShowsNotificationAndClickOpensItsScheme() {
        val app = RuntimeEnvironment.getApplication()
        deliver("msg-1", """{"title":"新评论","text":"有人评论了你的作品","url":"$url"}""")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        val notification = posted[0]
        assertEquals("新评论", shadowOf(notification).contentTitle.toString())
        assertEquals("有人评论了你的作品", shadowOf(notification).contentText.toString())

        // The click: the notification's intent opens WhaleSchemeActivity, which views the URL.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(WhaleSchemeActivity::class.java.name, click.component!!.className)
        Robolectric.buildActivity(WhaleSchemeActivity::class.java, click).create()
        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(url), opened.data)
    }

    @Test
    fun pushWithoutBodyShowsNothing() {
        val app = RuntimeEnvironment.getApplication()
        deliver("msg-2", "")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
