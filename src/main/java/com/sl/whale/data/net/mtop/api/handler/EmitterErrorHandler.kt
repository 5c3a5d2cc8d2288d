/*
 * Reports MTop errors to WhaleMtopErrorHandlerCenter, then fails the Rx emitter with them.
 */
package com.sl.whale.data.net.mtop.api.handler

import com.ali.music.api.core.net.MtopError
import com.ali.music.api.core.net.MtopErrorHandler
import com.sl.whale.data.net.mtop.errorhandler.WhaleMtopErrorHandlerCenter
import io.reactivex.ObservableEmitter

class EmitterErrorHandler(private val emitter: ObservableEmitter<*>) : MtopErrorHandler {
    override fun handle(error: MtopError?) {
        error?.let {
            val mtopCode = error.mtopCode
            val mtopMessage = error.mtopMessage
            WhaleMtopErrorHandlerCenter.dispatchError(mtopCode, mtopMessage)
        }
        // Runs even for a null error, substituting a bare Throwable so the stream still
        // terminates.
        emitter.onError(error ?: Throwable())
    }
}
