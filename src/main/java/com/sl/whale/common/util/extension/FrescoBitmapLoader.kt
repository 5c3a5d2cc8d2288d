/*
 * Loads a bitmap from a URL through Fresco's image pipeline and hands a copy of it to a callback
 * on the main thread. Subscriber callbacks run on the UI thread through
 * UiThreadImmediateExecutorService. A successful result is copied on one shared background thread,
 * then posted to the main handler for onSuccess. Cancellation and failure go straight to the
 * callback on the UI thread. All callers share one instance through getInstance, so every copy
 * from every load runs on the same single worker.
 */
package com.sl.whale.common.util.extension

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal class FrescoBitmapLoader {
    // 使用线程池执行后台任务
    private val executeBackgroundTask: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        // Created eagerly, so every caller shares this instance and its one executor.
        private val instance = FrescoBitmapLoader()

        fun getInstance(): FrescoBitmapLoader {
            return instance
        }
    }

    // 异步加载 Bitmap 的方法
    fun loadBitmap(url: String, callback: FrescoBitmapCallback<Bitmap>) {
        // An empty URL returns with no callback at all, so the caller gets neither success nor
        // failure.
        if (url.isEmpty()) {
            return
        }
        try {
            val uri = Uri.parse(url)
            fetchBitmap(uri, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            val uri = Uri.parse(url)
            callback.onFailure(uri, e)
        }

    }

    private fun fetchBitmap(uri: Uri, callback: FrescoBitmapCallback<Bitmap>) {
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                                         .build()
        val imagePipeline = ImagePipelineFactory.getInstance()
        // The null argument is the caller context. The executor passed below puts every subscriber
        // callback on the UI thread.
        imagePipeline.imagePipeline.fetchDecodedImage(request, null).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A null or recycled bitmap results in no callback.
                if (callback != null && bitmap != null && !bitmap.isRecycled) {
                    executeInBackground(
                            callable = object : Callable<Unit> {
                                override fun call(): Unit {
                                    try {
                                        // The callback receives this copy, which keeps the source
                                        // bitmap's config and mutability, not the pipeline's own
                                        // bitmap.
                                        val copyBitmap =
                                                bitmap.copy(bitmap.config, bitmap.isMutable)
                                        if (copyBitmap != null && !copyBitmap.isRecycled) {
                                            postToMainThread(
                                                copyBitmap,
                                                uri,
                                                callback
                                            )
                                        }
                                    } catch (e: Exception) {
                                    }
                                }

                            })


                }
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                // The base class handles cancellation first, then the caller is notified.
                super.onCancellation(dataSource)
                if (callback != null) {
                    callback.onCancel(uri)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                if (callback != null) {
                    // The failure cause is null when dataSource is null.
                    callback.onFailure(uri, dataSource?.failureCause)
                }
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    // 使用 ExecutorService 执行后台任务
    private fun <T> executeInBackground(callable: Callable<T>): Future<T> {
        // Tasks queue on the single-thread executor.
        return executeBackgroundTask.submit(callable)
    }

    // 将结果返回到主线程
    private fun <T> postToMainThread(result: T, uri: Uri, callback: FrescoBitmapCallback<T>) {
        // Posting to the main handler makes onSuccess run on the main thread even though the copy
        // was made on the worker.
        getMainHandler().post {
            callback.onSuccess(uri, result)
        }
    }
}
