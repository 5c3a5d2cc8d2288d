/*
 * Keeps an in-memory list of on-demand resource packages. The list is first seeded from a local
 * cache, keeping only entries whose unpacked folder still matches its stored MD5 map, and is then
 * replaced by the server's list. loadResources reads the cache on an IO thread and marks those
 * entries prepared, then asks for the remote config. Remote entries that match a cached one at the
 * same version stay prepared; the others are queued to the downloader, unzipped on an executor,
 * verified by MD5 and written back to the cache. The shared flags and the list govern
 * reloadResource and the lookup methods, and most public calls also send a tracking event.
 */
package com.sl.whale.component.lazyresource

import android.annotation.SuppressLint
import android.util.Log

import com.sl.whale.TheApplication
import com.sl.whale.common.util.ExecutorHolder
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.Md5Utils
import com.sl.whale.common.util.ZipUtils
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.LazyResourceMonitor
import com.sl.whale.component.lazyresource.cache.LazyResourceCache
import com.sl.whale.component.lazyresource.downloader.LRDownloaderListener
import com.sl.whale.component.lazyresource.downloader.LazyResourceDownloader
import com.sl.whale.component.lazyresource.model.LazyResource
import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.component.lazyresource.repository.LazyResourceRepository
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.manager.init.BaseApplication
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.util.FileUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Used as a process-wide singleton through the companion object, so every caller shares the same
 * list and flags.
 */
class LazyResourceManager {
    /**
     * Set at the start of each load; a successful unzip reports the time elapsed since then.
     */
    private var startTime: Long = 0
    /**
     * Set to true when a load starts; ensureLoaded will not start another load while it is true.
     */
    private var loading = false
    /**
     * Working list read by every lookup method; mergeResources fills it from the cache and a
     * successful remote request clears and refills it.
     */
    private val lazyResources = ArrayList<LazyResource>()
    /**
     * Cleared while the remote request is pending, so reloadResource does nothing until success or
     * onError sets it back.
     */
    private var enabled = true
    /**
     * Each observer is told a resource name once that resource has been unzipped, verified and
     * marked prepared.
     */
    private val observers = ArrayList<LazyResourceObserver>()

    /**
     * 读取缓存的资源
     */
    private fun readCachedResources(): List<LazyResource>? {
        // May return null; loadResources turns that into an empty list.
        return LazyResourceCache.instance.queryAll()
    }

    /**
     * 请求服务端的远程配置，也就是资源列表
     */
    private fun requestRemoteConfig(callback: Function2<ArrayList<LazyResource>?, Boolean, Unit>) {
        val repository =
            ApiServiceFactory.getInstance().create(
                LazyResourceRepository::class.java
            )
        // Cleared before the request is sent, blocking reloadResource until one of the callbacks
        // below sets it again.
        enabled = false
        val verCode = TheApplication.getApplication().appVersionForAPI
        // The response is read as configGroups["resource"]["lazyresource"], a list of string maps;
        // the callback runs only when every level is non-null.
        RxApi.execute(
            repository.getRemoteConfig("resource", 0, verCode),
            object : WhaleRxSubscriber<BaseResp<RemoteConfigBean>>() {
                override fun success(remoteConfigBeanBaseResp: BaseResp<RemoteConfigBean>?) {
                    super.success(remoteConfigBeanBaseResp)
                    if (remoteConfigBeanBaseResp != null) {
                        val remoteConfigBean =
                            remoteConfigBeanBaseResp.data
                        if (remoteConfigBean != null) {
                            val groups: Map<String, Map<String, ArrayList<Map<String, String>>>>? =
                                remoteConfigBean.configGroups
                            if (groups != null) {
                                val lazyResources =
                                    groups["resource"]
                                if (lazyResources != null) {
                                    val remoteList =
                                        lazyResources["lazyresource"]
                                    if (remoteList != null) {
                                        val resources =
                                            ArrayList<LazyResource>()
                                        for (map in remoteList) {
                                            val resource = LazyResource(map)
                                            // Entries that fail isSourceOK are dropped, so the
                                            // callback can receive an empty list even on success.
                                            if (resource.isSourceOK()) {
                                                resources.add(resource)
                                            }
                                        }
                                        enabled = true
                                        callback(resources, true)
                                    }
                                }
                            }
                        }
                    }
                }

                // A failed request reports null and false, which makes loadResources keep the
                // cache-derived list.
                override fun onError(throwable: Throwable) {
                    enabled = true
                    callback(null, false)
                }
            })
    }


