package com.sl.whale.start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File

/**
 * The start command: runs the app in its host (Robolectric) as a user starts it, then says which
 * screen shows, prints its texts and saves a picture of it.
 *
 *   mvn -B test -Dtest=StartRun [-Dwhale.start=launcher|<link>] [-Dwhale.start.login=true]
 *       [-Dwhale.server.data=server-data] [-Dwhale.start.png=target/start/screen.png]
 *
 * whale.start: "launcher" (default) opens the launcher; a link (expectopatronum://setting, ...)
 * is opened from outside, through SchemeUrlActivity. whale.start.login=true starts with a user
 * logged in (start-login.json in the data folder, else a default user). whale.server.data: the
 * folder the server stand-in answers from (<api name>.json files). Named so that a plain
 * `mvn test` does not run it; StartRunText is the same without native graphics.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
open class StartRun {

    @Test
    fun start() {
        val start = System.getProperty("whale.start", "launcher").trim()
        val login = System.getProperty("whale.start.login", "false").toBoolean()
        val data = File(System.getProperty("whale.server.data", "server-data")).absoluteFile
        val png = File(System.getProperty("whale.start.png", "target/start/screen.png")).absoluteFile
        StartDriver.useServerData(data)
        println("start: server data ${data.path}${if (data.isDirectory) "" else " (missing)"}")

        if (!StartDriver.awaitStartup()) {
            println("start: the start tasks did not finish in time")
        }
        if (login) {
            StartDriver.logIn(data)
            println("start: logged in")
        }
        val intent = if (start.isEmpty() || start == "launcher") {
            StartDriver.launcherIntent()
        } else {
            StartDriver.linkIntent(start)
        }
        println("start: opening ${intent.data ?: "the launcher"}")
        val top = StartDriver.open(intent)
        println("start: opened " + StartDriver.openedActivities().joinToString(" -> ") { it.javaClass.simpleName })
        if (top == null) {
            println("start: no screen shows")
            return
        }
        println("start: showing ${top.javaClass.name}")
        println("start: texts:")
        for (text in StartDriver.visibleTexts(top)) {
            println("  $text")
        }
        val mode = ConfigurationRegistry.get(GraphicsMode.Mode::class.java)
        if (mode != GraphicsMode.Mode.NATIVE) {
            println("start: no picture (graphics mode $mode; native graphics not in use)")
            return
        }
        val error = StartDriver.savePng(top, png)
        println(if (error == null) "start: picture ${png.path}" else "start: no picture: $error")
    }
}

/** The start command without native graphics (texts only), for machines that can't load them. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class StartRunText : StartRun()
