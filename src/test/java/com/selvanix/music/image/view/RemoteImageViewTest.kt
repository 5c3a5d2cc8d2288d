/*
 * Checks that RemoteImageView passes its URL to the Fresco pipeline and its border settings to the
 * hierarchy's rounding params. RecordingFetcher stands in for the network layer: it keeps each
 * requested Uri and fails the fetch at once, so the first test can poll for the request with no
 * traffic. initFresco must run before RemoteImageView.initialize, which takes its controller
 * builder supplier from the initialized Fresco. tearDown shuts Fresco down so each test
 * initializes it afresh.
 */
package com.selvanix.music.image.view

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.BaseNetworkFetcher
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.FetchState
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.facebook.imagepipeline.producers.ProducerContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Records the URIs the image pipeline asks the network for, and answers each with a failure. */
class RecordingFetcher : BaseNetworkFetcher<FetchState>() {
    /**
     * A thread-safe list is used because the test polls it while the pipeline calls fetch.
     */
    val requested = CopyOnWriteArrayList<Uri>()

    override fun createFetchState(consumer: Consumer<EncodedImage>, context: ProducerContext) = FetchState(consumer, context)

    override fun fetch(fetchState: FetchState, callback: NetworkFetcher.Callback) {
        // The Uri comes from the fetch state, which createFetchState builds from the producer
        // context.
        requested.add(fetchState.uri)
        callback.onFailure(IOException("no network in tests"))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteImageViewTest {

    /** Fresco's SoLoader reads the native library folder, which Robolectric leaves unset. */
    private fun initFresco(activity: Activity, config: ImagePipelineConfig?) {
        val info = activity.applicationContext.applicationInfo
        if (info.nativeLibraryDir == null) {
            // The directory is filled in only when unset, so any value Robolectric does provide is
            // kept.
            info.nativeLibraryDir = activity.applicationContext.cacheDir.absolutePath
        }
        // A null config gives Fresco's defaults; the first test passes a config to install its
        // fetcher.
        if (config == null) Fresco.initialize(activity.applicationContext) else Fresco.initialize(activity.applicationContext, config)
    }

    @After
    fun tearDown() {
        Fresco.shutDown()
    }

    @Test
    fun aShownViewHandsItsUrlToTheImagePipeline() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fetcher = RecordingFetcher()
        initFresco(activity, ImagePipelineConfig.newBuilder(activity.applicationContext).setNetworkFetcher(fetcher).build())
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())

        val view = RemoteImageView(activity)
        val url = "https://img.example.test/cover/42.jpg"
        view.setImageURI(Uri.parse(url), null)
        activity.setContentView(view)
        // This runs the work the view and activity posted to the main looper before visibility is
        // forced.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric leaves the activity window GONE, so the system never tells the view it
        // became visible; do what it does for a shown window.
        view.onVisibilityAggregated(true)

        // The loop polls for up to ten seconds, idling the main looper on each pass so posted
        // pipeline callbacks run, and stops at the first request.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (fetcher.requested.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("the pipeline never asked for the picture", fetcher.requested.isNotEmpty())
        // The pipeline must ask for the URL unchanged.
        assertEquals(url, fetcher.requested[0].toString())
    }

    @Test
    fun aBorderGoesToTheRoundingParams() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        initFresco(activity, null)
        val view = RemoteImageView(activity)
        view.setBorderWidth(3f)
        view.setBorderColor(0xFF112233.toInt())
        // The !! asserts that setting a border created rounding params. The width 3 must match
        // exactly, with a delta of 0.
        val params = view.hierarchy.roundingParams!!
        assertEquals(3f, params.borderWidth, 0f)
        assertEquals(0xFF112233.toInt(), params.borderColor)
    }
}
