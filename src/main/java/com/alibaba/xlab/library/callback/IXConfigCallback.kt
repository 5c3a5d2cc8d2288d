package com.alibaba.xlab.library.callback

import android.app.Activity
import com.alibaba.xlab.library.config.StringResources
import com.alibaba.xlab.library.constants.XAutoUpdateEvent
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import java.io.File

/**
 * 配置项回调
 */
interface IXConfigCallback {

    /**
     * 是否可以显示升级对话框
     *
     * @param hasCancelBefore 之前是否取消过升级
     * @param updateInfo 升级对话框中需要的数据
     *
     * @return true。允许显示自动升级对话框，否则不显示
     */
    fun canShowUpgradeDialog(hasCancelBefore: Boolean, updateInfo: XAutoUpdateResp?): Boolean

    /**
     * 获取 Activity 资源，用于显示对应对话框
     *
     * 请使用具有弹出对话框能力的Activity
     */
    val topActivity: Activity?

    /**
     * 事件变化回调
     *
     * @param event 当前事件
     */
    fun onEventChanged(event: XAutoUpdateEvent)

    /**
     * 是否支持后台自动下载安装包
     */
    fun canAutoDownloadApk(): Boolean

    /**
     * 下载文件的存储位置
     */
    val apkSavePath: File?

    /**
     * 主线程运行
     */
    fun runOnMainThread(action: Runnable, delayInMills: Long)

    /**
     * 如需自定义字符串资源，可实现此方法，具体可及 [StringResources]
     */
    val stringResource: StringResources

    /**
     * 下载状态监听
     *
     * @param status 下载状态
     * @param code 状态码
     * @param message 补充信息
     */
    fun onDownloadStatusChanged(isManualTrigger: Boolean, status: Int, code: Int = 0, message: String = "")

    /**
     * 检查更新等状态变化
     */
    fun onCheckUpdateStatusChanged(isSuccess: Boolean, isManual: Boolean, updateInfo: XAutoUpdateResp?)
}
