/*
 * Gathers the directories of the app's file managers into one list and either sums their sizes or
 * empties them. Both public methods rebuild that list through getCacheFolders, so adding or
 * removing a directory there changes what is measured and what is cleared alike. The size result
 * comes back through the callback handed to WhaleFileManager. Clearing calls
 * deleteDirectoryContents on each folder in list order and then posts a ProfileNoticeEvent on
 * EventCenter.
 */
package com.sl.whale.manager

import com.sl.whale.manager.file.AsrGraphFileManager
import com.sl.whale.manager.file.AsrTempFileManager
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.MidiJsonFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleBkgMovieFileManager
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleGalleryFileManager
import com.sl.whale.manager.file.WhaleGroupAudioFileManager
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.manager.file.WhaleTempNoMediaFileManager
import com.sl.whale.manager.file.WhaleVoiceCommentFileManager
import com.sl.whale.module.feed.barrage.downloader.file.BarrageFileManager
import com.sl.whale.module.profile.event.ProfileNoticeEvent
import com.selvanix.music.eventcenter.EventCenter
import java.io.File

class CacheFileCleaner {

    fun calculateCacheSize(callback: WhaleFileManager.IFileSizeCallback) {
        WhaleFileManager.instance.getFilesSize(getCacheFolders(), callback)
    }

    fun clearCache() {
        // The event is posted only after the loop has passed every folder to
        // deleteDirectoryContents, never part way through.
        getCacheFolders().forEach {
            WhaleFileManager.instance.deleteDirectoryContents(it)
        }
        EventCenter.getInstance().post(ProfileNoticeEvent())
    }

    /**
     * Built fresh on each call, so each manager's directory is resolved at that moment. The
     * managers expose their directory through instance, getInstance() or a static call, so each is
     * reached its own way.
     */
    private fun getCacheFolders(): ArrayList<File> {
        val dirs = ArrayList<File>()
        // WhaleFileManager's own general cache directory, included alongside the per-feature
        // folders.
        dirs.add(WhaleFileManager.getCacheDictionary())
        dirs.add(WhaleBkgMovieFileManager.instance.getDirectoryFile())
        dirs.add(WhaleDuetFileManager.instance.getDirectoryFile())
        dirs.add(LyricFileManager.getInstance().getDirectoryFile())
        dirs.add(SongFileManager.getInstance().getDirectoryFile())
        dirs.add(WhaleTempFileManager.instance.getDirectoryFile())
        dirs.add(WhaleVoiceCommentFileManager.instance.getDirectoryFile())
        dirs.add(AsrGraphFileManager.instance.getDirectoryFile())
        dirs.add(AsrTempFileManager.instance.getDirectoryFile())
        dirs.add(MidiJsonFileManager.getInstance().getDirectoryFile())
        dirs.add(WhaleGalleryFileManager.instance.getDirectoryFile())
        dirs.add(WhaleTempNoMediaFileManager.instance.getDirectoryFile())
        dirs.add(BarrageFileManager.getDirectoryFile())
        dirs.add(WhaleGroupAudioFileManager.instance.getDirectoryFile())
        dirs.add(JindBandFileManager.getInstance().getDirectoryFile())
        return dirs
    }
}
