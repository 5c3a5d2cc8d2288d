/*
 * Gathers permission helpers built on EasyPermissions. Each request method checks current state
 * first: if the permissions are held, the success path runs at once; otherwise buildPermissionTask
 * prompts with a rationale and sends the outcome to a forwarder class that turns library callbacks
 * into a lambda or PermissionCallback call. The has* methods check without prompting and return
 * false when AppManager has no current activity. canRecordAudio probes the microphone by really
 * starting a recording, both before a prompt and after a grant. The notification helpers read the
 * system setting and open the settings screen.
 */
package com.sl.whale.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationManagerCompat
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions
import com.selvanix.music.common.service.business.easypermission2.PermissionUtil.buildPermissionTask
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

/**
 * 权限申请工具，封装各种常用权限请求方法
 */

object PermissionUtil {

    /**
     * 申请录音权限，内部集成SD卡读写权限
     */
    fun requestRecordPermission(
        context: Context?,
        successAction: () -> Unit,
        failAction: (() -> Unit)? = null
    ) {
        // A null context ends the call with neither action invoked.
        context ?: return
        val permissionList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        // 已有权限且可以录音时直接通过
        if (EasyPermissions.hasPermissions(
                context,
                 *permissionList
            ) && canRecordAudio()
        ) {
            // Runs synchronously, before this method returns.
            successAction()
        } else {
            // Request code 134 tags this prompt; after a grant, RecordPermissionCallbacks probes
            // the mic again before calling successAction.
            buildPermissionTask(
                context,
                134,
                permissionList
            ).setRationalStr("授权麦克风权限和存储权限，让小神鲸听到你的嗓音")//业务自己控制提示文案
                .setPermissionCallbacks(RecordPermissionCallbacks(failAction, successAction))
                .execute()
        }
    }

    /**
     * 通过实际开始录音判断是否可以录音
     */
    fun canRecordAudio(): Boolean {
        // Stays false unless a recording is seen to be running.
        var canRecord = false
        var record: AudioRecord? = null
        // For 44100 Hz stereo 16-bit PCM; if the device rejects these values the result is a
        // negative error code, the AudioRecord constructor throws, and the catch leaves record
        // null.
        val minBufferSize =
            AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        try {
            //参数对应：录音源，采样率(HZ)，声道，编码精度(bit)，缓冲区大小(byte)
            record = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize
            )
            //开始录制
            record.startRecording()
        } catch (e: Exception) {
            // The exception is swallowed; the state check below decides the result.
            e.printStackTrace()
        }
        //根据开始录音判断是否有录音权限
        if (record != null && record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            canRecord = true
            try {
                // Stop and release right away so the microphone is free for the caller's real
                // recording.
                record.stop()
                record.release()   //释放录音资源
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (record != null) {
            try {
                record.release()   //未能录音时同样释放录音资源
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return canRecord
    }


    /**
     * 请求Sd卡权限
     * @param hint:发起请求的提示文字
     * @param callback:接收授权结果的回调
     */
    fun requestSdCardPermission(hint: String, callback: PermissionCallback) {
        val permissionList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Needs a foreground activity to check permissions; with none, it reports denied and shows
        // a toast without prompting.
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            callback.onPermissionsDenied()
            ToastUtil.showToast("没有获取到SD卡权限")
            return
        }
        if (EasyPermissions.hasPermissions(
                activity,
                *permissionList
            )
        ) {
            // Already granted: the callback fires synchronously, with no prompt and no toast.
            callback.onPermissionsGranted()
            return
        }
        // Built on the application context with request code 1001; the SD-card forwarders add
        // SD-card toasts to each result.
        buildPermissionTask(
            ContextUtil.getContext().applicationContext,
            1001,
            permissionList
        )
            .setRationalStr(hint)
            .setHandleSettingScreenResult(false)//业务自己处理从系统设置页面返回的场景
            .setPermissionCancelCallbacks(SdCardCancelForwarder(callback))
            .setPermissionCallbacks(SdCardResultForwarder(callback))
            .execute()
    }

    /**
     * 请求读写Sd卡权限+读取电话状态权限
     * @param callback:接收授权结果的回调
     */
    fun requestStoragePermission(callback: PermissionCallback) {
        // Same as requestSdCardPermission plus READ_PHONE_STATE, with localized strings and the
        // generic forwarders.
        val permissionList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            callback.onPermissionsDenied()
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_permission_denied))
            return
        }
        if (EasyPermissions.hasPermissions(activity,
                *permissionList)
        ) {
            callback.onPermissionsGranted()
            return
        }