    /**
     * 保证资源实时加载
     */
    fun ensureLoaded() {
        // Sends a tracking event on every call, for example "false<--->0" when idle with an empty
        // list.
        reportError("LazyResource加载", loading.toString() + "<--->" + lazyResources.size)
        // A load starts only when none has been started and the list is empty, so repeated calls
        // after a successful load do nothing.
        if (!loading && lazyResources.size <= 0) {
            loadResources()
        }
    }

    /**
     * 加载资源
     */
    @SuppressLint("CheckResult")
    private fun loadResources() {
        loading = true
        LazyResourceMonitor.getInstance().init()
        startTime = System.currentTimeMillis()
        // The list is emptied before the cache is read so that entries from an earlier load are
        // not duplicated by mergeResources.
        lazyResources.clear()
        LazyResourceDownloader.instance.start()
        // Reads and verifies the cache on an IO thread, then delivers the result to the main
        // thread; any exception emits an empty list so the remote request still happens.
        Observable.create(ObservableOnSubscribe<List<LazyResource>> { emitter ->
            try {
                var cachedResources = readCachedResources()
                if (cachedResources == null) {
                    cachedResources = ArrayList()
                }
                emitter.onNext(filterLoadedResources(cachedResources))
            } catch (e: Throwable) {
                emitter.onNext(ArrayList())
            }
        })
            .compose(RxSchedulers.ioThenMain<List<LazyResource>>())
            .subscribe(object : Consumer<List<LazyResource>> {
                override fun accept(localConfig: List<LazyResource>?) {
                    // Cached entries become usable at once, before the server answers.
                    mergeResources(localConfig)
                    requestRemoteConfig(object : Function2<ArrayList<LazyResource>?, Boolean, Unit> {
                        override fun invoke(
                            lazyResources: ArrayList<LazyResource>?,
                            success: Boolean
                        ) {
                            if (success) {
                                // On success the cached entries merged above are discarded; if the
                                // server list is empty the working list stays empty.
                                this@LazyResourceManager.lazyResources.clear()
                                if (lazyResources != null && lazyResources.isNotEmpty()) {
                                    this@LazyResourceManager.lazyResources.addAll(lazyResources)
                                    if (localConfig != null) {
                                        for (localResource in localConfig) {
                                            // Matching depends on LazyResource equality, not on
                                            // the name alone.
                                            val index: Int =
                                                this@LazyResourceManager.lazyResources.indexOf(
                                                    localResource
                                                )
                                            if (index != -1) {
                                                // A remote entry flagged isCleanLocal has its cache
                                                // record deleted and is never downloaded; a deletion
                                                // failure is sent as a tracking event instead of
                                                // being thrown.
                                                if (this@LazyResourceManager.lazyResources[index].isCleanLocal()) {
                                                    try {
                                                        LazyResourceCache.instance
                                                            .delete(this@LazyResourceManager.lazyResources[index])
                                                    } catch (e: Throwable) {
                                                        val map: MutableMap<String, String> =
                                                            HashMap<String, String>()
                                                        map["module"] = "LazyResource clean 本地失败"
                                                        map["reason"] = Log.getStackTraceString(e)
                                                        UtTrackHelper.sendEvent(
                                                            "19999",
                                                            "未知页面", "", map, ""
                                                        )
                                                    }
                                                } else if (this@LazyResourceManager.lazyResources[index].version ==
                                                    localResource.version
                                                ) {
                                                    // Same version as a verified local copy, so the
                                                    // existing folder is reused and no download is
                                                    // queued.
                                                    this@LazyResourceManager.lazyResources[index].isPrepare =
                                                        true
                                                }
                                            }
                                        }
                                    }
                                    // Downloads every remote entry that is neither prepared nor
                                    // flagged isCleanLocal, such as a new resource or one whose
                                    // version changed.
                                    for (resource in this@LazyResourceManager.lazyResources) {
                                        if (!resource.isPrepare && !resource.isCleanLocal()) {
                                            downloadResource(resource)
                                        }
                                    }
                                }
                            } else {
                                // On failure the list still holds the cache-derived entries, and
                                // only its size is reported.
                                reportError(
                                    "api_error",
                                    this@LazyResourceManager.lazyResources.size.toString()
                                )
                            }
                        }
                    })
                }
            })
    }

