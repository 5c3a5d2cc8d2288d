package com.sl.whale.start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sl.whale.manager.startup.StartupInitManager
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.splash.ui.SplashActivity
import com.sl.whale.navigation.SchemeUrlActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app's start under Robolectric as a user starts it: the application is already made
 * by Robolectric (TheApplication, with its start tasks); this opens the launcher or a link,
 * lets the main thread run (its clock moves on, so the splash's polling and delays happen),
 * and opens every activity the app starts, the way the system would, until the screens settle.
 */
object StartDriver {

    /** Hands off the activities started so far and keeps the controllers alive. */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** Forgets the activities of an earlier run (each test has its own application). */
    fun reset() {
        controllers.clear()
    }

    /** Where the server stand-in reads its answers (the folder the runner names). */
    fun useServerData(dir: File) {
        System.setProperty("whale.server.data", dir.absolutePath)
    }

    /** Moves the main thread on by [ms] of its clock, running what falls due. */
    fun step(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Lets the start tasks (sync ones ran in TheApplication.onCreate; the async pipeline runs on
     * worker threads) finish; false when they did not within [timeoutMs].
     */
    fun awaitStartup(timeoutMs: Long = 15000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (StartupInitManager.isInitialized()) {
                step(0)
                return true
            }
            step(10)
            Thread.sleep(10)
        }
        return StartupInitManager.isInitialized()
    }

    /**
     * Stores a signed-in user the way a finished login does (token to TokenManager, user to
     * UserManager), so the next start finds the user logged in. The user comes from
     * `start-login.json` in the data folder ({"token": "...", "user": {...}}), else a default one.
     */
    fun logIn(dataDir: File?) {
        var token = "start-token"
        var user = User().apply {
            userid = "10001"
            name = "鲸鱼用户"
        }
        val file = dataDir?.let { File(it, "start-login.json") }
        if (file != null && file.isFile) {
            val json = Gson().fromJson(file.readText(Charsets.UTF_8), JsonObject::class.java)
            json.get("token")?.takeIf { !it.isJsonNull }?.let { token = it.asString }
            json.getAsJsonObject("user")?.let { user = Gson().fromJson(it, User::class.java) }
        }
        user.token = token
        TokenManager.getInstance().setToken(token)
        UserManager.getInstance().saveUser(user)
        step(0)
    }

    /** The launcher's intent, as the home screen sends it. */
    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(app, SplashActivity::class.java))
    }

    /** A link from outside (browser, other app): SchemeUrlActivity receives it. */
    fun linkIntent(url: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setComponent(ComponentName(app, SchemeUrlActivity::class.java))
    }

    /**
     * Opens [intent], then keeps running the main thread and opening the activities the app
     * starts, until nothing new was started for [quietMs] (and the top one is not the splash or
     * the link forwarder), or [timeoutMs] passed. Returns the activity on top.
     */
    fun open(intent: Intent, timeoutMs: Long = 20000, quietMs: Long = 1500): Activity? {
        allowStartPermissions()
        var top: Activity? = start(intent)
        val end = System.currentTimeMillis() + timeoutMs
        var lastChange = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            step(50)
            val next = nextStarted()
            if (next != null) {
                start(next)?.let { top = it }
                lastChange = System.currentTimeMillis()
                continue
            }
            val current = topActivity() ?: top
            val passing = current == null || current is SplashActivity || current is SchemeUrlActivity
            if (!passing && System.currentTimeMillis() - lastChange > quietMs) {
                break
            }
            Thread.sleep(5)
        }
        return topActivity() ?: top
    }

    /**
     * The user allows what the splash asks on a first start (storage and phone state): the host
     * has no permission dialog to tap, so the answer is given up front.
     */
    fun allowStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE)
    }

    /** The newest activity opened here that is not finishing or destroyed. */
    fun topActivity(): Activity? {
        for (i in controllers.indices.reversed()) {
            val activity = controllers[i].get()
            if (!activity.isFinishing && !activity.isDestroyed) {
                return activity
            }
        }
        return null
    }

    /** Every activity opened here, in order. */
    fun openedActivities(): List<Activity> = controllers.map { it.get() }

    private fun nextStarted(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).nextStartedActivity?.let { return it }
        for (controller in controllers) {
            shadowOf(controller.get()).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity? {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
        if (component == null) {
            println("start: no activity for $intent")
            return null
        }
        val cls = try {
            Class.forName(component.className) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            println("start: ${component.className} is not in this build")
            return null
        }
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(component))
        controllers.add(controller)
        controller.setup()
        return controller.get()
    }

    /** The texts a user sees on [activity]: shown TextViews (and their subclasses), in order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        return texts
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) {
            return
        }
        if (view is TextView) {
            val text = view.text?.toString()?.trim()
            if (!text.isNullOrEmpty()) {
                out.add(text)
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectTexts(view.getChildAt(i), out)
            }
        }
    }

    /**
     * Draws [activity]'s window at the phone size the qualifiers give into [file] (PNG). Returns
     * null when written, else why not (e.g. native graphics could not be loaded).
     */
    fun savePng(activity: Activity, file: File): String? {
        return try {
            val decor = activity.window.decorView
            val metrics = activity.resources.displayMetrics
            val w = metrics.widthPixels
            val h = metrics.heightPixels
            decor.measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, w, h)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            file.absoluteFile.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            null
        } catch (e: Throwable) {
            "native graphics could not be used here: $e"
        }
    }
}
