/*
 * Adapts the download UI callbacks to one lazily created UpdateNotifier, built from the update
 * manager's application. Each progress, error, finish or cancel call first makes sure the notifier
 * exists and then forwards to it.
 */
package com.alibaba.xlab.library.impl.ui

import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.adapter.ui.IXUINotify

/**
 * 下载通知通知相关的样式，下载中，下载完成，下载错误
 */
class DownloadNotifyCallback : IXUINotify {

    private var notifier: UpdateNotifier? = null

    private fun prepareNotify(){

    }

    override fun notifyDownloadProgress(progress: Int, total: Int) {
        prepareNotify()
        ensureNotifier();
        notifier?.updateProgress(progress,total);
    }

    /**
     * The notifier is kept after first use, so every later call updates the same notification;
     * cancel also comes through here, so it may build a notifier only to cancel.
     */
    private fun ensureNotifier() {
        if (notifier == null) {
            notifier = UpdateNotifier(XAutoUpdateManager.instance.application)
        }
    }

    override fun notifyDownloadError(message: String) {
        prepareNotify()
        ensureNotifier()
        notifier?.showErrorNotification(message)
    }

    override fun notifyDownloadFinish(path: String) {
        prepareNotify()
        ensureNotifier()
        notifier?.showInstallNotification(path)
    }

    override fun cancel() {
        ensureNotifier()
        notifier?.cancelNotification()
    }
}
