/*
 * Keeps downloaded band resources in step with version data in the app database and the
 * song-detail cache. These resources are lyric files, song and guide audio, instrument packs, pats
 * and pads. Each save path reads the stored record first and compares its version fields with the
 * incoming record. When they differ, it deletes the matching local files through
 * JindBandFileManager or LyricFileManager, and only then writes the new record. Database and file
 * work runs off the main thread, through runAsync or Dispatchers.IO. Callbacks come back on the
 * main thread, through getMainHandler or a GlobalScope coroutine on Dispatchers.Main.
 */
package com.sl.whale.module.produce.jingband.manager

import android.annotation.SuppressLint
import android.text.TextUtils
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDatabase
import com.sl.whale.module.home.songchoose.util.SongChooseCache
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyPatInfoModel
import com.sl.whale.module.produce.jingband.model.JingEasyResourceInfoModel
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object JingBandCacheHelper {

    /**
     * 判断本地文件是否有效且存在
     * @param filePath 文件路径
     * @return true表示文件有效，false表示文件无效
     */
    fun isLocalFileValid(filePath: String?): Boolean {
        // A null or empty path counts as invalid without touching the disk.
        if (filePath.isNullOrEmpty()) {
            return false
        }

        // 检查文件是否存在
        if (!FileUtil.exists(filePath)) {
            return false
        }

        // 检查文件大小
        val file = File(filePath)
        // The existence check above has already passed here, so this rejects zero-byte files.
        if (file.length() <= 0) {
            return false
        }

        // 检查是否为目录且为空
        if (file.isDirectory) {
            // A directory passes only if it has at least one entry; a null result from list() is
            // treated the same as an empty one.
            val files = file.list()
            if (files.isNullOrEmpty()) {
                return false
            }
        }

        // A directory must also pass this length check and the earlier one, on top of having
        // entries.
        return file.length() > 0
    }

    /**
     * 删除歌曲资源文件
     * @param songId 歌曲ID
     */
    private fun deleteSongResource(songId: String?) {
        // The lyric is stored under the local name songId plus "_jing", so song id 123 gives
        // "123_jing"; checkAndUpdateSongDetail builds the same name.
        val lrcLocalName = String.format("%s_jing", songId)
        LogTrack.log("JingBandCacheHelper", "deleteSongResource: $lrcLocalName")
        //端上自定义 id_jing 的名字存储歌词
        LyricFileManager.getInstance().deleteFile(
            lrcLocalName,
            WhaleFileType.FILE_TYPE_LRC
        )
        JindBandFileManager.getInstance().deleteSong(songId)
        JindBandFileManager.getInstance().deleteGuide(songId)
        // The cached detail is keyed by the numeric form of the id, so it is removed here; the
        // caller saves the new detail right after.
        SongChooseCache.SongDetailLocalCache.getInstance().delete(safeToLong(songId))
    }

    /**
     * 删除本地缓存的资源
     * @param guideId 资源ID
     */
    private fun deleteCachedGuide(guideId: String?) {
        // A null or empty id deletes nothing.
        if (!TextUtils.isEmpty(guideId)) {
            JindBandFileManager.getInstance().deleteResource(guideId)
        }
    }

    /**
     * 清除本地乐器资源缓存
     */
    private fun clearSongCache(playInstId: String?) {
        JindBandFileManager.getInstance().deletePlayInst(playInstId)
    }

    /**
     * 清空本地云环资源缓存
     */
    private fun clearAllCache() {
        // This clears cached resources for every pad, not only the pad whose version changed.
        JindBandFileManager.getInstance().clearPad()
    }

    /**
     * 检查歌词版本号和音频版本号，如果有变化则删除对应资源
     * @param songDetail 新的歌曲详情
     */
    @SuppressLint("CheckResult")
    fun checkAndUpdateSongDetail(
        songDetail: KTVSongDetailResp,
        callback: (Boolean) -> Unit
    ) {
        // All reads and deletes run in the background, and every branch posts the callback to the
        // main thread. It receives true only when an old detail existed and material_version did
        // not trigger a full reset.
        runAsync {
            val oldDetail = SongChooseCache.SongDetailLocalCache.getInstance().get(songDetail.id)

            if (oldDetail != null) {
                val songId = songDetail.id.toString()

                // 检查版本号变化
                if (oldDetail.material_version >= 0 && songDetail.material_version > oldDetail.material_version) {
                    LogTrack.log(
                        "JingBandCacheHelper",
                        "updateVersion old:${oldDetail.material_version}--new:${songDetail.material_version}"
                    )
                    // Deletion comes before the save because deleteSongResource also removes the
                    // cached detail, which saveSongDetail then rewrites.
                    deleteSongResource(songId)
                    saveSongDetail(songDetail)
                    getMainHandler().post {
                        callback(false)
                    }
                } else {
                    // 检查歌词版本号变化
                    if (oldDetail.whaleBandLyricTrc != songDetail.whaleBandLyricTrc) {
                        val lrcLocalName = String.format("%s_jing", songId)
                        LyricFileManager.getInstance().deleteFile(
                            lrcLocalName,
                            WhaleFileType.FILE_TYPE_LRC
                        )
                    }

                    // 检查音频版本号变化
                    if (oldDetail.whaleBandSongResource != songDetail.whaleBandSongResource) {
                        JindBandFileManager.getInstance().deleteSong(songId)
                    }

                    // 检查引导音版本号变化
                    if (oldDetail.whaleBandGuideUrl != songDetail.whaleBandGuideUrl) {
                        JindBandFileManager.getInstance().deleteGuide(songId)
                    }

                    // The new detail is saved even when nothing changed, so the cache always holds
                    // the latest response.
                    saveSongDetail(songDetail)
                    getMainHandler().post {
                        callback(true)
                    }
                }
            } else {
                // 没有旧数据，直接保存新数据
                saveSongDetail(songDetail)

                // With no earlier record there is nothing stale to delete, so false is reported.
                getMainHandler().post {
                    callback(false)
                }
            }
        }
    }

    /**
     * 保存歌曲详情到数据库
     * @param songDetail 歌曲详情
     */
    private fun saveSongDetail(songDetail: KTVSongDetailResp) {
        // The whole detail is logged as JSON on each save.
        LogTrack.log("JingBandCacheHelper", "saveSongDetailToDataBase: ${GsonHelper.toJson2(songDetail)}")
        SongChooseCache.SongDetailLocalCache.getInstance().save(songDetail)
    }

    fun loadGenresByIds(
        ids: List<Int>,
        callback: (List<JingBandGenreModel?>?) -> Unit
    ) {
        runAsync {
            if (ids.isEmpty()) {
                getMainHandler().post {
                    callback.invoke(null)
                }
            }
            // The query runs on the background thread, and its result is posted to the main
            // thread.
            val queryResult = WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingGenreDao()
                .getSongGenreByIds(ids.toList())
            getMainHandler().post {
                callback.invoke(queryResult)
            }
        }
    }

    /**
     * This makes a blocking DAO call; its only caller is saveEasyGenres, inside the IO context.
     */
    private fun findEasyGenreById(genreId: Int): JingEasyGenreModel? {
        return WhaleDatabase.getInstance(ContextUtil.getContext())
            .jingEasyGenreDao()
            .getEasyGenreById(genreId)
    }

    suspend fun saveEasyGenres(genres: List<JingEasyGenreModel>) {
        withContext(Dispatchers.IO) {
            genres.forEach {
                // Each genre is compared before insertAll runs, while the stored record is still
                // the old one.
                val old = findEasyGenreById(it.genreId)
                // An old genre with no detail has nothing to compare, so no cached resource is
                // deleted for it.
                if (old != null && !old.genreDetail.isNullOrEmpty()) {
                    checkGenreVersionChanges(old, it)
                }
            }
            // All genres are written in one call, after every comparison is done.
            WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingEasyGenreDao()
                .insertAll(genres)
        }

    }

    /**
     * 检查简单风格的版本变化：pat版本变化只记录日志，
     * 资源版本变化则删除对应的本地缓存资源
     */
    private fun checkGenreVersionChanges(
        oldGenre: JingEasyGenreModel,
        newGenre: JingEasyGenreModel
    ) {
        // 获取老版本中的所有patVersion和resourceVersion信息
        val oldPatInfos = mutableListOf<JingEasyPatInfoModel>()
        val oldResourceInfos = mutableListOf<JingEasyResourceInfoModel>()
        // The old and new genres are flattened into ordered lists so entries can be paired by
        // position.
        collectGenreInfos(oldGenre, oldPatInfos, oldResourceInfos)

        // 获取新版本中的所有patVersion和resourceVersion信息
        val newPatInfos = mutableListOf<JingEasyPatInfoModel>()
        val newResourceInfos = mutableListOf<JingEasyResourceInfoModel>()
        collectGenreInfos(newGenre, newPatInfos, newResourceInfos)

        // 比较patVersion变化
        if (oldPatInfos.isNotEmpty() && newPatInfos.isNotEmpty()) {
            // Pats are paired by index and compared only when the instPackId at that index
            // matches. If the new list gains an entry at index 0, every later entry shifts and is
            // not compared. A pat version change is only logged.
            oldPatInfos.forEachIndexed { index, oldPatInfo ->
                val newPatInfo = newPatInfos.getOrNull(index)
                if (newPatInfo != null && newPatInfo.instPackId == oldPatInfo.instPackId) {
                    if (oldPatInfo.patVersion != newPatInfo.patVersion) {
                        LogTrack.log(
                            "JingBandCacheHelper",
                            "patInfoModel-version无效: ${oldPatInfo.instPackId}"
                        )
                    }
                }
            }
        }

        // 比较resourceVersion变化
        if (oldResourceInfos.isNotEmpty() && newResourceInfos.isNotEmpty()) {
            oldResourceInfos.forEachIndexed { index, oldResourceInfo ->
                val newResourceInfo = newResourceInfos.getOrNull(index)
                // A resource at the same index with the same id but a different version has its
                // cached file deleted by that id.
                if (newResourceInfo != null && newResourceInfo.resourceId == oldResourceInfo.resourceId) {
                    if (oldResourceInfo.resourceVersion != newResourceInfo.resourceVersion) {
                        LogTrack.log(
                            "JingBandCacheHelper",
                            "resourceModel-version无效: ${oldResourceInfo.resourceId}"
                        )
                        deleteCachedGuide(newResourceInfo.resourceId)
                    }
                }
            }
        }
    }

    /**
     * 从简单风格中收集所有patVersion和resourceVersion信息
     */
    private fun collectGenreInfos(
        genre: JingEasyGenreModel,
        patInfos: MutableList<JingEasyPatInfoModel>,
        resourceInfos: MutableList<JingEasyResourceInfoModel>
    ) {
        // The walk order is detail, then level, then playmode, and this order sets the indices
        // used for pairing. Null lists are skipped at any depth. A playmode can add to one list
        // and not the other, so positions in the two lists are independent.
        genre.genreDetail?.forEach { detail ->
            detail.levelList?.forEach { level ->
                level.playmodeList?.forEach { playmode ->
                    val patInfo = playmode.patInfo
                    if (patInfo != null) {
                        patInfos.add(patInfo)
                    }

                    val resourceInfo = playmode.resourceInfo
                    if (resourceInfo != null) {
                        resourceInfos.add(resourceInfo)
                    }
                }
            }
        }
    }

    fun loadGenreAndPlayInsts(
        genReIdList: List<Int>,
        playInstIdList: List<String>,
        callback: (
            genres: List<JingEasyGenreModel>,
            allPlayInstList: List<PlayInstModel>
        ) -> Unit
    ) {
        // The coroutine starts on Main; the suspend helpers switch to IO for the database, and
        // both callback calls run on Main.
        GlobalScope.launch(Dispatchers.Main) {
            // Instruments are loaded before genres.
            val allPlayInstList = loadPlayInstsByIds(playInstIdList)
            if (genReIdList.isEmpty()) {
                callback.invoke(emptyList(), allPlayInstList)
            }
            val genres = queryGenresByIds(genReIdList)
            callback.invoke(genres, allPlayInstList)
        }
    }

    suspend fun loadPlayInstsByIds(playInstIds: List<String>): MutableList<PlayInstModel> {
        return withContext(Dispatchers.IO) {
            // An empty id list returns every stored play instrument, not an empty result.
            if (playInstIds.isEmpty()) {
                WhaleDatabase.getInstance(ContextUtil.getContext())
                    .jingPlayInstDao()
                    .getAllPlayInst()
            } else {
                WhaleDatabase.getInstance(ContextUtil.getContext())
                    .jingPlayInstDao()
                    .getPlayInstByIds(playInstIds)
            }
        }
    }

    suspend fun queryGenresByIds(genReIdList: List<Int>): List<JingEasyGenreModel> {
        return withContext(Dispatchers.IO) {
            WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingEasyGenreDao()
                .getEasyGenreByIds(genReIdList)
        }
    }

    /**
     * Returns null when no pad has this id.
     */
    suspend fun getPadById(padId: Int): JingbandPadModel? {
        return withContext(Dispatchers.IO) {
            WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingPadDao()
                .getPadModelById(padId)
        }
    }

    suspend fun savePlayInsts(playInstInfoList: List<PlayInstModel>) {
        withContext(Dispatchers.IO) {
            // 检查版本号并删除过期的资源
            playInstInfoList.forEach { newPlayInst ->
                val oldPlayInst = WhaleDatabase.getInstance(ContextUtil.getContext())
                    .jingPlayInstDao()
                    .getPlayInstById(newPlayInst.playInstId)

                if (oldPlayInst != null) {
                    // 检查主版本号
                    if (oldPlayInst.playInstVersion != newPlayInst.playInstVersion) {
                        clearSongCache(oldPlayInst.playInstId)
                    }
                    // 检查pat版本号变化
                    oldPlayInst.playInstPatList?.forEach { oldPat ->
                        newPlayInst.playInstPatList?.forEach { newPat ->
                            if (oldPat.patId == newPat.patId && oldPat.patVersion != newPat.patVersion) {
                                JindBandFileManager.getInstance()
                                    .deletePat(oldPlayInst.playInstId, oldPat.patId ?: "")
                            }
                        }
                    }
                }
            }
            // The new records are written only after every comparison and deletion is done.
            WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingPlayInstDao()
                .insertAll(playInstInfoList)
        }
    }

    suspend fun savePad(padInfo: JingbandPadModel) {
        withContext(Dispatchers.IO) {
            val oldPadModel = WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingPadDao()
                .getPadModelById(padInfo.padId)

            // A new pad with no stored record clears nothing; any version difference on an
            // existing pad triggers the full clear.
            if (oldPadModel != null
                && oldPadModel.padResourceVersion != padInfo.padResourceVersion
            ) {
                clearAllCache()
            }
            WhaleDatabase.getInstance(ContextUtil.getContext())
                .jingPadDao()
                .insert(padInfo)
        }
    }

    /**
     * 更新风格和风格下的乐器资源
     */
    fun updateGenreAndPlayInstResources(
        genreDataList: List<JingEasyGenreModel>,
        playInstDataList: List<PlayInstModel>,
        onComplete: (() -> Unit)?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Genres are saved before instruments. An exception is logged and stops the
                // remaining saves, but onComplete still runs on Main.
                saveEasyGenres(genreDataList)
                savePlayInsts(playInstDataList)
            } catch (e: Exception) {
                LogTrack.log("updateJingResourceWithVersion", e.toString())
            }
            onComplete?.invoke()
        }
    }


    /**
     * 异步加载云环和乐器资源
     */
    fun loadPadAndPlayInsts(
        padId: Int,
        playInstIdList: MutableList<String>,
        callback: (
            padModel: JingbandPadModel?,
            playInstList: List<PlayInstModel>
        ) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // ifEmpty replaces an empty result with an empty list before the pad is read.
            val allPlayInstList = loadPlayInstsByIds(playInstIdList).ifEmpty { emptyList() }
            val padResultModel = getPadById(padId)
            callback.invoke(padResultModel, allPlayInstList)
        }
    }

    /**
     * 更新云环和云环下的乐器资源
     */
    fun updatePadResources(
        padModel: JingbandPadModel,
        playInstDataList: MutableList<PlayInstModel>,
        onComplete: (() -> Unit)?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // The pad is saved before its instruments. Failures are logged, and onComplete
                // runs either way.
                savePad(padModel)
                savePlayInsts(playInstDataList)
            } catch (e: Exception) {
                LogTrack.log("updateJingResourceWithVersion", e.toString())
            }
            onComplete?.invoke()
        }
    }
}
