package com.alibaba.xlab.library.downloader

/**
 * 下载事件Callback
 */
interface IXAutoUpdateDownloaderCallback {

  /**
   * 下载进度发生变化
   *
   * @param progress          下载进度
   * @param total             总大小
   * @param isManualTrigger   是否是手动触发的下载，true-是手动触发的 false-非手动触发
   */
  fun onProgress(progress: Int, total: Int, isManualTrigger: Boolean)

  /**
   * 下载出错
   *
   * @param error             错误原因，如果不为null，说明下载出错
   * @param isManualTrigger   是否是手动触发的下载，true-是手动触发的 false-非手动触发
   */
  fun onError(error: Throwable?, isManualTrigger: Boolean)

  /**
   * 结束下载，下载成功
   *
   * @param apkPath           新版本文件下载完成后存储的地址
   * @param fulldownload      文件是否完整下载
   * @param isManualTrigger   是否是手动触发的下载，true-是手动触发的 false-非手动触发
   */
  fun onFinished(apkPath: String, fulldownload: Boolean, isManualTrigger: Boolean)

  /**
   * 下载被终止
   *
   * @param isManualTrigger   是否是手动触发的下载，true-是手动触发的 false-非手动触发
   */
  fun onCanceled(isManualTrigger: Boolean)
}
