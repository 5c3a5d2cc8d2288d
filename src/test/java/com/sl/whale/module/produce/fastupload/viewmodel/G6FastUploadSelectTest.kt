/*
 * Exercises FastUploadViewModel without an activity. selectMedia is given a position and a list of
 * GalleryVideoMedia built by video(), and getSelectedVideo and getMediaLiveData show which video
 * was taken. publish is then expected to start PublishActivity with the extras from the intent
 * passed to setIntent and with the chosen video. The test reads that intent from Robolectric's
 * record of started activities. ContextUtil is initialised with the application before each new
 * view model is created.
 */
package com.sl.whale.module.produce.fastupload.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.selvanix.music.util.ContextUtil
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.module.produce.publish.PublishType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * G6 (fast upload) rules: a gallery video is taken only if it is at most 5 minutes long and in a
 * supported format; "publish" opens `expectopatronum://publish` as a fast upload with the video
 * and the topic the page was opened for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G6FastUploadSelectTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var upload: FastUploadViewModel

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        upload = FastUploadViewModel()
    }

    /**
     * Only the id, duration, path and support flag vary between videos. The id also serves as the
     * name, and the default path is under /none, which no test creates.
     */
    private fun video(id: String, durationMs: Long, supported: Boolean, path: String = "/none/$id.mp4") =
            GalleryVideoMedia(id, id, durationMs, path, Uri.EMPTY, 1280, 720, 1000L, 0, isSelected = false, isSupport = supported)

    @Test
    fun tooLongOrUnsupportedVideos_areNotTaken() {
        // 300_001 ms is one millisecond over five minutes (300_000 ms), so it is refused. The
        // second video is short but refused for its format.
        val list = arrayListOf<BaseGalleryMedia>(video("long", 300_001, true), video("odd", 10_000, false), video("ok", 300_000, true))

        upload.selectMedia(0, list)
        assertNull(upload.getSelectedVideo())
        upload.selectMedia(1, list)
        assertNull(upload.getSelectedVideo())
        // A refused pick leaves the media LiveData unset as well as the selection.
        assertNull(upload.getMediaLiveData().value)

        // Exactly 5 minutes is still taken, and the preview opens on it.
        upload.selectMedia(2, list)
        assertEquals("ok", upload.getSelectedVideo()!!.id)
        // position is the index that was passed to selectMedia.
        assertEquals(2, upload.getMediaLiveData().value!!.position)
    }

    @Test
    fun publish_opensThePublishPageAsAFastUploadWithTheVideoAndTopic() {
        // The video's path points at a real 64-byte file in the temporary folder.
        val file = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        upload.setIntent(Intent().putExtra("fast_upload_topic_id", "77").putExtra("fast_upload_refer_page", "topic"))
        upload.selectMedia(0, arrayListOf<BaseGalleryMedia>(video("clip", 20_000, true, file.absolutePath)))

        upload.publish()

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(started)
        assertEquals("com.sl.whale.module.produce.publish.PublishActivity", started.component!!.className)
        // The type extra carries PublishType.FastUpload's ordinal. The default of -1 makes a
        // missing extra fail.
        assertEquals(PublishType.FastUpload.ordinal, started.getIntExtra("type", -1))
        assertEquals("77", started.getStringExtra("fast_upload_topic_id"))
        // The chosen video travels as a Serializable ArrayList, and its first item must keep the
        // file path.
        val media = started.getSerializableExtra("select_media_list") as ArrayList<*>
        assertEquals(file.absolutePath, (media[0] as GalleryVideoMedia).path)
    }
}
