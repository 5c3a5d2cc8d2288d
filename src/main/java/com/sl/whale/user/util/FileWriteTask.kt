/*
 * Writes a string as UTF-8 into the cache file named by CacheFileName.encode(fileName), replacing
 * any previous file.
 */
package com.sl.whale.user.util

import com.sl.whale.util.DictionaryUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.nio.charset.Charset

internal class FileWriteTask(private val fileName: String, private val string: String): ObservableOnSubscribe<Any> {

    /**
     * Exceptions are only printed, and the single item plus completion are emitted either way, so
     * a subscriber cannot tell success from failure.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            val cacheDir = DictionaryUtil.getCacheDir(ContextUtil.getContext())
            val file = File(cacheDir, CacheFileName.encode(fileName))
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            val bytes = string.toByteArray(Charset.forName("UTF-8"))
            FileUtil.writeFile(file, bytes, 0)
        }catch (e:Exception) {
            e.printStackTrace()
        }
        emitter.onNext(Any())
        emitter.onComplete()
    }
}
