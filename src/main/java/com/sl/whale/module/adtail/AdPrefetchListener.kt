/*
 * Fresco data subscriber whose only job is to let an ad picture be fetched into the image cache.
 * Results, failures, progress and cancellation are all ignored.
 */
package com.sl.whale.module.adtail

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

/**
 * 仅用于预加载图片，结果无需处理
 */
class AdPrefetchListener : DataSubscriber<CloseableReference<CloseableImage>> {
    override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
    }

    override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
    }

    override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
    }

    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
    }

}
