/*
 * Source-retained IntDef that limits an annotated Int to ON_START (1) or ON_FINISH (2).
 */
package com.sl.whale.module.common.view.widget.apppopview.ui

import android.support.annotation.IntDef

@IntDef(AsyncPublishStatus.ON_START, AsyncPublishStatus.ON_FINISH)
@Retention(AnnotationRetention.SOURCE)
internal annotation class AsyncPublishStatus {
    companion object {
        const val ON_START = 1
        const val ON_FINISH = 2
    }
}
