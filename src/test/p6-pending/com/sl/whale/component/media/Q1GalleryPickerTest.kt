/*
 * Tests the gallery picker end to end under Robolectric. FakeMediaStore is registered under
 * MediaStore.AUTHORITY and answers image queries with three rows that point at temporary JPEG
 * files. openPicker() launches through GallerySelectorLauncher, takes the started intent and
 * builds the activity from it. grid() pumps the looper until the list has items, then lays it out
 * so view holders exist for check() to click. One test picks two images and reads the result
 * intent; the other checks the page state when nothing is picked.
 */
package com.sl.whale.component.media

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.SelectGalleryParams
import com.sl.whale.component.media.ui.GallerySelectorActivity
import com.sl.whale.component.media.ui.MediaItemLayout
import com.sl.whale.manager.init.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * Q1: the gallery picker opens through its link (`gallery_selector`), lists the phone's images
 * from MediaStore, lets the user pick some and hands the picked files back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class Q1GalleryPickerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The phone's image store: three JPEGs, newest first. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // The cursor uses the caller's projection, so its columns come in the order the picker
            // asked for.
            val cursor = MatrixCursor(projection)
            // Rows come only for EXTERNAL_CONTENT_URI and when order is null or contains "LIMIT 0
            // ". Because of the != false test, a null order passes, while any other page's order
            // gets an empty cursor, so the three images are listed once.
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI && order?.contains("LIMIT 0 ") != false) {
                // _ID is the index plus one, giving ids 1 to 3 in list order. Size, MIME type,
                // orientation and dimensions are the same for every row.
                images.forEachIndexed { i, path ->
                    val row = mapOf(MediaStore.Images.Media._ID to (i + 1).toLong(), MediaStore.Images.Media.DATA to path,
                            MediaStore.Images.Media.SIZE to 1024L, MediaStore.Images.Media.MIME_TYPE to "image/jpeg",
                            MediaStore.Images.Media.DISPLAY_NAME to File(path).name, MediaStore.Images.Media.ORIENTATION to 0,
                            MediaStore.Images.Media.WIDTH to 720, MediaStore.Images.Media.HEIGHT to 1280)
                    // Values follow the projection's order; a requested column missing from the
                    // map becomes null.
                    cursor.addRow(projection!!.map { row[it] })
                }
            }
            return cursor
        }
        // The remaining operations change nothing, returning null or 0.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * This is kept in the companion because Robolectric creates the provider instance.
             * setUp reassigns it before each test, so every test sees its own files.
             */
            var images = listOf<String>()
        }
    }

    @Before
    fun setUp() {
        // Creates three files, IMG_1.jpg to IMG_3.jpg, and their order becomes the row order.
        FakeMediaStore.images = (1..3).map { folder.newFile("IMG_$it.jpg").absolutePath }
        // Queries to MediaStore URIs through the content resolver now reach this provider.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    private fun openPicker(): ActivityController<GallerySelectorActivity> {
        GallerySelectorLauncher.launch(SelectGalleryParams(15000, null, 1, 9, true))
        // The launch is only recorded; the activity is built by hand from the captured intent,
        // with setup taking it through create, start and resume.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GallerySelectorActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GallerySelectorActivity::class.java, intent).setup()
    }

    /** Lets the delayed load, its IO work and the main-thread hand-over run. */
    private fun grid(activity: Activity): RecyclerView {
        // Waits up to 5 s. Each pass advances the main looper by 400 ms so delayed posts run, and
        // it stops once the adapter reports items.
        val end = System.currentTimeMillis() + 5000
        var list: RecyclerView? = null
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
            list = activity.findViewById(AppIds.ViewIds.recycler_view_list)
            if ((list?.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(20)
        }
        // Without an exact 1080×1920 measure and layout, the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition in check() would return null.
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun check(list: RecyclerView, position: Int) {
        // The position must be bound within the laid-out 1080×1920 area, or the !! throws.
        val cell = list.findViewHolderForAdapterPosition(position)!!.itemView as MediaItemLayout
        cell.findViewById<View>(R.id.media_item_check).performClick()
        // Lets the main-thread work posted by the click run before the next step reads the page.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    @Test
    fun picksImagesAndHandsThemBack() {
        val controller = openPicker()
        val activity = controller.get()
        val list = grid(activity)
        assertEquals(3, list.adapter!!.itemCount)

        // Rows keep list order, so positions 0 and 2 are images[0] and images[2], the two paths
        // asserted below.
        check(list, 0)
        check(list, 2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_selected).visibility)
        assertEquals("已选素材 2/9", activity.findViewById<TextView>(R.id.text_selected_count_hint).text.toString())

        // After this click the page must finish with RESULT_OK and a parcelable list under
        // "gallery_selector_result".
        activity.findViewById<View>(R.id.text_generate_video).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<BaseGalleryMedia>("gallery_selector_result")!!
        assertEquals(listOf(FakeMediaStore.images[0], FakeMediaStore.images[2]), picked.map { it.path })
    }

    @Test
    fun nothingPickedKeepsTheGenerateButtonOff() {
        val activity = openPicker().get()
        grid(activity)
        // With nothing picked, the selected bar stays GONE and the generate button stays disabled.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_selected).visibility)
        assertTrue(!activity.findViewById<View>(R.id.text_generate_video).isEnabled)
    }
}
