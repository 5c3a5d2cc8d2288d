/*
 * Sets up the AMShell tooling. It turns on AMShellLog with an app log output, turns navigator
 * debug off, registers routes and the NavigationTracker command, and installs
 * WhaleInjectionConfig. It then calls a static method on UpgradeDialogManager through
 * StartupReach.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.manager.startup.task.StartupReach
import com.sl.whale.navigation.AMShellLogOutputImpl
import com.sl.whale.navigation.NavigationTracker
import com.sl.whale.navigation.WhaleInjectionConfig
import com.selvanix.amshell.AMShellManager
import com.selvanix.amshell.command.CommandRegistry
import com.selvanix.amshell.utils.AMShellLog
import com.selvanix.music.navigator.setting.NavigatorSetting
import com.selvanix.music.route.RouteRegistry

class AMShellTask : Task("InitAMShell") {

    public override fun a() {
        initAMShell()
    }

    private fun initAMShell() {
        AMShellLog.enabled = true
        NavigatorSetting.setDebug(false)
        // The output is set before the first log call, so "init amshell" already goes through
        // AMShellLogOutputImpl.
        AMShellLog.setLogOutput(AMShellLogOutputImpl())
        AMShellLog.log("init amshell")
        RouteRegistry.registerRoutes()
        CommandRegistry.getInstance().registerCommand(NavigationTracker::class.java)
        AMShellManager.getInstance().setInjection(WhaleInjectionConfig())
        // Class and method are given as strings, so renaming either is not caught at compile time.
        StartupReach.callStatic("com.sl.whale.manager.upgradeprompt.UpgradeDialogManager", "registerUriErrorHandler")
    }
}
