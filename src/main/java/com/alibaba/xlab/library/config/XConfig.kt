/*
 * Serializable settings object for the auto-update flow. It names the notification, toast and
 * dialog implementations by Class, and holds the config callback and the request creator. It also
 * carries the timing values and on/off switches for when checks run and which UI appears. callback
 * is lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException,
 * while requestCreator starts as UnsetRequestCreator. Times are in milliseconds: the check
 * interval is an Int that defaults to 10000 (10 s), the three delays are Longs that default to 0,
 * and every Boolean switch starts false.
 */
package com.alibaba.xlab.library.config

import android.app.Activity
import android.support.annotation.DrawableRes
import com.alibaba.xlab.library.callback.IXConfigCallback
import com.alibaba.xlab.library.callback.IXRequestCreator
import com.alibaba.xlab.library.data.UnsetRequestCreator
import com.alibaba.xlab.library.impl.ui.DialogImpl
import com.alibaba.xlab.library.impl.ui.DownloadNotifyCallback
import com.alibaba.xlab.library.impl.ui.ToastDisplay
import java.io.Serializable

/**
 * 自动更新配置类
 */
class XConfig : Serializable {

    /**
     * 应用AppName
     */
    var appName: String = ""

    /**
     * 下载进度通知
     */
    var uiSysNotifyImpl: Class<DownloadNotifyCallback> = DownloadNotifyCallback::class.java
        set(value) {
            // The setter only stores the value, with no check or side effect.
            field = value
        }

    /**
     * Toast显示信息
     */
    var uiToastImpl: Class<ToastDisplay> = ToastDisplay::class.java
        set(value) {
            // This is the same plain store as the notification class setter.
            field = value
        }

    /**
     * Dialog
     */
    var uiDialogImpl: Class<DialogImpl> = DialogImpl::class.java
        set(value) {
            // This is a plain store, like the other two UI class setters.
            field = value
        }

    /**
     * 配置回调
     */
    lateinit var callback: IXConfigCallback

    /**
     * 网络请求实现类
     */
    var requestCreator: IXRequestCreator = UnsetRequestCreator()

    /**
     * 升级检查频率，默认 10s
     */
    var checkUpdateRequestIntervalInMills: Int = 10000

    /**
     * 延时多久进行检测升级，单位毫秒。默认为 0
     */
    var delayAutoStartWhenInitInMills: Long = 0

    /**
     * 是否在初始化时调用检查更新接口
     */
    var autoStartWhenInit: Boolean = false

    /**
     * 选择哪些Activity Create完成后，调用检查升级接口
     */
    var doRequestOnCreateActivities: List<Class<in Activity>> = mutableListOf()

    /**
     * 选择哪些Activity Create完成后，可以进行Dialog弹出
     */
    var showDialogActivities: MutableList<Class<Activity>> = mutableListOf()

    /**
     * 是否在前台时请求检查更新接口
     */
    var foregroundRequest: Boolean = false

    /**
     * 延时多久进行更新信息请求，单位毫秒。默认为 0
     */
    var delayForegroundRequestInMills: Long = 0

    /**
     * Activity Create 完成后延时多久进行更新信息请求，单位毫秒。默认为 0
     */
    var delayRequestAfterActivityCreateInMills: Long = 0

    /**
     * 是否在下载进度增长时激活一个通知消息
     */
    var showProgressNotificationWhenAutoDownloadApk: Boolean = false

    /**
     * 是否在下载完毕的时候激活一个通知消息
     */
    var showFinishNotificationWhenAutoDownloadApk: Boolean = false

    /**
     * 下载成功后是否打开安装界面
     */
    var showInstallDialogWhenDownloadApkFinished: Boolean = false

    /**
     * 提示UI界面的图标ID
     */
    @DrawableRes
    var logoResourceId: Int = 0
}
