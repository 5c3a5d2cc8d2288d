/*
 * A FileProvider subclass whose companion turns a file into a content Uri under a fixed authority,
 * returning null instead of throwing when the file cannot be mapped.
 */
package com.alibaba.xlab.library.util

import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File

class XAutoUpdateFileProvider : FileProvider() {

    companion object FileUriResolver {

        @JvmStatic
        fun getFileUri(context: Context, file: File): Uri? {
            var uri: Uri? = null
            try {
                uri = FileProvider.getUriForFile(context, "com.alibaba.xlab.library.autoupdate.update.provider", file)
            } catch (exception: Exception) {
                // the file can't be shared through the provider; null is returned
            }

            return uri
        }
    }
}
