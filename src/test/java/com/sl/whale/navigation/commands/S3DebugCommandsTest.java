/*
 * Checks that each debug link, once AMShellTask has registered the app's routes, reaches its
 * command and shows its result on a plain themed screen. setUp builds the shared global state the
 * commands need (context, activity tracking, route registry, the data folder that
 * MtopServerStandIn answers from), and tearDown undoes it. Each test opens a link through open(),
 * which idles the main looper so toasts and dialogs exist before the checks run. Tests that wait
 * on a server answer or a file write use waitFor() to poll. Tests that use a dialog press its
 * confirm button through clickOk().
 */
package com.sl.whale.navigation.commands;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.selvanix.amshell.AMShellManager;
import com.selvanix.amshell.command.CommandRegistry;
import com.selvanix.music.eventcenter.EventCenter2;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.DebugUtil;
import com.sl.whale.AppIds;
import com.sl.whale.R;
import com.sl.whale.manager.init.BaseApplication;
import com.sl.whale.manager.startup.task.async.AMShellTask;
import com.sl.whale.module.profile.event.ProfileResultEvent;
import com.sl.whale.module.profile.util.JumperManager;
import com.sl.whale.module.profile.util.WhaleSharePreference;

import mtopsdk.mtop.standin.MtopServerStandIn;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S3: the debug links (expectopatronum://debug_open, debug_close, change_env, clear_level,
 * clear_memory, recording_mode, test, badge) reach their commands through the routes the app
 * registers at start (AMShellTask: RouteRegistry and the app's valves) and act on the screen the
 * user sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class S3DebugCommandsTest {

    /** A plain screen of the app's theme, the one the debug links are opened over. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to run before super.onCreate so the decor and any inflated views use
            // the app's theme; the commands' dialogs and toasts are shown over this activity.
            setTheme(R.style.Theme_Whale);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so answer files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HostActivity activity;

    /**
     * The order matters. The context and AppManager are set up before AMShellTask registers the
     * routes and valves. JumperManager is registered before the activity is built, so it sees the
     * activity being created. The data folder property is set before any request can be made.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        AppManager.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(JumperManager.getInstance());
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
        MtopServerStandIn.clearRequests();
        new AMShellTask().a();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Resets every global that setUp or a test changed: the lifecycle callbacks, the data folder
     * property, the registered commands, the router injection and debug mode. Without this, routes
     * and debug mode would carry over into the next test.
     */
    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(JumperManager.getInstance());
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY);
        CommandRegistry.getInstance().clear();
        AMShellManager.getInstance().setInjection(null);
        DebugUtil.setDebug(false);
    }

    /**
     * navigate() returning false means no route matched the link, and the assertion message names
     * that link. Idling then runs the work the command posted, such as a toast or a dialog.
     */
    private void open(String url) {
        assertTrue("route " + url, Navigator.from(url).navigate());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The answer for an api lives in a file named api + ".json" inside the temporary folder.
     * try-with-resources closes the writer, so the text is fully on disk before the link is
     * opened.
     */
    private void write(String api, String json) throws IOException {
        try (FileWriter w = new FileWriter(new File(folder.getRoot(), api + ".json"))) {
            w.write(json);
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between checks so that results posted
     * back from worker threads get delivered. It does not fail on timeout; the caller's next
     * assertions report it. The last idle runs whatever the final check let through.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The confirm view is found by AppIds.IDS.confirm. If the dialog's layout lacks it, the test
     * fails here and not with a null pointer.
     */
    private void clickOk(Dialog dialog) {
        TextView ok = dialog.findViewById(AppIds.IDS.confirm);
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The toast text is compared exactly, so any change to the command's wording breaks this test.
     */
    @Test
    public void debugOpenAndCloseSwitchDebugModeAndSaySo() {
        open("expectopatronum://debug_open");
        assertTrue(DebugUtil.isDebug());
        assertEquals("debug 开启", ShadowToast.getTextOfLatestToast());

        open("expectopatronum://debug_close");
        assertFalse(DebugUtil.isDebug());
        assertEquals("debug 关闭", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The null latest dialog shows that the badge link answers only with a toast.
     */
    @Test
    public void testAndBadgeLinksOnlyAnswerWithAToast() {
        open("expectopatronum://test");
        assertEquals("test test ", ShadowToast.getTextOfLatestToast());

        open("expectopatronum://badge");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The latch starts at 1, so the first ProfileResultEvent releases the waiter. success is
     * volatile because the event may be posted from a thread other than the one awaiting it.
     */
    public static class EnvListener {
        final CountDownLatch received = new CountDownLatch(1);
        volatile Boolean success;

        /**
         * POSTING delivers on the poster's own thread, with no hop to the main looper that this
         * test does not idle while awaiting.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(ProfileResultEvent event) {
            success = event.getSuccess();
            received.countDown();
        }
    }

    /**
     * The listener is registered before the link opens so the event cannot be missed. The finally
     * block unregisters it even when an assertion fails.
     */
    @Test
    public void changeEnvAsksTheSettingsPageForTheEnvironmentSwitcher() throws Exception {
        EnvListener listener = new EnvListener();
        EventCenter2.getInstance().register(listener);
        try {
            open("expectopatronum://change_env");
            assertTrue(listener.received.await(10, TimeUnit.SECONDS));
            // false is the settings page's signal to open the switcher
            assertEquals(Boolean.FALSE, listener.success);
        } finally {
            EventCenter2.getInstance().unregister(listener);
        }
    }

    /**
     * The answer file is written first. The dialog must be showing with no request sent yet, which
     * proves the request waits for confirmation. After OK, the test waits until the toast carries
     * the server's msg. The request must carry activity_id "3".
     */
    @Test
    public void clearLevelAsksFirstThenSendsTheRequestAndShowsTheServerMessage() throws Exception {
        write("mtop.ep.appServer.mp.lumos-whale.v1.User.ClearLevel",
                "{\"data\":{\"status\":\"0\",\"msg\":\"等级已清除\",\"data\":{}}}");
        open("expectopatronum://clear_level");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a confirm dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(MtopServerStandIn.requests().isEmpty());

        clickOk(dialog);
        // String.valueOf turns a missing toast into "null" and not a null pointer, so the poll
        // keeps going.
        waitFor(() -> "等级已清除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals(1, MtopServerStandIn.requests().size());
        assertEquals("mtop.ep.appServer.mp.lumos-whale.v1.User.ClearLevel", MtopServerStandIn.requests().get(0).api);
        assertEquals("3", MtopServerStandIn.requests().get(0).params.get("activity_id"));
        assertEquals("等级已清除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The file is placed in the app's cache folder, and the parent is created in case it does not
     * exist yet. It must survive until OK is pressed.
     */
    @Test
    public void clearMemoryEmptiesTheCacheAfterConfirming() throws Exception {
        File cached = new File(com.sl.whale.manager.WhaleFileManager.Companion.getCacheDictionary(), "old.tmp");
        cached.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(cached)) {
            w.write("cached");
        }

        open("expectopatronum://clear_memory");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(cached.exists());

        clickOk(dialog);
        // The toast is checked right after the click, but the file's removal is waited for, so
        // removal may finish later than the toast.
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    /**
     * The list needs at least two items so that position 1 exists. Choosing position 1 stores the
     * int 1 under recording_mode_force. The -1 default tells a stored value apart from nothing
     * stored, and the dialog closes after the choice.
     */
    @Test
    public void recordingModeStoresTheChosenCaptureMode() {
        open("expectopatronum://recording_mode");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = dialog.getListView();
        assertTrue(list.getCount() > 1);
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, WhaleSharePreference.Companion.getInstance().getIntForWhale("recording_mode_force", -1));
        assertFalse(dialog.isShowing());
    }

    /**
     * Notifications are switched off on the shadow NotificationManager so the check has a reason
     * to ask. Mode 256 is stored as a bit in notification_permission_check; the & 256 tests only
     * that bit, so other bits may also be set. ShadowDialog.reset clears the latest dialog, so the
     * final null comes only from the second open of mode 256.
     */
    @Test
    public void notificationCheckAsksOnceWhenNotificationsAreOffAndTheLinkNamesAMode() {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);

        // without a mode the link does nothing
        open("expectopatronum://check_notification_permission");
        assertNull(ShadowDialog.getLatestDialog());

        open("expectopatronum://check_notification_permission?check_notification_from_mode=256");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView title = dialog.findViewById(AppIds.IDS.text_title);
        assertEquals("打开通知，及时收到作品发布提醒", title.getText().toString());
        assertEquals(256, WhaleSharePreference.Companion.getInstance().getIntForWhale("notification_permission_check", 0) & 256);

        // the same mode is not asked for again
        dialog.dismiss();
        ShadowDialog.reset();
        open("expectopatronum://check_notification_permission?check_notification_from_mode=256");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
