package com.sl.whale.component.agoo

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.taobao.agoo.TaobaoBaseIntentService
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

    private fun deliver(id: String, body: String) {
        val service = Robolectric.setupService(WhaleAgooService::class.java)
        val intent = Intent().putExtra("command", "message").putExtra("id", id).putExtra("body", body)
        TaobaoBaseIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, intent)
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
