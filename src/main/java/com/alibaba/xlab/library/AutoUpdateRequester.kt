/*
 * Fetches update info through the config's requestCreator, optionally after a delay, and caches
 * the result in upgradeInfo. doingRequest blocks overlapping calls. After a completed request,
 * further non-forced calls within checkUpdateRequestIntervalInMills replay the cached result
 * instead of starting a new request. The request is subscribed on the io scheduler, and all
 * callbacks, with the flag changes they make, run on the Android main thread.
 */
package com.alibaba.xlab.library

import com.alibaba.xlab.library.config.XConfig
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.alibaba.xlab.library.exceptions.XAutoUpdateCloseAutoUpdateException
import com.alibaba.xlab.library.log.AutoUpdateLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

private const val TAG = "XAutoUpdateRequester"

class AutoUpdateRequester {
    private var requestDisposable: Disposable? = null
    /**
     * Becomes true only when a request completes and false again on error, so throttling applies
     * only after a completed request.
     */
    private var requestedOnce = false
    var upgradeInfo: XAutoUpdateResp? = null
        private set
    private var lastRequestTime: Long = 0
    var doingRequest = false
        private set
    private val emptyResp = XAutoUpdateResp()

    fun requestUpdate(
        force: Boolean,
        config: XConfig,
        delayInMills: Long,
        onSuccessResult: (XAutoUpdateResp?) -> Unit,
        onErrorAction: () -> Unit
    ) {
        if (doingRequest) {
            AutoUpdateLogger.instance.error(TAG) { "requestApi isDoingRequest = $doingRequest" }
            return
        }
        val now = System.currentTimeMillis()
        // Example: with an interval of 60000 and a delay of 5000, a start at t=0 sets
        // lastRequestTime to 5000. A call at t=30000 sees 25000 < 60000 and receives the cached
        // upgradeInfo, or nothing if that is null.
        if (requestedOnce && !force && now - lastRequestTime < config.checkUpdateRequestIntervalInMills) {
            AutoUpdateLogger.instance.error(TAG) { "requestApi check update too frequency upgradeInfo = $upgradeInfo" }
            upgradeInfo?.let(onSuccessResult)
            return
        }
        // The interval is counted from when the delayed request actually starts
        lastRequestTime = now + delayInMills
        AutoUpdateLogger.instance.debug(TAG) { "requestApi start request isDoingRequest = $doingRequest" }
        doingRequest = true
        requestDisposable?.dispose()
        requestDisposable = config.requestCreator
            .doRequestUpdate()
            .delay(delayInMills, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A success does not clear doingRequest; that waits for onComplete, so each
                    // emission before completion overwrites the cache and reaches onSuccessResult.
                    upgradeInfo = it
                    onSuccessResult(it)
                    AutoUpdateLogger.instance.debug(TAG) { "requestApi success = $it" }
                },
                {
                    requestedOnce = false
                    doingRequest = false
                    // Replacing the cache with an empty response keeps callers from reading the
                    // previous result after a failure.
                    upgradeInfo = emptyResp
                    // This exception is passed on as a success with a null response rather than as
                    // an error, so onErrorAction does not run.
                    if (it is XAutoUpdateCloseAutoUpdateException) {
                        onSuccessResult.invoke(null)
                    } else {
                        AutoUpdateLogger.instance.error(TAG) { "requestApi error = ${it.message}" }
                        onErrorAction()
                    }
                },
                {
                    AutoUpdateLogger.instance.debug(TAG) { "requestApi onComplete" }
                    doingRequest = false
                    requestedOnce = true
                }
            )
    }
}