        val context = ContextUtil.getContext()
        // Reuses request code 1001, the same code requestSdCardPermission uses.
        buildPermissionTask(
            context.applicationContext,
            1001,
            permissionList
        )
            .setRationalStr(context.getString(R.string.whale_app_permission_tip))
            .setHandleSettingScreenResult(false)//业务自己处理从系统设置页面返回的场景
            .setPermissionCancelCallbacks(PermissionCancelForwarder(callback))
            .setPermissionCallbacks(PermissionResultForwarder(callback))
            .execute()
    }


    /**
     * 检查是否已有录音和存储卡读写权限
     */
    fun hasRecordAndStoragePermission(): Boolean {
        // Checks grants only; unlike requestRecordPermission it does not probe the microphone, so
        // it can be true while recording still fails.
        val permissionList = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        // No current activity gives false even if the permissions are granted.
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            return false
        }
        return EasyPermissions.hasPermissions(activity,
            *permissionList)
    }

    /**
     * 检查是否已有读取电话状态的权限
     */
    fun hasPhoneStatePermission(): Boolean {
        val permissionList = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
        // No current activity gives false.
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            return false
        }
        return EasyPermissions.hasPermissions(activity,
            *permissionList)
    }

    /**
     * 检查是否有Sd卡读权限
     */
    fun hasReadStoragePermission(): Boolean {
        val permissionList = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // No current activity gives false.
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            return false
        }
        return EasyPermissions.hasPermissions(activity,
            *permissionList)
    }

    /**
     * 检查是否有Sd卡读写权限
     */
    fun hasStoragePermissions(): Boolean {
        val permissionList = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE ,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // No current activity gives false; both read and write must be granted.
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity == null) {
            return false
        }
        return EasyPermissions.hasPermissions(
            activity,
            *permissionList

        )
    }

    /**
     * 检查系统通知功能是否可用
     */
    fun isNotificationEnabled(): Boolean {
        // Any exception from the query is logged and treated as disabled.
        var enableNotification = false
        try {
            enableNotification = NotificationManagerCompat.from(ContextUtil.getContext()).areNotificationsEnabled()
        } catch (e:Exception){
            e.printStackTrace()
        }
        return enableNotification
    }

    /**
     * 打开系统通知设置页面
     */
    @SuppressLint("ObsoleteSdkInt")
    @RequiresApi(Build.VERSION_CODES.O)
    fun openNotificationSettings() {
        // The activity comes from JumperManager, not AppManager as in the other helpers; its
        // result returns under request code 1001.
        val activity = JumperManager.getInstance().getActivity()
        try {
            // Lollipop and later open this app's notification settings, passing the package and
            // uid under both the platform extras and plain string keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //跳转到当前应用的通知设置界面
                val intent = Intent()
                val applicationInfo = activity.getApplicationInfo()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.applicationContext.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
                intent.putExtra("app_package", activity.applicationContext.packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                activity.startActivityForResult(intent, 1001)
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + BaseApplication.getApplication().getPackageName())
                activity.startActivityForResult(intent, 1001)
            } else {
                // 其他版本直接跳转系统设置
                val intent = Intent(Settings.ACTION_SETTINGS)
                // Older versions fall back to the general system settings screen.
                activity.startActivityForResult(intent, 1001)
            }
        } catch (e: Exception) {
            // Failures, such as no activity handling the intent, are printed and nothing opens.
            e.printStackTrace()
        }
    }

    /**
     * 返回权限申请结果的回调对象
     */
    interface PermissionCallback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
        /**
         * Has an empty default, so implementers may skip cancel handling.
         */
        fun onPermissionCancel() {
        }
    }
}