    /**
     * 重新加载资源
     */
    fun reloadResource(resourceName: String) {
        // Ignored for an empty name or while a remote request is pending.
        if (resourceName.isNotEmpty() && enabled) {
            // The reported type is 0 when nothing is triggered, 1 when the list was empty, 2 when
            // the name is unknown, and 3 when a re-download is queued.
            var type = 0
            if (lazyResources.size == 0) {
                type = 1
                loadResources()
            } else {
                val findLazyResource: LazyResource? = findResourceByName(resourceName)
                if (findLazyResource == null) {
                    type = 2
                    loadResources()
                } else if (findLazyResource.isLoadFinish) {
                    // The MD5 check hashes the whole folder, so it runs on the executor instead of
                    // the caller's thread.
                    ExecutorHolder.getExecutor().execute(Runnable {
                        // The folder is valid only when the stored MD5 JSON parses to a map equal
                        // to a fresh hash of localPath.
                        val localDirFile: Boolean =
                            findLazyResource.dirMD5Str.isNotEmpty() && findLazyResource.localPath.isNotEmpty() && (GsonHelper.fromJsonOrNull(
                                findLazyResource.dirMD5Str,
                                HashMap::class.java
                            ) == Md5Utils.md5Files(File(findLazyResource.localPath), true)
                            )
                        // A resource that is unprepared, or whose folder no longer matches, is
                        // marked unprepared and downloaded again.
                        if (!findLazyResource.isPrepare || !localDirFile) {
                            findLazyResource.isPrepare = false
                            type = 3
                            downloadResource(findLazyResource)
                        }
                    })
                }
            }
            reportError("reloadResource", type.toString())
        }
    }

    /**
     * 合并资源
     */
    private fun mergeResources(localConfig: List<LazyResource>?) {
        if (localConfig != null) {
            // Marks every entry in the list prepared, because filterLoadedResources has already
            // verified the cached folders.
            lazyResources.addAll(localConfig)
            for (resource in lazyResources) {
                resource.isPrepare = true
            }
        }
    }

    /**
     * 上报错误
     */
    private fun reportError(module: String, reason: String) {
        // All diagnostics share event id 19999 and differ only in the module and reason fields.
        val map: MutableMap<String, String> = HashMap<String, String>()
        map["module"] = module
        map["reason"] = reason
        UtTrackHelper.sendEvent("19999", "未知页面", "", map, "")
    }

    /**
     * 过滤资源
     */
    private fun filterLoadedResources(localCache: List<LazyResource>): List<LazyResource> {
        val localConfig = ArrayList<LazyResource>()
        for (resource in localCache) {
            // Entries with no recorded MD5 map or no local path cannot be verified and are
            // skipped.
            if (resource.dirMD5Str.isEmpty()
                || resource.localPath.isEmpty()
            ) {
                continue
            }
            // An unparseable string gives null, which never equals the computed map, so the entry
            // is dropped.
            val vaildDirMD5Map = GsonHelper.fromJsonOrNull(
                resource.dirMD5Str,
                HashMap::class.java
            )
            val md5File = Md5Utils.md5Files(File(resource.localPath), true)
            // A missing or empty folder hashes to an empty map and is rejected even if the stored
            // map is also empty.
            if (md5File.isNotEmpty() && md5File == vaildDirMD5Map) {
                localConfig.add(resource)
            }
        }
        return localConfig
    }

