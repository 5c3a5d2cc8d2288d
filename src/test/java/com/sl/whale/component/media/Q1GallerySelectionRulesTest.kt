/*
 * Builds a GallerySelectorViewModel from an Intent that carries SelectGalleryParams, then drives
 * it with toggleSelect and checks its selection limits, media type, remaining time and restored
 * selection. The helpers create real files in a TemporaryFolder, so every media path exists on
 * disk until a test deletes one. Each test builds its own picker, so no selection carries over
 * from one test to the next.
 */
package com.sl.whale.component.media

import android.content.Intent
import android.net.Uri
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.model.SelectGalleryParams
import com.sl.whale.component.media.viewmodel.GallerySelectorViewModel
import com.sl.whale.manager.init.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Q1: the picker's selection rules (counts by song length, stuck-point mode, videos). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class Q1GallerySelectionRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Creates an empty file named after n and passes its absolute path in both path positions; the
     * id is n as a string.
     */
    private fun image(n: Int) = folder.newFile("img$n.jpg").absolutePath.let {
        GalleryImageMedia("$n", "img$n.jpg", it, it, 1024, 720, 1280, "image/jpeg", 0)
    }

    /**
     * Same pattern as image: a real file, an id prefixed with "v", and the given duration in
     * milliseconds.
     */
    private fun video(n: Int, duration: Long) = folder.newFile("vid$n.mp4").absolutePath.let {
        GalleryVideoMedia("v$n", "vid$n", duration, it, Uri.EMPTY, 1280, 720, 1024, 0, GalleryMediaType.Video, false, true)
    }

    /**
     * The params travel under the "select_params" extra, and initFromIntent reads them before any
     * toggle happens.
     */
    private fun picker(params: SelectGalleryParams) = GallerySelectorViewModel().apply {
        initFromIntent(Intent().putExtra("select_params", params))
    }

    @Test
    fun songLengthLimitsImageCount() {
        // 10 s of song at 4 s an image: 3 images
        val vm = picker(SelectGalleryParams(10000, null, 1, 9, false))
        // After three picks the limit worked out from the 10 s song is reached, so canSelect is
        // false and the bar reports 3 rather than the 9 passed in the params.
        repeat(3) { vm.toggleSelect(image(it)) }
        assertFalse(vm.canSelect())
        assertEquals(3, vm.barInfoLiveData.value!!.maxCount)
        assertEquals(3, vm.selectedList.size)
    }

    @Test
    fun stuckPointModeUsesItsOwnMaximum() {
        // In stuck-point mode the maximum comes from the params (5), not from song length (which
        // gave 3 in the test above), so after 4 picks one slot is still free.
        val vm = picker(SelectGalleryParams(10000, null, 1, 5, true))
        assertTrue(vm.isStuckPointMode)
        repeat(4) { vm.toggleSelect(image(it)) }
        assertTrue(vm.canSelect())
        assertEquals(5, vm.barInfoLiveData.value!!.maxCount)
    }

    @Test
    fun aVideoBlocksMorePicksAndMakesTheTypeVideo() {
        val vm = picker(SelectGalleryParams(30000, null, 1, 9, false))
        // A single 8 s video switches the media type to Video and closes the picker to further
        // picks.
        vm.toggleSelect(video(1, 8000))
        assertEquals(GalleryMediaType.Video, vm.mediaType)
        assertFalse(vm.canSelect())
        // another 20 s video: only 22 s of song are left
        assertEquals(22000, vm.getTimeLeft(video(2, 25000)))
        // 30000 - 8000 = 22000 ms of song remain; the 25 s candidate exceeds that and gets 22000,
        // while a 20 s candidate fits and the test expects -1.
        assertEquals(-1, vm.getTimeLeft(video(3, 20000)))
    }

    @Test
    fun deselectingAndDeletedFiles() {
        val vm = picker(SelectGalleryParams(30000, null, 1, 9, false))
        val first = image(1)
        vm.toggleSelect(first)
        // Toggling the same media a second time removes it and also clears its isSelected flag.
        vm.toggleSelect(first)
        assertTrue(vm.selectedList.isEmpty())
        assertFalse(first.isSelected)

        val gone = image(2)
        // The file is removed before the toggle, and the picker does not select a media whose file
        // is gone.
        java.io.File(gone.path).delete()
        vm.toggleSelect(gone)
        assertTrue(vm.selectedList.isEmpty())
    }

    @Test
    fun earlierSelectionIsRestoredFromTheLink() {
        // A media already marked selected and passed in the params becomes the picker's selection
        // and its current media when the picker starts.
        val kept = arrayListOf<BaseGalleryMedia>(image(1).apply { isSelected = true })
        val vm = picker(SelectGalleryParams(30000, kept, 1, 9, false))
        assertEquals(1, vm.selectedList.size)
        assertEquals(kept[0], vm.currentMediaLiveData.value)
    }
}
