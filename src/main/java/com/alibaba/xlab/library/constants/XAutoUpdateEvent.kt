package com.alibaba.xlab.library.constants

/**
 * 用户执行的事件
 */
enum class XAutoUpdateEvent {
    /**
     * 展示 安装弹窗 事件
     */
    SHOW_INSTALL_DIALOG,
    /**
     * 展示 更新弹窗 事件
     */
    SHOW_UPDATE_NOTICE_DIALOG,
    /**
     * 点击 取消安装 事件
     */
    BTN_CLICK_CANCEL_INSTALL,
    /**
     * 点击 安装按钮 事件
     */
    BTN_CLICK_INSTALL,
    /**
     * 点击 取消更新 事件
     */
    BTN_CLICK_CANCEL_UPDATE_NOTICE,
    /**
     * 点击 更新 事件
     */
    BTN_CLICK_UPDATE,
    /**
     * 点击 强制更新 事件
     */
    BTN_CLICK_FORCE_UPDATE,
    /**
     * 安装 APK 失败原因：安装文件不存在
     */
    INSTALL_APK_FAILED_FILE_NOT_EXISTS
}