    /**
     * 根据名称查找资源
     */
    fun findResourceByName(resourceName: String?): LazyResource? {
        // Returns the first entry with that name, prepared or not, or null for a null or empty
        // name.
        return if (resourceName.isNullOrEmpty()) {
            null
        } else lazyResources.stream()
            .filter({ resource -> resource.name == resourceName })
            .findFirst()
            .orElse(null)
    }

    fun getPreparedResourcePath(resourceName: String?): String {
        var resource2Json = ""
        try {
            // If serialization throws, the report carries an empty string in place of the list.
            resource2Json = GsonHelper.toJson2(lazyResources) // 先转json
        } catch (throwable: Throwable) {
        }
        reportError(
            "getPrepareResourcePath", lazyResources.size.toString() + ""
                    + "<<<---->>" + resourceName + "<<-->>>" + resource2Json
        )
        // Returns localPath only when the first entry with that name is prepared; otherwise it
        // returns an empty string.
        return if (resourceName.isNullOrEmpty()) {
            ""
        } else lazyResources.stream()
            .filter({ resource -> resourceName == resource.name && resource.isPrepare })
            .findFirst()
            .map({ obj -> obj.localPath })
            .orElse("")
    }

    /**
     * 资源目录状态
     */
    fun getResourceStatus(resourceName: String?): String {
        // Three codes are possible: RESOURCE_NAME_ERROR, LOAD_ERROR and API_RESULT_EMPTY.
        if (resourceName.isNullOrEmpty()) {
            return "RESOURCE_NAME_ERROR"
        }
        val size: Int = lazyResources.size
        if (size != 0) {
            val builder = StringBuilder()
            // Returns LOAD_ERROR at the first entry with that name that is not prepared. Meanwhile
            // it collects every name followed by "-", for example "a-b-".
            for (resource in lazyResources) {
                builder.append(resource.name)
                builder.append("-")
                if (resource.name == resourceName && !resource.isPrepare) {
                    return "LOAD_ERROR"
                }
            }
            var lines = ""
            try {
                lines = GsonHelper.toJson2(lazyResources)
            } catch (throwable: Throwable) {
            }
            // Reaching here means no unprepared entry has that name; the report carries the list
            // size, the name, the collected names and the list JSON.
            reportError(
                "ResourceErrorCode", lazyResources.size.toString() + ""
                        + "<<<---->>" + resourceName + "<<->" + builder + "<->>>" + lines
            )
            return "RESOURCE_NAME_ERROR"
        }
        // An empty list means neither the cache nor the server has supplied any resources yet.
        return "API_RESULT_EMPTY"
    }

    /**
     * 获取加载错误码
     */
    fun getLoadErrorCode(resourceName: String?): String {
        // Gives the error code of the first unprepared entry with that name; a prepared or unknown
        // name yields an empty string.
        return if (resourceName.isNullOrEmpty()) {
            ""
        } else lazyResources.stream()
            .filter({ resource -> resource.name == resourceName && !resource.isPrepare })
            .findFirst()
            .map({ obj -> obj.loadErrorCode })
            .orElse("")
    }

