/*
 * Wires three pieces together. A JSON reply file for the song detail API is read through
 * MtopServerStandIn, and a local HttpServer serves the lyric and accompaniment bytes.
 * RecordResourceLoadViewModel is given the parsed detail and downloads from it. The detail's URLs
 * point at that server, so the downloads are checked by the paths the server saw and by comparing
 * the saved files with the served bytes. All waiting is done by polling the main looper, because
 * the results are read from live data after idling it.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.produce.record.repo.KTVSongDetailApiResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import io.reactivex.observers.TestObserver
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import java.net.InetSocketAddress
import java.util.Collections

/**
 * G1 (solo recording), first step: the song detail comes from the server
 * (`mtop.whale.song.songservice.getsongdetail`) and the solo screen's resource loader downloads the
 * lyric and the accompaniment from the URLs it names, then hands their local paths on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class G1SongResourceLoadTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var files: HttpServer
    /**
     * Synchronized because the server's own threads add to it while the test thread reads it.
     */
    private val served = Collections.synchronizedList(ArrayList<String>())
    private val lyric = "[ti:Test song]\n[1000,2000]<0,1000,0>Hel<1000,1000,0>lo\n[4000,2000]<0,2000,0>world\n"
    /**
     * A fixed 2048-byte pattern, compared byte for byte after download.
     */
    private val accompaniment = ByteArray(2048) { (it % 251).toByte() }

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        // Port 0 lets the system pick a free port, which the tests read back from
        // files.address.port to build the URLs.
        files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        files.createContext("/") { exchange ->
            served.add(exchange.requestURI.path)
            // Only the two song paths exist, and any other path, such as the missing lyric in the
            // second test, gets a 404.
            val body = when (exchange.requestURI.path) {
                "/song/77.trc" -> lyric.toByteArray()
                "/song/77_accompany.mp3" -> accompaniment
                else -> null
            }
            if (body == null) {
                // A length of -1 means the 404 has no body.
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            // Closing ends the exchange in both branches.
            exchange.close()
        }
        files.start()
    }

    @After
    fun tearDown() {
        // A delay of 0 stops the server at once.
        files.stop(0)
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Idles the main looper every 5 ms until done holds or 15 s pass, then once more.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Subscribes a TestObserver to getSongDetail, waits for a value or an error, and fails on an
     * error. It then unwraps data.result, and a missing data or result throws at the !! calls.
     */
    private fun fetchDetail(songId: Long): KTVSongDetailResp {
        val observer = TestObserver<BaseResp<KTVSongDetailApiResp>>()
        ApiServiceFactory.getInstance().createApi(ApiKTVService::class.java)
                .getSongDetail(songId, 0L, "20190726").subscribe(observer)
        runUntil { observer.valueCount() > 0 || observer.errorCount() > 0 }
        observer.assertNoErrors()
        return observer.values()[0].data!!.result!!
    }

    @Test
    fun G1_songDetailFromServer_lyricAndAccompanimentDownloaded_pathsHandedOn() {
        val base = "http://127.0.0.1:${files.address.port}"
        File(folder.root, "mtop.whale.song.songservice.getsongdetail.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"result":{"id":77,"title":"Test song",
              "urlLyricTrc":"$base/song/77.trc","urlRawAccompany":"$base/song/77_accompany.mp3",
              "duration":6000,"lyricEndtime":6.0}}}}"""
        )

        // The detail as the ready page asks for it.
        val detail = fetchDetail(77L)
        assertEquals(77L, detail.id)
        // The request log shows the detail came through the song detail API.
        assertTrue(MtopServerStandIn.requests().any { it.api == "mtop.whale.song.songservice.getsongdetail" })

        val loader = RecordResourceLoadViewModel()
        loader.loadSong(detail)
        // Waits for both paths, leaving open which one arrives first.
        runUntil { loader.lrcPathLiveData.value != null && loader.accompanyPathLiveData.value != null }

        val lyricPath = loader.lrcPathLiveData.value
        val accompanyPath = loader.accompanyPathLiveData.value
        assertNotNull(lyricPath)
        assertNotNull(accompanyPath)
        // The saved lyric text and accompaniment bytes match what the server sent.
        assertEquals(lyric, File(lyricPath!!).readText())
        assertTrue(accompaniment.contentEquals(File(accompanyPath!!).readBytes()))
        assertTrue(served.containsAll(listOf("/song/77.trc", "/song/77_accompany.mp3")))
        // Lyric loaded: the page is told to go on (status 2).
        assertEquals(2, loader.statusLiveData.value)
    }

    @Test
    fun G1_lyricMissingOnServer_loaderReportsTheFailure() {
        val base = "http://127.0.0.1:${files.address.port}"
        File(folder.root, "mtop.whale.song.songservice.getsongdetail.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"result":{"id":78,
              "urlLyricTrc":"$base/song/none.trc","urlRawAccompany":"$base/song/77_accompany.mp3"}}}}"""
        )
        // This detail names a lyric URL that the server answers with 404.
        val detail = fetchDetail(78L)

        val loader = RecordResourceLoadViewModel()
        loader.loadSong(detail)
        // Waits on the status itself, since no lyric path ever arrives here.
        runUntil { loader.statusLiveData.value == 4 }

        // A failed download is status 4 (the page shows the load error) and no lyric path is given.
        assertEquals(4, loader.statusLiveData.value)
        assertEquals(null, loader.lrcPathLiveData.value)
    }
}
