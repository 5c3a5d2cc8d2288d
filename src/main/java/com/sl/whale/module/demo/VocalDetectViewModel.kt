/*
 * Turns upload callbacks into state snapshots held in a LiveData. Each callback builds a new
 * VocalDetectState through one of the companion factories and sets it as the current value.
 * Observers therefore see a progress state, a failure state or a finished result, never one object
 * carrying several of these.
 */
package com.sl.whale.module.demo

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.component.uploader.resp.VocalDetectorResp
import com.selvanix.music.ktx.core.KtxContext
import java.io.Serializable

class VocalDetectViewModel : KtxContext()
{
    private val stateLiveData :MutableLiveData<VocalDetectState> = MutableLiveData();
    /**
     * Fields a factory does not set keep their defaults. A progress state, for example, has failed
     * and done false and a null result.
     */
    class VocalDetectState {
        var progress = 0f;
        var failed = false;
        var failReason:String ?= null;
        var done = false;
        var result: VocalDetectorResp ?= null;
        companion object{
            fun fromProgress(progress:Float): VocalDetectState{
                val newState = VocalDetectState();
                newState.progress = progress;
                return newState;
            }

            fun fromFailure(uploadFailType: WhaleUploadManager.UploadFailType ?): VocalDetectState{
                val state = VocalDetectState();
                state.failed = true;
                // A null fail type leaves failReason null while failed is still true.
                state.failReason = uploadFailType?.reason;
                return state
            }

            fun fromResult(paramResult: VocalDetectorResp): VocalDetectState{
                val state = VocalDetectState();
                state.result = paramResult;
                state.done = true;
                return state;
            }
        }
    }

    private val uploadCallback = object : WhaleUploadManager.WhaleUploadCallback{
        override fun onProgress(progress: Float) {
            // setValue requires the main thread, so these callbacks must arrive on it.
            stateLiveData.setValue(VocalDetectState.fromProgress(progress))
        }

        override fun onFailed(type: WhaleUploadManager.UploadFailType?) {
            stateLiveData.setValue(VocalDetectState.fromFailure(type))
        }

        override fun onComplete(resp: Serializable) {
            // The unchecked cast throws if the upload completes with any other Serializable type.
            val vocalResp = resp as VocalDetectorResp;
            stateLiveData.setValue(VocalDetectState.fromResult(vocalResp));
        }

    }


}
