/*
 * Base for genre models holding per-instance download state; both fields are marked @Ignore, so
 * Room does not persist them.
 */
package com.sl.whale.module.produce.jingband.model

import android.arch.persistence.room.Ignore
import java.io.Serializable

open class BaseGenreModel : Serializable {
    @Ignore
    var hasDownSuccess = false

    @Ignore
    val mDownLoadModelList: MutableList<JingResourceDownTask> = ArrayList()
}
