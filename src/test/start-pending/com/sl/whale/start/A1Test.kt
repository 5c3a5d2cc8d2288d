package com.sl.whale.start

import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.profile.manager.LoginManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A1: a cold start with nobody logged in goes through the splash to the login screen. */
@RunWith(RobolectricTestRunner::class)
class A1Test {

    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(emptyMap()))
    }

    @Test
    fun loggedOutStartReachesLogin() {
        assertTrue("start tasks finish", StartDriver.awaitStartup())
        LoginManager.instance.clearLocalLogin()
        val top = StartDriver.open(StartDriver.launcherIntent())
        // the operator one-click login is not available here, so the splash falls back to login
        assertTrue("login shows, not $top", top is RegisterOrLoginActivity)
    }
}
