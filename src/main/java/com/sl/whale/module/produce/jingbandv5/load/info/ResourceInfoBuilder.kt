/*
 * Turns the song detail, pad model and play-instrument list given to setModels into download
 * descriptions, path records and directory records. Their locations come from JindBandFileManager,
 * or from LyricFileManager for lyrics. Before setModels runs, every model is null and the builders
 * fall back to empty URLs, null or "null" ids, or empty results. All instrument builders pick
 * their model through findPlayInst, and each build call creates a new object.
 */
package com.sl.whale.module.produce.jingbandv5.load.info

import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp

import java.io.File

class ResourceInfoBuilder{

    private var songDetail : KTVSongDetailResp? = null;
    private var playInsts : List<PlayInstModel>? = null;
    private var padModel : JingbandPadModel? = null;

    /**
     * Replaces all three models at once; a null argument makes that model's builders fall back to
     * defaults.
     */
    fun setModels(songDetail : KTVSongDetailResp?, padModel : JingbandPadModel?, playInsts : List<PlayInstModel>?){
        this.songDetail = songDetail
        this.padModel = padModel
        this.playInsts = playInsts;
    }

    // -------------------------------------------------------------------------pad------------------------------------------------------------------------

    fun buildPadDownload(): DownloadItem {
        // The URL falls back to empty when the pad model or its URL is null, and zipPath is always
        // the fixed name pad.zip.
        val item = DownloadItem();
        item.resourceId = padModel?.padId?.toString();
        item.url = padModel?.padResourceUrl ?:""
        item.dir = JindBandFileManager.getInstance30().padDirectory;
        item.localPath = JindBandFileManager.getInstance30().padFilePath;
        item.zipPath = "pad.zip"
        return item;
    }

    fun buildPadPathInfo(): PathInfo {
        val info = PathInfo()
        info.resourceId = padModel?.padId?.toString()
        // dirPath uses padFilePath, the same path buildPadDownload writes as localPath, not
        // padDirectory.
        info.dirPath = JindBandFileManager.getInstance30().padFilePath
        return info;
    }

    fun buildPadDirInfo(): DirInfo {
        val info = DirInfo()
        info.padId = padModel?.padId?.toString()
        // The pad directory sits one level below padFilePath: with padFilePath P and separator /,
        // dir is P/pad.
        info.dir = JindBandFileManager.getInstance30().padFilePath + File.separator + "pad"
        return info;
    }

    // -------------------------------------------------------------------------song,inst------------------------------------------------------------------------

    fun buildGuideDownload(): DownloadItem {
        // If songDetail or its id is null, toString yields the text "null", which then flows into
        // resourceId and every path call.
        val songId : String = songDetail?.id.toString()
        val item = DownloadItem();
        item.url = songDetail?.whaleBandGuideUrl ?: ""
        item.resourceId = songId;
        // The target directory is the File returned by ensureNoMedia, and both path lookups use
        // the MP3 type.
        item.dir = JindBandFileManager.getInstance30().ensureNoMedia();
        var guideFilePath = JindBandFileManager.getInstance30().getGuideFilePath(songId, WhaleFileType.FILE_TYPE_MP3);
        item.localPath = guideFilePath;
        item.zipPath = JindBandFileManager.formatFileName(songId, WhaleFileType.FILE_TYPE_MP3);
        return item;
    }

    fun buildSongDownload(): DownloadItem {
        val songId : String = songDetail?.id.toString()
        val item = DownloadItem();
        item.url = songDetail?.whaleBandSongResource ?: ""
        item.resourceId = songId;
        // Unlike the guide, the song's target directory comes from applyLimit, and its zip name
        // uses the ZIP type.
        item.dir = JindBandFileManager.getInstance30().applyLimit();
        var soundFilePath = JindBandFileManager.getInstance30().getSongFilePath(songId);
        item.localPath = soundFilePath;
        item.zipPath = JindBandFileManager.formatFileName(songId, WhaleFileType.FILE_TYPE_ZIP);
        return item;
    }

    fun buildSongPathInfo(): PathInfo {
        val songId : String = songDetail?.id.toString()
        val info = PathInfo()
        info.resourceId = songId;
        // dirPath matches the localPath that buildSongDownload uses for the same id.
        info.dirPath = JindBandFileManager.getInstance30().getSongFilePath(songId);
        return info;
    }

