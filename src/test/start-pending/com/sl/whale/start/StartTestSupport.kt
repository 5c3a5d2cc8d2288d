package com.sl.whale.start

import java.io.File
import java.nio.file.Files

/** Server data folders the start tests write for themselves. */
object StartTestSupport {

    /** A fresh data folder holding [files] (api name → JSON text). */
    fun dataDir(files: Map<String, String>): File {
        val dir = Files.createTempDirectory("whale-server-data").toFile()
        for ((api, json) in files) {
            File(dir, "$api.json").writeText(json, Charsets.UTF_8)
        }
        dir.deleteOnExit()
        return dir
    }

    const val HOT_FEED_API = "mtop.ep.recommendServer.api.v1.recommend.solo"

    /** One work in the hot feed, titled [title]. */
    fun hotFeed(title: String): String = """
        {"ret": ["SUCCESS::调用成功"], "data": [
          {"id": 910001, "song_id": 6001, "song_title": "$title", "message": "test", "user_id": 30001,
           "duration": 30000, "pixel_w": 720, "pixel_h": 1280}
        ]}
    """.trimIndent()
}
