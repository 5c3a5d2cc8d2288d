/*
 * Implements IPublisher without behaviour: the four callback properties only store and return
 * lambdas that this class never calls, isPublishing returns false, and publish, retry, cancel and
 * destroy are empty.
 */
package com.sl.whale.component.publisher.impl

import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp

class DefaultPublisher : IPublisher {

    /**
     * Each field starts null and is written only by its override setter.
     */
    private var startCallback: (() -> Any?)? = null
    private var progressCallback: ((progress: Int) -> Any?)? = null
    private var successCallback: ((resp: WhalePublishResp, videoId: Int) -> Any?)? = null
    private var failedCallback: ((videoId: Int, msg: String) -> Any?)? = null

    override var onStartCallback: (() -> Any?)?
        get() = startCallback
        set(value) {
            startCallback = value
        }

    override var onProgressCallback: ((progress: Int) -> Any?)?
        get() = progressCallback
        set(value) {
            progressCallback = value
        }

    override var onSuccessCallback: ((resp: WhalePublishResp, videoId: Int) -> Any?)?
        get() = successCallback
        set(value) {
            successCallback = value
        }

    override var onFailedCallback: ((videoId: Int, msg: String) -> Any?)?
        get() = failedCallback
        set(value) {
            failedCallback = value
        }

    override fun isPublishing(): Boolean {
        // Constant false, regardless of any publish call.
        return false
    }

    /**
     * Params are discarded and no start, progress, success or failure callback runs.
     */
    override fun publish(params: ParamsStore) {
    }

    override fun publishRetry() {
    }

    override fun cancel() {
    }

    /**
     * Does not clear the stored callbacks, so they remain reachable after destroy.
     */
    override fun destroy() {
    }

}