    fun buildLyricDownload(): DownloadItem {
        // The lyric name is the song id plus _jing, for example 42_jing, or null_jing without a
        // song detail; it feeds both the path and file-name lookups with the LRC type.
        val name : String = String.format("%s_jing", songDetail?.id);
        val item = DownloadItem();
        item.url = songDetail?.whaleBandLyricTrc ?: ""
        item.resourceId = songDetail?.id.toString();
        item.dir = LyricFileManager.getInstance().directoryFile;
        item.localPath = LyricFileManager.getInstance().getFilePath(name, WhaleFileType.FILE_TYPE_LRC);
        item.zipPath = LyricFileManager.getInstance().getFileName(name, WhaleFileType.FILE_TYPE_LRC);
        return item;
    }

    fun buildInstDownload(index : Int): DownloadItem {

        // No instrument is found only when playInsts is null or empty, and then an unfilled
        // DownloadItem comes back.
        val model = findPlayInst(index);
        if(model == null){
            return DownloadItem();
        }

        val playInstId = model.playInstId;
        val item = DownloadItem();
        item.url = model.playInstResource ?: "";
        item.resourceId = playInstId;
        item.dir = JindBandFileManager.getInstance30().playInstDirectory;
        var filePath = JindBandFileManager.getInstance30().getPlayInstFilePath(playInstId)
        item.localPath = (filePath);
        item.zipPath = JindBandFileManager.formatFileName(playInstId, WhaleFileType.FILE_TYPE_ZIP);
        return item;
    }

    fun buildInstPathInfo(index : Int): PathInfo {

        val model = findPlayInst(index);
        if(model == null){
            return PathInfo();
        }

        val playInstId = model.playInstId;
        val info = PathInfo();
        info.resourceId = playInstId;

        info.dirPath = JindBandFileManager.getInstance30().getPlayInstFilePath(playInstId);
        return info;
    }

    fun buildInstDirInfo(index : Int): DirInfo {

        val model = findPlayInst(index);
        if(model == null){
            return DirInfo();
        }

        val playInstId = model.playInstId;
        val info = DirInfo()
        info.padId = playInstId
        // Only the first segment of the chord-map parse path is kept: with separator / and
        // "chords/map.json", dir becomes the instrument path plus /chords.
        val paths = model.playInstChordMapParsePath.split(File.separator)
        if(paths == null || paths.isEmpty()){
            return info;
        }
        info.dir = JindBandFileManager.getInstance30().getPlayInstFilePath(playInstId) + File.separator + paths[0]
        return info;
    }

    /**
     * Returns the same string as buildInstDirInfo's dir for this index, or empty when no
     * instrument exists.
     */
    fun buildInstChordPath(index : Int): String{

        val model = findPlayInst(index);
        if(model == null){
            return "";
        }

        val paths = model.playInstChordMapParsePath.split(File.separator)
        if(paths == null || paths.isEmpty()){
            return "";
        }
        return JindBandFileManager.getInstance30().getPlayInstFilePath(model.playInstId) + File.separator + paths[0];
    }

    /**
     * Builds one download per entry in the instrument's pat list, all sharing that instrument's
     * pat directory; a null list or a missing instrument gives an empty list.
     */
    fun buildPatDownloads(index : Int): ArrayList<DownloadItem> {

        val model = findPlayInst(index);
        if(model == null){
            return ArrayList();
        }

        val playInstId = model.playInstId;
        val downloadItems = ArrayList<DownloadItem>()

        val patList = model.playInstPatList;
        patList?.let {
            for (pat in patList) {
                val item = DownloadItem();
                item.url = pat.patsUrl ?: "";
                item.resourceId = pat.patId;
                item.dir = File(JindBandFileManager.getInstance30().getPatDirectory(playInstId))
                // A null patId becomes an empty string for the file path and zip name, while
                // resourceId keeps the null.
                item.localPath = (JindBandFileManager.getInstance30().getPatFilePath(playInstId, pat.patId ?: ""));
                item.zipPath = (JindBandFileManager.formatFileName(pat.patId ?: "", WhaleFileType.FILE_TYPE_PATS));
                downloadItems.add(item)
            }
        }
        return downloadItems;
    }

    /**
     * With three instruments, index 1 returns the second, while 3 or 7 return the first.
     */
    fun findPlayInst(index: Int): PlayInstModel? {
        if (playInsts.isNullOrEmpty()) {
            return null
        }
        // Out-of-range indexes fall back to the first instrument
        val i = if (index >= (playInsts?.size ?: 0)) {
            0
        } else {
            index
        }
        return playInsts?.get(i)
    }

}
