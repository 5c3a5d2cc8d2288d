/*
 * Runs a screen recording session on top of Android MediaProjection. startCapture first asks for
 * storage permission. It then either reuses the stored projection or opens the system capture
 * consent screen, whose result the host activity must pass back through onActivityResult.
 * prepareRecording gets an encoder config and an output file from the callback, builds a
 * ScreenRecorder on a shared VirtualDisplay, and starts it only if storage permission is held.
 * init must run first, and the projection and display stay alive across recordings until release
 * tears them down.
 */
package com.sl.whale.module.screenrecorder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.module.screenrecorder.lib.AudioConfig
import com.sl.whale.module.screenrecorder.lib.EncoderConfig
import com.sl.whale.module.screenrecorder.lib.ScreenRecorder
import com.sl.whale.module.screenrecorder.listener.IScreenRecorderCallback
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import java.io.File
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class ScreenRecorderController {

    private val TAG = "WhaleScreenRecorder"

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    private val REQUEST_CODE = 1

    private var callback: IScreenRecorderCallback? = null

    /**
     * Accessing this before init throws, since resolveActivity reads it directly; being weak, a
     * collected activity makes the launch step silently do nothing.
     */
    private lateinit var activityRef: WeakReference<Activity>

    private var projectionManager: MediaProjectionManager? = null

    private var mediaProjection: MediaProjection? = null

    private var screenRecorder: ScreenRecorder? = null

    private var virtualDisplay: VirtualDisplay? = null

    private var outputFile: File? = null

    /**
     * Registered on the projection so that a stop coming from the system also ends a running
     * recorder.
     */
    private val projectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            if (screenRecorder != null) {
                stopRecorder()
            }
        }
    }


    /**
     * 初始化录屏器，设置上下文和回调(IScreenRecorderCallback)
     * @param activity
     * @param callback
     */
    fun init(activity: Activity, callback: IScreenRecorderCallback) {
        activityRef = WeakReference(activity)
        this.callback = callback
        projectionManager =
            activity.applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
    }

    /**
     * Null until a recording has been prepared, and again after release.
     */
    fun getOutputPath() = outputFile?.absolutePath


    fun startCapture() {
        // The block runs only on grant, because PermissionGrantedCallback ignores denial.
        requestPermissionThen {
            val projection = mediaProjection
            // The first capture needs user consent; later captures reuse the projection kept from
            // onActivityResult.
            if (projection == null) {
                launchScreenCaptureIntent()
            } else {
                prepareRecording(projection)
            }
        }
    }
    fun stopRecording() {
        stopRecorder()
    }

    /**
     * Stops the recorder before detaching the display surface and stopping the projection;
     * recorder events posted after the callback is cleared reach no one.
     */
    fun release() {
        stopRecorder()
        virtualDisplay?.let { display ->
            display.surface = null
            display.release()
        }
        virtualDisplay = null
        mediaProjection?.let { projection ->
            projection.unregisterCallback(projectionCallback)
            projection.stop()
        }
        mediaProjection = null
        callback = null
        outputFile = null
    }

    private fun stopRecorder() {
        // With no recorder, the callback still gets onStop with an empty path, so the caller hears
        // of a stop even when nothing was recording.
        if (screenRecorder == null) {
            callback?.onStop("")
        }
        screenRecorder?.stop()
        screenRecorder = null
    }

    private fun startRecorder() {
        screenRecorder?.start()
    }

    private fun resolveActivity(): Activity? = activityRef.get()

    private fun requestPermissionThen(block: () -> Unit) {
        val context = ContextUtil.getContext()
        val tip = context.resources
            .getString(R.string.whale_sdcard_screen_record_permission_tip)
        // Shows the tip string while asking for SD card permission.
        PermissionUtil.requestSdCardPermission(
            tip,
            PermissionGrantedCallback { block() }
        )
    }

    @Suppress("DEPRECATION")
    private fun launchScreenCaptureIntent() {
        val intent = projectionManager?.createScreenCaptureIntent()
        // A null intent means the projection manager was unavailable.
        if (intent == null) {
            callback?.onError(Throwable("手机不支持录屏"))
        } else {
            try {
                resolveActivity()?.startActivityForResult(intent, REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                callback?.onError(Throwable("手机不支持录屏"))
            }
        }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        // Null when the user declined consent (result other than RESULT_OK) or the manager is
        // missing.
        val projection = projectionManager?.getMediaProjection(resultCode, data)
        if (projection == null) {
            callback?.onRequestMediaProjectionPermissionFailed()
            return
        }
        mediaProjection = projection
        // Handler() binds to the calling thread's looper, so projectionCallback runs on the thread
        // that delivered the activity result.
        projection.registerCallback(projectionCallback, Handler())
        prepareRecording(projection)
    }

    private fun prepareRecording(projection: MediaProjection) {
        // The config's width and height also size the virtual display.
        val encoderConfig = callback?.createVideoConfig()
        if (encoderConfig == null) {
            callback?.onError(Throwable("创建Video配置失败，请先设置callback，并且实现createVideoConfig"))
            return
        }
        val output = callback?.createScreenRecorderSaveFile(encoderConfig)
        if (output == null) {
            callback?.onError(Throwable("创建文件失败，请先设置callback，并且实现createScreenRecorderSaveFile"))
            // Stops any recorder left from an earlier session, or else reports an empty stop.
            stopRecorder()
            return
        }
        outputFile = output
        // Passing null audio makes the recording video only.
        screenRecorder = createRecorder(projection, encoderConfig, null, output)
        // Permission is checked again here; if it is missing, the new recorder is stopped without
        // ever being started.
        if (isPermissionGranted()) {
            startRecorder()
        } else {
            stopRecorder()
        }
    }

    private fun isPermissionGranted(): Boolean {
        return PermissionUtil.hasStoragePermissions()
    }

    private fun ensureVirtualDisplay(
        projection: MediaProjection,
        config: EncoderConfig
    ): VirtualDisplay? {
        val display = virtualDisplay
        if (display == null) {
            // Created without a surface on first use; the display is handed to the ScreenRecorder.
            virtualDisplay = projection.createVirtualDisplay(
                "ScreenRecorder-display0",
                config.width,
                config.height,
                1,
                1,
                null,
                null,
                null
            )
        } else {
            val outSize = Point()
            display.display.getSize(outSize)
            // Reused displays are resized only on mismatch, e.g. an existing 720x1280 display with
            // a 1080x1920 config is resized to 1080x1920.
            if (outSize.x != config.width || outSize.y != config.height) {
                display.resize(config.width, config.height, 1)
            }
        }
        return virtualDisplay
    }

    private fun createRecorder(
        projection: MediaProjection,
        config: EncoderConfig,
        audio: AudioConfig?,
        output: File
    ): ScreenRecorder {
        val display = ensureVirtualDisplay(projection, config)
        val recorder = ScreenRecorder(config, audio, display, output.absolutePath)
        // The listener keeps this file so that a failed run can delete it.
        recorder.setCallback(RecorderListener(output))
        return recorder
    }

    private inner class RecorderListener(private val output: File) :
        ScreenRecorder.Callback {
        override fun onStop(error: Throwable?) {
            // Clears the controller's recorder reference on the UI thread; this is skipped if the
            // activity is gone.
            resolveActivity()?.runOnUiThread { stopRecorder() }
            if (error != null) {
                error.printStackTrace()
                // A failed recording removes the partial file before the error is posted to the
                // callback.
                output.delete()
                ProcessUtil.mainHandler.post { callback?.onError(error) }
            } else {
                ProcessUtil.mainHandler.post {
                    callback?.onStop(output.absolutePath)
                }
            }
        }

        override fun onStart() {
            ProcessUtil.mainHandler.post { callback?.onStart() }
        }

        /**
         * Progress ticks are not forwarded.
         */
        override fun onRecording(presentationTimeUs: Long) {}
    }

    /**
     * Wraps a lambda as a permission callback; denial is ignored.
     */
    private class PermissionGrantedCallback(private val action: () -> Unit) :
        PermissionUtil.PermissionCallback {
        override fun onPermissionsGranted() {
            action()
        }

        override fun onPermissionsDenied() {}
    }
}
