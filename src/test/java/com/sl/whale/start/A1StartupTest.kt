package com.sl.whale.start

import android.os.Looper
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.amshell.AMShellManager
import com.selvanix.flow.taskqueue.TaskQueueManager
import com.sl.whale.TheApplication
import com.sl.whale.manager.startup.StartupInitManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A1, the first half of a cold start: the application the manifest names runs its start tasks
 * (the sync ones in onCreate, the async graph on workers) and they all finish, leaving the app
 * ready for the splash: task queues, image loading and the router's injection are set up.
 */
@RunWith(RobolectricTestRunner::class)
class A1StartupTest {

    @Test
    fun coldStartRunsEveryStartTask() {
        assertTrue(RuntimeEnvironment.getApplication() is TheApplication)
        val end = System.currentTimeMillis() + 15000
        while (!StartupInitManager.isInitialized() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("the start tasks finish", StartupInitManager.isInitialized())
        // sync: the base environment registers the work queues
        for (queue in listOf("major", "http", "image", "async", "worker", "player")) {
            assertNotNull("queue $queue", TaskQueueManager.getInstance().getQueue(queue))
        }
        // late sync: the image task sets up Fresco (the JVM host has no native library folder)
        assertTrue("images are set up", Fresco.hasBeenInitialized())
        // async: the AMShell task hands the router its injection config
        assertNotNull("router injection", AMShellManager.getInstance().injection)
    }
}
