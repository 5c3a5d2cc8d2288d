/*
 * Extends a download task with an optional MutableLiveData<String> for observers; it stays null
 * until a caller assigns it.
 */
package com.sl.whale.module.produce.jingband.model

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.manager.file.WhaleFileType
import java.io.File

class JingResourceDownTaskWithLiveData(id: String, fileType: WhaleFileType, downToLocalFile: File,
                                       downUrl: String, radio: Int = 0) : JingResourceDownTask(id, fileType, downToLocalFile, downUrl, radio) {

    var liveData: MutableLiveData<String>? = null
}
