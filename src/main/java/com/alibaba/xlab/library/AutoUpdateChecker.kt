/*
 * Decides what to do with an update-check response. It can delete the cached package when no
 * upgrade is needed, install a cached package whose MD5 matches, or download a new package and
 * then offer to install it. process routes the response to the forced, manual or automatic path;
 * each path checks the cached file on an IO thread and continues on the main thread, then shows
 * the install dialog or starts a download through the shared downloader. The inner
 * DownloaderCallback receives download events, and a finished full download is checked again
 * before onDownloadFinished chooses between a forced install dialog, a normal install dialog and a
 * finish notification. Settings and the current response are read from XAutoUpdateManager.instance
 * on every use rather than kept here.
 */
package com.alibaba.xlab.library

import android.annotation.SuppressLint
import com.alibaba.xlab.library.callback.IXConfigCallback
import com.alibaba.xlab.library.config.XConfig
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.alibaba.xlab.library.downloader.AutoUpdateDownloader
import com.alibaba.xlab.library.downloader.IXAutoUpdateDownloaderCallback
import com.alibaba.xlab.library.factory.UIBeanFactory
import com.alibaba.xlab.library.log.AutoUpdateLogger
import com.alibaba.xlab.library.util.AutoUpdateInstaller
import com.alibaba.xlab.library.util.Md5Util
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

class AutoUpdateChecker {

    /**
     * Both the save path built by getApkPath and the downloader use this name, so the cached
     * package that gets checked and deleted is the same file the downloader writes.
     */
    private val apkFileName = "new_whale.apk"

    /**
     * Read again from the manager on every access, so a replaced config takes effect without
     * rebuilding this checker.
     */
    private val config: XConfig
        get() {
            return XAutoUpdateManager.instance.config
        }

    private val callback2: IXConfigCallback
        get() {
            return config.callback
        }

    /**
     * These helpers are created on first use without synchronization. The same downloader instance
     * is asked by isDownloadOf, started and cancelled on every path, so all paths see one
     * download.
     */
    private val downloader: AutoUpdateDownloader by lazy(LazyThreadSafetyMode.NONE) { AutoUpdateDownloader() }
    private val installer: AutoUpdateInstaller by lazy(LazyThreadSafetyMode.NONE) { AutoUpdateInstaller() }
    private val dialogCenter: AutoUpdateProcessor by lazy(LazyThreadSafetyMode.NONE) { AutoUpdateProcessor() }
    private val downloaderCallback: DownloaderCallback by lazy(LazyThreadSafetyMode.NONE) { DownloaderCallback() }

