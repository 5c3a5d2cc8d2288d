/*
 * Checks that rows of the bound-accounts list react to bind events posted on EventCenter2, with
 * each row's holder built, bound and attached by hand. setUp makes a resumed activity to host the
 * rows and sets up the context and the Fresco-backed image loader that RemoteImageView draws
 * through. row builds, binds and attaches one holder and records it so that tearDown can detach it
 * before Fresco is shut down. Each test posts one event, then uses waitFor to drain the main
 * looper until the target row's subtitle changes. It then checks the checked flag and the button
 * text on the target row, and on a bystander row where there is one.
 */
package com.sl.whale.module.bindphone

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.event.BindPhoneSuccessEvent
import com.sl.whale.module.bindphone.event.ThirdBindEvent
import com.sl.whale.module.bindphone.model.WhaleThirdBindSuccessUserResp
import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindViewHolder
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * C3 (account security): a row of the bound-accounts list follows the bind results the bind flows
 * post — a third-party bind shows the account's nickname and the bound state on its own row only,
 * and a phone bind shows the number on the phone row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class C3AccountBindRowTest {
    private lateinit var activity: Activity
    /**
     * Every holder that row attached; tearDown detaches each one, so no holder stays attached
     * across tests.
     */
    private val holders = ArrayList<WhaleAccountBindViewHolder>()

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so it can serve as a
        // context, a layout parent and a source of the expected strings.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContextUtil.init(activity.application)
        // Fresco's SoLoader reads the native library folder, which Robolectric leaves unset.
        val info = activity.applicationContext.applicationInfo
        // The folder is set only when it is null, so a value the environment already provides is
        // kept.
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = activity.cacheDir.absolutePath
        // as the start task does (InitImageTask): the app's image loader over Fresco
        ImageLoaderFacade.init(activity.application)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        // Each holder is detached with itself as the argument, mirroring the attach call in row.
        holders.forEach { it.onViewDetachedFromWindow(it) }
        // Shut down after the holders are detached; setUp starts image loading again for the next
        // test.
        Fresco.shutDown()
    }

    /**
     * Builds one row: the holder inflates its view into a throwaway FrameLayout, then a bean with
     * the given bind source and title is bound at position 0. Returns the view and the bean so
     * tests can read both the widgets and the bean's checked flag.
     */
    private fun row(from: WhaleBindFrom, title: String): Pair<View, WhaleAccountBindBean> {
        val holder = WhaleAccountBindViewHolder()
        val view = holder.initView(FrameLayout(activity))
        val bean = WhaleAccountBindBean().apply {
            this.title = title
            bindFrom = from
            // Every row gets the same icon, and no assertion reads it.
            iconRes = R.drawable.whale_icon_bind_qq
        }
        holder.bindData(bean, 0, null)
        // Attached only after bindData, and events are posted only after this call; the tests
        // expect the attached holder to pick them up.
        holder.onViewAttachedToWindow(holder)
        holders.add(holder)
        return view to bean
    }

    /**
     * Polls condition for up to 5 seconds, idling the main looper and sleeping 10 ms between
     * checks, so work posted to the main thread gets to run. The final assertTrue checks once more
     * and fails with what. For example, a condition already true skips the loop and passes at
     * once.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (!condition() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    @Test
    fun aThirdPartyBindShowsTheNicknameOnItsOwnRow() {
        val (qqView, qqBean) = row(WhaleBindFrom.BINDFROMQQ, "QQ")
        val (weChatView, weChatBean) = row(WhaleBindFrom.BINDFROMWECHAT, "微信")
        val qqSubtitle = qqView.findViewById<TextView>(R.id.subTitle)
        // Before any event the QQ subtitle is hidden, so the visible subtitle checked later comes
        // from the event.
        assertEquals(View.GONE, qqSubtitle.visibility)

        // Source QQ, success true, and a user response carrying only the nickname; only the row
        // whose bindFrom is QQ should react.
        EventCenter2.getInstance().post(ThirdBindEvent(WhaleBindFrom.BINDFROMQQ, true,
            WhaleThirdBindSuccessUserResp().apply { nickname = "小鲸鱼" }))

        waitFor("the QQ row never showed the bound nickname") { qqSubtitle.text.toString() == "小鲸鱼" }
        assertEquals(View.VISIBLE, qqSubtitle.visibility)
        assertTrue(qqBean.checked)
        assertEquals(activity.getString(R.string.whale_account_number_bind),
            qqView.findViewById<TextView>(R.id.bindButton).text.toString())
        // The WeChat row sees the same event but has a different bindFrom, so it must stay
        // unchecked and keep the unbind label.
        assertFalse("the WeChat row must stay unbound", weChatBean.checked)
        assertEquals(activity.getString(R.string.whale_account_number_unbind),
            weChatView.findViewById<TextView>(R.id.bindButton).text.toString())
    }

    @Test
    fun aPhoneBindShowsTheNumberOnThePhoneRow() {
        val (phoneView, phoneBean) = row(WhaleBindFrom.BINDFROMPHONE, "手机号")

        // The phone event carries the number itself, and no third-party user response.
        EventCenter2.getInstance().post(BindPhoneSuccessEvent("13800001111"))

        val subtitle = phoneView.findViewById<TextView>(R.id.subTitle)
        waitFor("the phone row never showed the bound number") { subtitle.text.toString() == "13800001111" }
        assertTrue(phoneBean.checked)
    }
}
