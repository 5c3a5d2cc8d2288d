/*
 * Drives the app's routing end to end under Robolectric. URLs go through Navigator builders or
 * straight to AMShell, pass a chain of valves (login check, parameter merge, executor), and land
 * in a registered command, a manifest-declared activity or the error paths. Commands record what
 * they receive in static lists, because the registry is handed classes and builds the instances
 * itself. setUp resets those lists, the login flag and the registry, then installs the standard
 * chain with the auth service and monitor from appConfig. tearDown clears the registry, the
 * injection and the navigation error handler so nothing carries into later tests.
 */
package com.selvanix.amshell;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.amshell.command.CommandRegistry;
import com.selvanix.amshell.injection.AMAuthorityService;
import com.selvanix.amshell.injection.InjectionConfig;
import com.selvanix.amshell.utils.AliasFlowMonitor;
import com.selvanix.amshell.valve.BaseValve;
import com.selvanix.amshell.valve.ExecutorValve;
import com.selvanix.amshell.valve.Valve;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.navigator.err.NavErrHandler;
import com.sl.whale.navigation.AuthorityValve;
import com.sl.whale.navigation.ParamMergeValve;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AMShell routing with the app's valves (login check, parameter merge, executor) and Navigator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutingTest {

    /**
     * These lists are static so the command instances the registry creates can reach them. setUp
     * clears them because statics outlive each test object.
     */
    static final List<Map> pageCalls = new ArrayList<>();
    static final List<Map> loginCalls = new ArrayList<>();
    /**
     * The auth service from appConfig reads this on every check. setUp sets it true, and the login
     * tests flip it mid-test to change what later dispatches do.
     */
    static boolean loggedIn;

    public static class PageCommand extends AbstractCommand {
        @Override
        public void exec(Map map) {
            pageCalls.add(map);
        }
    }

    /**
     * The class is registered in setUp with no explicit alias, so this annotation is its only
     * address. It matches the string loginCommand() returns, which is where the login-only tests
     * expect logged-out requests to arrive.
     */
    @BindCommand(alias = "expectopatronum://login")
    public static class TestLoginCommand extends AbstractCommand {
        @Override
        public void exec(Map map) {
            loginCalls.add(map);
        }
    }

    static final List<String> valveOrder = new ArrayList<>();

    static class NamedValve extends BaseValve {
        NamedValve(String alias) {
            super(alias);
        }

        @Override
        public void invoke(AliasRequest request, Map<String, String> params) {
            // The valve records itself before passing the request on, so the list shows the order
            // in which the chain reached each valve. Without getNext().invoke the chain would stop
            // before ExecutorValve and no command would run.
            valveOrder.add(getAlias());
            getNext().invoke(request, params);
        }
    }

    /**
     * This instance field needs no clearing because JUnit builds a new test object for every test
     * method.
     */
    final List<String> monitorErrors = new ArrayList<>();

    private InjectionConfig appConfig(List<Valve> valves) {
        AMAuthorityService auth = new AMAuthorityService() {
            @Override
            public boolean isLogin() {
                return loggedIn;
            }

            @Override
            public String loginCommand() {
                return "expectopatronum://login";
            }
        };
        AliasFlowMonitor monitor = new AliasFlowMonitor() {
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
                monitorErrors.add(url);
            }
        };
        return new InjectionConfig(valves, auth, monitor);
    }

    @Before
    public void setUp() {
        pageCalls.clear();
        loginCalls.clear();
        valveOrder.clear();
        loggedIn = true;
        CommandRegistry.getInstance().clear();
        // The registry is global, so it is emptied first. The page is then registered under an
        // explicit alias, and the login command by its annotation.
        CommandRegistry.getInstance().register(PageCommand.class, "expectopatronum://userDetailPage");
        CommandRegistry.getInstance().registerCommand(TestLoginCommand.class);
        AMShellManager.getInstance().setInjection(appConfig(Arrays.<Valve>asList(
                new AuthorityValve("auth"), new ParamMergeValve("merge"), new ExecutorValve("exec"))));
    }

    @After
    public void tearDown() {
        CommandRegistry.getInstance().clear();
        // Clearing the singletons' injection and error handler keeps this class's setup out of
        // other tests in the same JVM.
        AMShellManager.getInstance().setInjection(null);
        Navigator.setNavErrHandler(null);
    }

    @Test
    public void aliasWithParametersReachesItsCommandWithTheQueryInTheBundle() {
        boolean handled = Navigator.from("expectopatronum://userDetailPage?targetId=42")
                .withString("src", "feed").navigate();

        assertTrue(handled);
        assertEquals(1, pageCalls.size());
        // The URL query (targetId=42) and the builder's extra (src=feed) both arrive as strings in
        // one Bundle under this key, together with the original URL.
        Bundle bundle = (Bundle) pageCalls.get(0).get("map_param_nav_param_bundle");
        assertEquals("42", bundle.getString("targetId"));
        assertEquals("feed", bundle.getString("src"));
        assertTrue(bundle.getString("nav_key_origin_url").startsWith("expectopatronum://userDetailPage?"));
        // The full URL handed to the command has the builder's extra appended to its query.
        assertTrue(String.valueOf(pageCalls.get(0).get("am_shell_full_url")).contains("src=feed"));
    }

    @Test
    public void valvesRunInTheOrderInstalled() {
        // This replaces the chain with one that has no auth or merge valve, so only the three
        // recorders and the executor run.
        AMShellManager.getInstance().setInjection(appConfig(Arrays.<Valve>asList(
                new NamedValve("first"), new NamedValve("second"), new NamedValve("third"), new ExecutorValve("exec"))));

        assertTrue(AMShell.getInstance().dispatch("expectopatronum://userDetailPage?targetId=1"));
        assertEquals(Arrays.asList("first", "second", "third"), valveOrder);
        // Even without ParamMergeValve, the query's targetId reaches the command as a top-level
        // map entry.
        assertEquals("1", pageCalls.get(0).get("targetId"));
    }

    @Test
    public void unknownHostGoesToTheErrorHandler() {
        final List<Uri> errors = new ArrayList<>();
        Navigator.setNavErrHandler(new NavErrHandler() {
            @Override
            public void uploadErrMsg(Uri uri, String errorMsg) {
                errors.add(uri);
            }
        });

        // No command or manifest entry matches the host noSuchHost. So navigate returns false, the
        // handler receives the Uri once, and no activity starts and no command runs.
        boolean handled = Navigator.from("expectopatronum://noSuchHost?x=1").navigate();

        assertFalse(handled);
        assertEquals(1, errors.size());
        assertEquals("noSuchHost", errors.get(0).getHost());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(pageCalls.isEmpty());
    }

    @Test
    public void aHostNamedInTheManifestOpensItsScreen() {
        assertTrue(Navigator.from("expectopatronum://setting").withString("from", "test").navigate());

        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // The host setting resolves to this activity through the manifest, and builder string
        // extras become intent extras.
        assertEquals("com.sl.whale.module.profile.view.WhaleSettingActivity", started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("from"));
    }

    @Test
    public void everyBuilderFormOpensTheScreenOfItsHost() {
        // All eight builder spellings run before the loop checks any of them. Each is expected to
        // return true and queue one started activity.
        List<Boolean> results = Arrays.asList(
                Navigator.create("expectopatronum://setting").put("k", 1).navigate(),
                Navigator.to("expectopatronum://setting").with("k", 1).start(),
                Navigator.of("expectopatronum://setting").param("k", 1).build().open(),
                Navigator.open("expectopatronum://setting").withNumber("k", 1).go(),
                Navigator.navigate("expectopatronum://setting").putExtra("k", 1).handle(),
                Navigator.build("expectopatronum://setting").withParam("k", 1).call(),
                Navigator.fromUrl("expectopatronum://setting").addParam("k", 1).jump(),
                Navigator.Factory.create().url("expectopatronum://setting").putParam("k", 1).nav());
        for (int i = 0; i < results.size(); i++) {
            assertTrue("form " + i, results.get(i));
            // getNextStartedActivity takes the oldest queued intent, so pass i reads the intent
            // that form i started. The int extra must come back as 1, not the default 0.
            android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("form " + i, started);
            assertEquals("com.sl.whale.module.profile.view.WhaleSettingActivity", started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("k", 0));
        }
        // toUrl renders the built route, and param a=b becomes the query ?a=b.
        assertEquals("expectopatronum://share_dialog?a=b",
                Navigator.Factory.create().url("expectopatronum://share_dialog").param("a", "b").build().toUrl());
    }

    @Test
    public void loginOnlyRouteWithoutUserGoesToLoginFirst() {
        loggedIn = false;

        // With loggedIn false, navigate still returns true, because the request was handled by
        // sending it to the login command instead of the page.
        assertTrue(Navigator.from("expectopatronum://userDetailPage?targetId=7").requireLogin().navigate());

        assertTrue(pageCalls.isEmpty());
        assertEquals(1, loginCalls.size());
        // The login command's map carries the full original URL, query included, as its return
        // alias.
        String returnAlias = AliasParser.getReturnAlias(loginCalls.get(0));
        assertEquals("expectopatronum://userDetailPage?targetId=7", returnAlias);

        // after signing in, the login command sends the user on to where they were going
        loggedIn = true;
        CommandDispatcher.getInstance().dispatch(returnAlias);
        assertEquals(1, pageCalls.size());
        assertEquals("7", pageCalls.get(0).get("targetId"));
    }

    @Test
    public void queryFlagMarksARouteLoginOnly() {
        loggedIn = false;
        // The _login=true query flag on its own, without any requireLogin call, sends a logged-out
        // request to the login command.
        AMShell.getInstance().dispatch("expectopatronum://userDetailPage?_login=true");
        assertTrue(pageCalls.isEmpty());
        assertEquals(1, loginCalls.size());

        loggedIn = true;
        AMShell.getInstance().dispatch("expectopatronum://userDetailPage?_login=true");
        // Once logged in, the same URL reaches the page, and loginCalls stays at the one earlier
        // call.
        assertEquals(1, pageCalls.size());
    }

    @Test
    public void anAliasWithoutCommandOrExecutorIsReportedToTheMonitor() {
        // The alias nowhere is unregistered, so dispatch returns false and the monitor's
        // onUploadError receives this exact URL once.
        assertFalse(AMShell.getInstance().dispatch("expectopatronum://nowhere"));
        assertEquals(Arrays.asList("expectopatronum://nowhere"), monitorErrors);
    }
}