    /**
     * Hashes the file on an IO thread and delivers one Boolean to callback on the main thread. Any
     * error, such as a missing file, reaches callback as false through VerifyErrorConsumer, so
     * callers handle only true or false.
     */
    @SuppressLint("CheckResult")
    private fun verifyApk(apkPath: String, callback: (isVerifySuccess: Boolean) -> Unit) {
        Observable.create(ApkMd5Verifier(apkPath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VerifyResultConsumer(callback), VerifyErrorConsumer(callback))
    }

    /**
     * Manual checks always show progress and error notifications; automatic ones show them only
     * when the config flag is set.
     */
    private fun runIfProgressShown(isManualTrigger: Boolean,
                                   block: () -> Unit) {
        if (isManualTrigger
            || config.showProgressNotificationWhenAutoDownloadApk) {
            block()
        }
    }

    private fun onDownloadFailed(isManualTrigger: Boolean, error: Throwable?) {
        AutoUpdateLogger.getInstance().error("XAutoUpdateCheckerAndProcessor") {
            "onDownloadFailed isManualTrigger = $isManualTrigger onError " +
                "error = ${error?.message}"
        }

        runIfProgressShown(isManualTrigger) {
            // The error's own message is shown when present; otherwise the fixed fallback text is
            // shown.
            UIBeanFactory.getInstance().notify?.notifyDownloadError(error?.message ?: "下载更新出了点问题，请重试")
        }
    }

    private fun onDownloadFinished(path: String, isManualTrigger: Boolean, apkPath: String) {

        AutoUpdateLogger.getInstance().debug("XAutoUpdateCheckerAndProcessor") {
            "onDownloadFinished isManualTrigger = $isManualTrigger onError path = $path"
        }

        // The status is reported before any dialog or notification, whatever path follows.
        callback2.onDownloadStatusChanged(
            isManualTrigger = isManualTrigger,
            status = 1
        )

        // This reads the manager's current response, not the response this download started from.
        // A forced upgrade replaces the progress dialog with an install dialog that has
        // needForceInstall set to true.
        if (isForceUpgrade()) {
            dialogCenter.dismissProgressDialog()
            XAutoUpdateManager.instance.updateResp?.let {
                showDialog(it, path, true)
            }
        } else {
            if (config.showInstallDialogWhenDownloadApkFinished) {
                UIBeanFactory.getInstance().notify?.cancel()

                XAutoUpdateManager.instance.updateResp?.let {
                    showDialog(it, path, false)
                }
            } else {
                showFinishNotification(isManualTrigger, apkPath)
            }
        }
    }

    /**
     * If installApk returns false, a fresh manual check is started, so the user gets the normal
     * manual flow again instead of a dead dialog.
     */
    private fun showDialog(resp: XAutoUpdateResp,
                           apkPath: String,
                           needForceInstall: Boolean) {
        dialogCenter.showInstallDialog(resp, apkPath, needForceInstall) {
            // check again when the install could not be started
            if (!installer.installApk(it)) {
                XAutoUpdateManager.instance.checkUpdateManually()
            }
        }
    }

    /**
     * The old notification is cancelled first, and the finish notification is posted 500 ms later
     * on the main thread through the host callback.
     */
    private fun showFinishNotification(isManualTrigger: Boolean,
                                       apkPath: String) {
        if (isManualTrigger
            || config.showFinishNotificationWhenAutoDownloadApk) {

            // cancel notification first
            UIBeanFactory.getInstance().notify?.cancel()

            // then show new finish notification
            callback2.runOnMainThread(Runnable {
                UIBeanFactory.getInstance().notify?.notifyDownloadFinish(apkPath)
            }, 500)
        }
    }

    private fun isForceUpgrade(): Boolean {
        return XAutoUpdateManager.instance.updateResp?.forceUpgrade == true
    }

    /**
     * Even when no upgrade is needed, dispatch still runs, so a manual check reaches the toast
     * that says the app is already up to date.
     */
    fun process(isManualTrigger: Boolean,
                resp: XAutoUpdateResp,
                isForeground: Boolean) {

        // 当无需更新时，清理缓存的安装包
        if (!resp.needUpgrade) {
            // delete cached tmp apk file
            doDeleteTmpApkFile()
        }

        dispatch(isManualTrigger, resp, isForeground)
    }

    /**
     * Branch order matters: a forced upgrade wins over the trigger type, so it always takes the
     * manual path through upgrade. When the last branch is reached, isManualTrigger is always
     * false.
     */
    private fun dispatch(isManualTrigger: Boolean,
                         resp: XAutoUpdateResp,
                         isForeground: Boolean) {
        when {
            resp.forceUpgrade -> upgrade(resp)

            isManualTrigger -> processManualTrigger(resp)

            !isManualTrigger -> processAutoTrigger(resp, isForeground)
        }
    }

    /**
     * The result is ignored. The deletion runs on an IO thread and never blocks the caller.
     */
    @SuppressLint("CheckResult")
    private fun doDeleteTmpApkFile() {
        Observable.just(getApkPath())
                .map(TmpApkDeleter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoopConsumer)
    }

    private fun processAutoTrigger(resp: XAutoUpdateResp,
                                   isForeground: Boolean) {
        // If the downloader is already fetching this response, nothing is started again and only a
        // log entry is written.
        if (downloader.isDownloadOf(resp)) { // 检查到的更新版本与正在下载的版本号一致
            AutoUpdateLogger.getInstance().error("XAutoUpdateCheckerAndProcessor") { "processAutoTrigger no need repeat download" +
                " isForeground = $isForeground" +
                " resp = $resp" }
        } else if (resp.needUpgrade) { // 提示发现新版本
            // The config is captured before the asynchronous check, so the lambda uses this
            // snapshot even if the manager's config changes meanwhile.
            val config = config
            val apk = getApkPath()

            verifyApk(apk) {
                // A cached package that matches the MD5 skips the download and goes straight to a
                // non-forced install dialog.
                if (it) { // just start install apk
                    showDialog(resp, apk, false)
                    return@verifyApk
                }

                // delete cached tmp apk file
                doDeleteTmpApkFile()

                // auto trigger download apk
                // continue when apk not exist
                // continue when apk not verify

                if (config.callback.canAutoDownloadApk())
                    // showProgress is resp.forceUpgrade, which is always false here because
                    // dispatch sends forced upgrades elsewhere, so no progress dialog opens for
                    // automatic downloads.
                    startDownload(false, resp.upgradeUrl, resp.md5, resp.forceUpgrade)
                else {
                    // This passes false for isForeground rather than the method's own parameter,
                    // together with isManualTrigger false.
                    downloadWithDialog(false, false, resp)
                }
            }
        }
    }

    /**
     * For example, a save directory of /data/x gives /data/x/ followed by apkFileName. If
     * apkSavePath is null, StringBuilder appends the text "null" as the directory.
     */
    private fun getApkPath(): String {
        // apk save path
        return StringBuilder()
                .append(callback2.apkSavePath?.absolutePath)
                .append(File.separatorChar)
                .append(apkFileName)
                .toString()
    }

    private fun upgrade(resp: XAutoUpdateResp) {
        processManualTrigger(resp)
    }

    private fun processManualTrigger(resp: XAutoUpdateResp) {
        // A download for the same response is already running, so it is flagged as manual and the
        // user gets the downloading toast instead of a second download.
        if (downloader.isDownloadOf(resp)) {
            AutoUpdateLogger.getInstance().error("XAutoUpdateCheckerAndProcessor") { "processManualTrigger no need repeat download" +
                " resp = $resp" }

            downloader.setManualTrigger(true)

            UIBeanFactory.getInstance().toast?.toast(config.callback.stringResource.downloadingText)

        } else if (resp.needUpgrade) {
            // Same flow as the automatic path, but a matching cached package opens the install
            // dialog with needForceInstall true, and otherwise the notice dialog always appears
            // instead of an automatic download.
            val apk = getApkPath()

            verifyApk(apk) {
                if (it) { // just start install apk
                    showDialog(resp, apk, true)
                    return@verifyApk
                }

                // delete cached tmp apk file
                doDeleteTmpApkFile()

                // continue when apk not exist
                // continue when apk not verify

                downloadWithDialog(true, true, resp)
            }
        } else {
            UIBeanFactory.getInstance().toast?.toast(
                config.callback.stringResource.alreadyLatestText)
        }
    }

    /**
     * The confirm action starts the download with showProgress taken from resp.forceUpgrade, and
     * the dismiss action cancels any download in progress.
     */
    private fun downloadWithDialog(isForeground: Boolean,
                                   isManualTrigger: Boolean,
                                   resp: XAutoUpdateResp) {
        dialogCenter.showUpdateNoticeDialog(
            resp,
            isForeground,
            {
                startDownload(isManualTrigger, it.upgradeUrl, it.md5, resp.forceUpgrade)
            },
            {
                downloader.cancelDownload()
            })
    }

    /**
     * The download counts as started only when startDownload returns a non-null value; only then,
     * and only when showProgress is true, is the notice dialog replaced by a progress dialog.
     */
    private fun startDownload(isManualTrigger: Boolean,
                              url: String,
                              md5: String,
                              showProgress: Boolean) {
        // start download
        val downloading = downloader
            .startDownload(
                isManualTrigger,
                apkFileName,
                url,
                md5,
                downloaderCallback) != null


        if (showProgress && downloading) {
            dialogCenter.dismissDialog()
            dialogCenter.showProgressDialog(0, 100, isForceUpdate = false, cancelable = true)
        }
    }

    private inner class DownloaderCallback : IXAutoUpdateDownloaderCallback {
        override fun onProgress(progress: Int, total: Int, isManualTrigger: Boolean) {

            // For a forced upgrade the percentage is computed here. For example, progress 512 of
            // total 2048 gives 512f / 2048 * 100 = 25. With total 0, float division yields
            // Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
            if (isForceUpgrade()) {
                dialogCenter.dismissDialog()
                dialogCenter.updateProgressDialog((progress.toFloat() / total * 100).toInt(), 100, true)
            } else {
                runIfProgressShown(isManualTrigger) {
                    UIBeanFactory.getInstance().notify?.notifyDownloadProgress(progress, total)
                }
            }
        }

        @SuppressLint("CheckResult")
        override fun onFinished(apkPath: String,
                                fulldownload: Boolean,
                                isManualTrigger: Boolean) {

            AutoUpdateLogger.getInstance().debug("XAutoUpdateCheckerAndProcessor") {
                "downloaderCallback onFinished apkPath = $apkPath" }

            // Each outcome of FinishedSubscriber reaches the main thread as exactly one consumer
            // call: the path on success, or the Throwable on failure.
            Observable.create(FinishedSubscriber(
                fulldownload, apkPath, isManualTrigger))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FinishedPathConsumer(isManualTrigger, apkPath),
                    FinishedErrorConsumer(isManualTrigger))
        }

        override fun onCanceled(isManualTrigger: Boolean) {
            // Status 4 and code -3 are reported, and the notification is cleared so no stale
            // progress stays visible.
            callback2.onDownloadStatusChanged(
                isManualTrigger,
                4,
                -3,
                "取消下载了")

            UIBeanFactory.getInstance().notify?.cancel()
        }

        override fun onError(error: Throwable?, isManualTrigger: Boolean) {
            onDownloadFailed(isManualTrigger, error)
        }

        /**
         * A partial download is reported as status 2 with code -1. A full download is checked
         * against the MD5; a mismatch is reported as status 3 with code -2, and the bad file is
         * deleted so the next check downloads it again.
         */
        private inner class FinishedSubscriber(private val fulldownload: Boolean,
                                               private val apkPath: String,
                                               private val isManualTrigger: Boolean) : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                if (fulldownload) {
                    verifyApk(apkPath) {

                        if (it) {
                            emitter.onNext(apkPath)
                        } else {
                            callback2.onDownloadStatusChanged(
                                isManualTrigger,
                                3,
                                -2,
                                "文件校验失败")

                            doDeleteTmpApkFile()
                            emitter.onError(Throwable("文件校验失败"))
                        }
                    }
                } else {
                    callback2.onDownloadStatusChanged(
                        isManualTrigger,
                        2,
                        -1,
                        "下载失败")

                    emitter.onError(Throwable("下载失败"))
                }
            }
        }

        /**
         * Failures from FinishedSubscriber take the same route as downloader errors, so the
         * Throwable's message is shown in the error notification.
         */
        private inner class FinishedErrorConsumer(private val isManualTrigger: Boolean) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                onDownloadError(t)
            }

            fun onDownloadError(e: Throwable) {
                onDownloadFailed(isManualTrigger, e)
            }
        }

        /**
         * FinishedSubscriber only emits apkPath, so the emitted path and the stored apkPath are
         * the same value.
         */
        private inner class FinishedPathConsumer(private val isManualTrigger: Boolean,
                                                 private val apkPath: String) : Consumer<String> {
            override fun accept(t: String) {
                onPathReady(t)
            }

            fun onPathReady(path: String) {
                onDownloadFinished(path, isManualTrigger, apkPath)
            }
        }
    }

    /**
     * The file's MD5 is compared case-insensitively with the manager's current response. A null
     * hash or a missing response MD5 gives false.
     */
    private class ApkMd5Verifier(private val path: String) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            val apk = File(path)

            if (!apk.exists()) {
                emitter.onError(Throwable("文件不存在"))
            }

            val apkMd5 = Md5Util.computeMd5(apk)
            val isValid = apkMd5 != null && apkMd5.lowercase() ==
                XAutoUpdateManager.instance.updateResp?.md5?.lowercase()

            emitter.onNext(isValid)
            emitter.onComplete()
        }
    }

    private class VerifyResultConsumer(private val callback: (Boolean) -> Unit) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            onResult(t)
        }

        fun onResult(b: Boolean) {
            callback.invoke(b)
        }
    }

    private class VerifyErrorConsumer(private val callback: (Boolean) -> Unit) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onFailure(t)
        }

        fun onFailure(e: Throwable) {
            callback.invoke(false)
        }
    }

    /**
     * A missing file is skipped silently. Exceptions while deleting are caught and logged, so
     * doDeleteTmpApkFile never fails downstream.
     */
    private object TmpApkDeleter : Function<String, Unit> {
        override fun apply(t: String) {
            deleteFile(t)
        }

        fun deleteFile(path: String) {
            try {
                val tmpFile = File(path)
                if (tmpFile.exists()) {
                    tmpFile.delete()
                    AutoUpdateLogger.getInstance().debug("doDeleteTmpApkFile") {
                        "delete success"
                    }
                }
            } catch (e: Exception) {
                AutoUpdateLogger.getInstance().debug("doDeleteTmpApkFile") {
                    "delete failed error msg = ${e.message}" }
            }
        }
    }

    /**
     * The delete map produces Unit, and this consumer discards it so the chain can be subscribed
     * without a result handler.
     */
    private object NoopConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {
            ignore(t)
        }

        fun ignore(r: Unit) {}
    }
}