    /**
     * 下载资源
     */
    private fun downloadResource(resource: LazyResource) {
        // Marking the resource unfinished keeps reloadResource from re-checking it until one of
        // the listener callbacks finishes.
        resource.isLoadFinish = false
        LazyResourceDownloader.instance.enqueue(resource,
            object : LRDownloaderListener {
                override fun onSuccess(file: File) {
                    // The action runs on the executor thread only after the archive has been
                    // unpacked and its MD5 map recorded.
                    unzipResource(resource, file
                    ) {
                        // unzipResource sets isPrepare just before calling the action, so on this
                        // path the check passes.
                        if (resource.isPrepare) {
                            for (observer in observers) {
                                observer.onSuccess(resource.name)
                            }
                            // Stores the new dirMD5Str, so on the next launch
                            // filterLoadedResources accepts this folder.
                            LazyResourceCache.instance.insert(resource)
                            resource.isLoadFinish = true
                            val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                            map["resource_name"] = resource.name
                            LazyResourceMonitor.getInstance().commitSuccess(
                                BaseMonitor.format(
                                    map
                                )
                            )
                            val network: String =
                                BaseApplication.getApplication().networkType
                            // The elapsed time is measured from the start of loadResources, not
                            // from the start of this download.
                            LazyResourceMonitor.getInstance().recordLoading(
                                resource.name,
                                network,
                                System.currentTimeMillis() - startTime
                            )
                        }
                    }
                }

                // A cancelled download ends the attempt, leaves the resource unprepared and
                // records download_cancel.
                override fun onCancel() {
                    super.onCancel()
                    resource.isLoadFinish = true
                    val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                    map["resource_name"] = resource.name
                    resource.loadErrorCode = "download_cancel"
                    LazyResourceMonitor.getInstance().commitError(
                        BaseMonitor.format(
                            map
                        ), "download_cancel", ""
                    )
                }

                // The stack trace is added when possible, and the message becomes
                // loadErrorMessage; a null exception gives an empty message.
                override fun onError(e: Exception?) {
                    super.onError(e)
                    resource.isLoadFinish = true
                    val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                    map["resource_name"] = resource.name
                    try {
                        map["trace"] = Log.getStackTraceString(e)
                    } catch (throwable: Throwable) {
                    }
                    resource.loadErrorCode = "download_error"
                    resource.loadErrorMessage = e?.message ?: ""
                    LazyResourceMonitor.getInstance().commitError(
                        BaseMonitor.format(
                            map
                        ), "download_error", e?.message ?: ""
                    )
                }
            })
    }

    /**
     * 解压资源
     */
    private fun unzipResource(resource: LazyResource, file: File, action: Function0<Unit>) {
        // Only the zip type is handled; for any other type nothing runs, so the resource stays
        // unfinished and unprepared.
        if (resource.fileType == LazyResource.FILE_TYPE_ZIP) {
            ExecutorHolder.getExecutor().execute(Runnable {
                try {
                    // The old folder is removed first so that stale files cannot change the MD5
                    // map of the new version.
                    if (File(resource.localPath).exists()) {
                        FileUtil.deleteFile(resource.localPath)
                    }
                    // The parent directory for lazy resources is created if it is missing, before
                    // unzipping into it.
                    if (!WhaleFileManager.getFilesDictionaryLazy().exists()
                    ) {
                        WhaleFileManager.instance
                            .createLazyResourceDirectory()
                    }
                    ZipUtils.unzip(file.absolutePath, resource.localPath)
                    // Once unpacked, the downloaded archive is deleted.
                    FileUtil.deleteFile(file)
                    val md5File = Md5Utils.md5Files(File(resource.localPath), true)
                    // An empty hash leaves the resource unprepared without an error code, and the
                    // action never runs.
                    if (md5File.isNotEmpty()) {
                        resource.dirMD5Str = GsonHelper.toJson2(md5File)
                        resource.isPrepare = true
                        action()
                    }
                } catch (throwable: Throwable) {
                    val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                    map["resource_name"] = resource.name
                    try {
                        map["trace"] = Log.getStackTraceString(throwable)
                    } catch (throwable1: Throwable) {
                    }
                    // Any failure during deletion, unzip or hashing is recorded as unzip_cancel
                    // with the exception message.
                    resource.loadErrorCode = "unzip_cancel"
                    resource.loadErrorMessage = throwable.message ?: ""
                    LazyResourceMonitor.getInstance().commitError(
                        BaseMonitor.format(
                            map
                        ), "unzip_cancel", throwable.message ?: ""
                    )
                }
            })
        }
    }

    /**
     * The instance is created lazily under a lock. getInstance and getInstanceLazy both return it,
     * and the JvmName on the property getter keeps its name apart from getInstance.
     */
    companion object {
        /**
         * 单例
         */
        @get:JvmName("instanceValue")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LazyResourceManager() }

        @JvmStatic
        fun getInstance(): LazyResourceManager = instance

        @JvmStatic
        fun getInstanceLazy(): LazyResourceManager = instance
    }
}
