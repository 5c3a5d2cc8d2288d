/*
 * Builds app links with SchemeBuilder, NavigatorBuilder and Navigator.Factory, navigates them and
 * checks what reaches the registered command. setUp registers RecordingCommand for three schemes.
 * It gives AMShellManager an injection of AuthorityValve, ParamMergeValve and ExecutorValve, an
 * authority service that reports a login and a flow monitor that ignores every event. Each
 * navigation that reaches a command adds its map to calls, and lastBundle reads the Bundle under
 * Navigator.KEY_BUNDLE from the single entry. tearDown clears the registry and the injection so no
 * command or valve carries over to other tests.
 */
package com.sl.whale.navigation;

import android.app.Application;
import android.os.Bundle;

import com.selvanix.amshell.AMShellManager;
import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.amshell.command.CommandRegistry;
import com.selvanix.amshell.injection.AMAuthorityService;
import com.selvanix.amshell.injection.InjectionConfig;
import com.selvanix.amshell.utils.AliasFlowMonitor;
import com.selvanix.amshell.valve.ExecutorValve;
import com.selvanix.amshell.valve.Valve;
import com.selvanix.music.navigator.Navigator;
import com.sl.whale.navigation.builder.NavigatorBuilder;
import com.sl.whale.navigation.scheme.SchemeBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app links that pages build (share_dialog for N1, check_notification_permission and
 * confirm_dialog for the S3 debug/route commands) reach their command through AMShell with the
 * app's valves, carrying their parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationLinkTest {

    /**
     * Static because the registry is given the class rather than an instance, so every
     * RecordingCommand writes to this one list. setUp empties it before each test.
     */
    static final List<Map> calls = new ArrayList<>();

    public static class RecordingCommand extends AbstractCommand {
        @Override
        public void exec(Map map) {
            calls.add(map);
        }
    }

    @Before
    public void setUp() {
        calls.clear();
        CommandRegistry.getInstance().clear();
        CommandRegistry.getInstance().register(RecordingCommand.class, "expectopatronum://share_dialog");
        CommandRegistry.getInstance().register(RecordingCommand.class, "expectopatronum://check_notification_permission");
        CommandRegistry.getInstance().register(RecordingCommand.class, "expectopatronum://webPageTransparent");
        // The valves are given in the order authority, parameter merge, executor.
        AMShellManager.getInstance().setInjection(new InjectionConfig(
                Arrays.<Valve>asList(new AuthorityValve("auth"), new ParamMergeValve("merge"), new ExecutorValve("exec")),
                new AMAuthorityService() {
                    @Override
                    public boolean isLogin() {
                        // Reports a login in every case, so these links run as they would for a
                        // signed-in user.
                        return true;
                    }

                    @Override
                    public String loginCommand() {
                        return "expectopatronum://login";
                    }
                },
                new AliasFlowMonitor() {
                    @Override
                    public void onStart(String alias) {
                    }

                    @Override
                    public void onRewriteResult(String alias, Map params) {
                    }

                    @Override
                    public void onExec(String alias, Map params) {
                    }

                    @Override
                    public void onUploadError(String url, String errorMessage) {
                    }
                }));
    }

    @After
    public void tearDown() {
        CommandRegistry.getInstance().clear();
        AMShellManager.getInstance().setInjection(null);
    }

    private Bundle lastBundle() {
        // Requires exactly one command call, so a link that ran twice or not at all fails here
        // before the bundle is read.
        assertEquals(1, calls.size());
        // The link's parameters arrive as a Bundle stored under Navigator.KEY_BUNDLE in the map
        // the command got.
        return (Bundle) calls.get(0).get(Navigator.KEY_BUNDLE);
    }

    @Test
    public void shareDialogLinkOfThePublishPageCarriesGravityAndPageName() {
        String url = SchemeBuilder.create()
                .scheme("expectopatronum://share_dialog")
                .putInt("share_dialog_gravity", 17)
                .putString("share_page_name", "作品发布分享页")
                .build().toUrl();
        // Parameters appear in the order they were put, and values are Uri-encoded, so the Chinese
        // page name is percent-encoded.
        assertEquals("expectopatronum://share_dialog?share_dialog_gravity=17&share_page_name="
                + android.net.Uri.encode("作品发布分享页"), url);

        assertTrue(Navigator.from(url).navigate());
        Bundle bundle = lastBundle();
        // Compared through String.valueOf so the check holds whether the value comes back as an
        // Integer or a String.
        assertEquals("17", String.valueOf(bundle.get("share_dialog_gravity")));
        assertEquals("作品发布分享页", bundle.getString("share_page_name"));
    }

    @Test
    public void notificationCheckLinkCarriesItsMode() {
        String url = SchemeBuilder.create()
                .scheme("expectopatronum://check_notification_permission")
                .putInt("check_notification_from_mode", 256)
                .build().toUrl();

        assertTrue(Navigator.from(url).navigate());
        assertEquals("256", String.valueOf(lastBundle().get("check_notification_from_mode")));
    }

    @Test
    public void confirmDialogTargetKeepsAWebUrlWithItsOwnQueryIntact() {
        // A web URL with its own '&' and a space, which must arrive as one value and not be split
        // into extra parameters.
        String web = "https://example.test/act?a=1&b=x y";
        String url = NavigatorBuilder.create()
                .url("expectopatronum://webPageTransparent")
                .param("webURL", web)
                .param("page_id", "p1")
                .param("missing", null)
                .build().toUrl();

        assertTrue(Navigator.from(url).navigate());
        Bundle bundle = lastBundle();
        assertEquals(web, bundle.getString("webURL"));
        assertEquals("p1", bundle.getString("page_id"));
        assertTrue(!bundle.containsKey("missing"));
    }

    @Test
    public void productPageBuilderAppendsToALinkThatAlreadyHasAQuery() {
        // Fully qualified because the Navigator imported at the top is a different class with the
        // same name.
        String url = com.sl.whale.navigation.Navigator.Factory.create()
                .url("expectopatronum://share_dialog?from=feed")
                .param("share_dialog_gravity", 17)
                .build().toUrl();
        // The existing query is kept and the new parameter is joined with '&' rather than a second
        // '?'.
        assertEquals("expectopatronum://share_dialog?from=feed&share_dialog_gravity=17", url);
    }
}
