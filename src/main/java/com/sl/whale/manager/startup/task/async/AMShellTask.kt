package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.manager.startup.task.StartupReach
import com.sl.whale.navigation.AMShellLogOutputImpl
import com.selvanix.amshell.AMShellManager
import com.selvanix.amshell.command.CommandRegistry
import com.selvanix.amshell.injection.InjectionConfig
import com.selvanix.amshell.utils.AMShellLog
import com.selvanix.music.navigator.setting.NavigatorSetting
import com.selvanix.music.route.RouteRegistry

class AMShellTask : Task("InitAMShell") {

    public override fun a() {
        initAMShell()
    }

    private fun initAMShell() {
        // Logging is switched on and its output set before the first log call, so the init message
        // goes to AMShellLogOutputImpl.
        AMShellLog.enabled = true
        // Navigator debug stays off in every build type.
        NavigatorSetting.setDebug(false)
        AMShellLog.setLogOutput(AMShellLogOutputImpl())
        AMShellLog.log("init amshell")
        RouteRegistry.registerRoutes()
        // The navigation command and the injection config are reached by name, as the routes are.
        runCatching { Class.forName("com.sl.whale.navigation.NavigationTracker") }.getOrNull()
            ?.let { CommandRegistry.getInstance().registerCommand(it) }
        (StartupReach.create("com.sl.whale.navigation.WhaleInjectionConfig") as? InjectionConfig)
            ?.let { AMShellManager.getInstance().setInjection(it) }
        StartupReach.callStatic("com.sl.whale.manager.upgradeprompt.UpgradeDialogManager", "registerUriErrorHandler")
    }
}
