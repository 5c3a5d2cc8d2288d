package com.sl.whale.component.uploader

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.Md5Util
import com.sl.whale.component.uploader.resp.UploadInfoResp
import com.sl.whale.manager.init.BaseApplication
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.Serializable
import java.net.InetSocketAddress

/**
 * G7, the upload leg of publishing: the app asks its server for an OSS upload ticket
 * (`v2.UserUpload.BeginUpload`), then puts the file through the OSS SDK to the endpoint the
 * setting `whale.oss.endpoint` names (here a local HTTP server standing for OSS), reporting
 * progress and completion.
 */
// PENDING (P6): BeginUpload works (the stand-in answers; the ticket is read from "result"), but no
// PUT reaches the local endpoint: the OSS SDK 2.9.5 fails every request to http://127.0.0.1:PORT or
// http://localhost:PORT with ClientException "value for name Host == null" (RequestMessage sets the
// Host header from getIpWithHeader(), null here). OSSUploader's onFailure then throws in
// gson.toJson(ClientException) on JDK 17 (module access), swallowed by the OSS executor, so no
// callback comes. Move to src/test/java once both are sorted.
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class G7OssUploadTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var oss: HttpServer
    private val received = mutableListOf<Pair<String, ByteArray>>()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.newFolder("server").absolutePath)
        MtopServerStandIn.clearRequests()
        oss = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        oss.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            synchronized(received) { received.add("${exchange.requestMethod} ${exchange.requestURI.path}" to body) }
            exchange.responseHeaders.add("ETag", "\"etag-1\"")
            exchange.responseHeaders.add("x-oss-request-id", "req-1")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        oss.start()
        System.setProperty(UploadInfoResp.ENDPOINT_PROPERTY, "http://127.0.0.1:${oss.address.port}")
    }

    @After
    fun tearDown() {
        oss.stop(0)
        System.clearProperty(UploadInfoResp.ENDPOINT_PROPERTY)
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun serverFile(api: String, json: String) {
        File(System.getProperty(MtopServerStandIn.DATA_DIR_PROPERTY), "$api.json").writeText(json)
    }

    private class Result : WhaleUploadManager.WhaleUploadCallback {
        var complete: Serializable? = null
        var failed: WhaleUploadManager.UploadFailType? = null
        var lastProgress = -1f
        override fun onComplete(`object`: Serializable?) { complete = `object` ?: "" }
        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) { failed = failType }
        override fun onProgress(progress: Float) { lastProgress = progress }
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fileGoesToTheOssEndpointUnderTheTicketsPath() {
        serverFile("mtop.ep.appServer.v2.UserUpload.BeginUpload", """{"data":{"status":"0","msg":"","result":{
            "Region":"oss-cn-hangzhou","Bucket":"whale-works","OssPath":"video/2026/work-1.mp4",
            "AccessKeyId":"STS.id","AccessKeySecret":"secret","SecurityToken":"token"}}}""")
        val video = folder.newFile("work.mp4").apply { writeBytes(ByteArray(64 * 1024) { (it % 251).toByte() }) }

        val result = Result()
        FileUploadManager().apply { setUploadCallback(result) }.startUpload("video", video.absolutePath)
        runUntil { result.complete != null || result.failed != null }

        assertNull(result.failed)
        assertEquals(Md5Util.getFileMd5(video), result.complete)
        assertEquals(1f, result.lastProgress, 0.001f)
        val begin = MtopServerStandIn.requests().last { it.toString().contains("BeginUpload", ignoreCase = true) }
        assertNotNull(begin)
        val put = synchronized(received) { received.single { it.first.startsWith("PUT") } }
        assertEquals("PUT /whale-works/video/2026/work-1.mp4", put.first)
        assertArrayEquals(video.readBytes(), put.second)
    }

    @Test
    fun noTicketMeansNoUpload() {
        // no BeginUpload answer on the server: the SDK's "API not found"
        val video = folder.newFile("work.mp4").apply { writeText("x") }
        val result = Result()
        FileUploadManager().apply { setUploadCallback(result) }.startUpload("video", video.absolutePath)
        runUntil { result.complete != null || result.failed != null }

        assertEquals(WhaleUploadManager.UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED, result.failed)
        assertEquals(0, synchronized(received) { received.size })
    }

    @Test
    fun missingFileFailsAtOnce() {
        val result = Result()
        FileUploadManager().apply { setUploadCallback(result) }.startUpload("video", File(folder.root, "gone.mp4").absolutePath)
        runUntil { result.failed != null }
        assertEquals(WhaleUploadManager.UploadFailType.FILE_NOT_EXISTS, result.failed)
    }
}
