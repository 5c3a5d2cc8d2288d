/*
 * Drives PicNavigator and PicPreviewActivity under Robolectric. openedPreview calls openPicList,
 * takes the intent that was started, checks that it leads to PicPreviewActivity and builds the
 * activity from it. One test reads the pager inside the InfiniteIndicator. The other places a file
 * where the save is expected to write, grants the storage permissions, clicks save and looks for a
 * media scanner broadcast naming that file.
 */
package com.sl.whale.module.pic

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import cn.lightsky.infiniteindicator.InfiniteIndicator
import com.sl.whale.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Q3: PicNavigator opens the full-screen preview (link pic_preview) on the page asked for, one
 * page per picture; "save" keeps the shown picture under Pictures/whale and tells the media
 * scanner about it.
 */
@RunWith(RobolectricTestRunner::class)
class Q3Test {

    private fun openedPreview(pictures: List<String>, page: Int): PicPreviewActivity {
        val app = RuntimeEnvironment.getApplication()
        PicNavigator.openPicList(pictures, page)
        shadowOf(Looper.getMainLooper()).idle()
        val started: Intent? = shadowOf(app).nextStartedActivity
        assertNotNull("the preview was opened", started)
        // If the package manager does not resolve the intent, the explicit component's class name
        // is used instead.
        val target = app.packageManager.resolveActivity(started!!, 0)?.activityInfo?.name ?: started.component?.className
        assertEquals(PicPreviewActivity::class.java.name, target)
        val activity = Robolectric.buildActivity(PicPreviewActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun opensOnTheAskedPageWithOnePagePerPicture() {
        val activity = openedPreview(listOf("http://img.test/a.jpg", "http://img.test/b.jpg", "http://img.test/c.jpg"), 1)

        val pager: ViewPager = activity.findViewById<InfiniteIndicator>(R.id.layout_gallery).viewPager
        // Three URLs give three pages, and page 1 is the second picture.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun savingTheShownPictureTellsTheMediaScanner() {
        val url = "http://img.test/dir/shown.jpg"
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "whale/" + "shown.jpg".hashCode() + ".jpg")
        saved.parentFile!!.mkdirs()
        // The file already exists with three bytes before the click, so the check does not depend
        // on anything being fetched from the URL.
        saved.writeBytes(byteArrayOf(1, 2, 3))
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted beforehand, so the save is not held back by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        val activity = openedPreview(listOf(url), 0)
        activity.findViewById<View>(R.id.save).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val scans = shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        // The broadcast's data must be the file URI of the expected path. The failure message
        // lists every scan intent that was seen.
        assertTrue("scanner told: $scans", scans.any { it.data.toString() == "file://" + saved.absolutePath })
    }
}
