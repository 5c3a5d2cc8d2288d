package com.sl.whale.module.home.songchoose.util

import com.sl.whale.module.produce.record.repo.KTVSongDetailResp

/**
 * The song details kept on the device for singing offline. They live in the Room table of songs
 * chosen before (`orderedsong`), read through [SongChooseCache]: reads run on the calling thread,
 * writes and deletes on the IO thread, each followed by the song-choose change event.
 */
class SongDetailLocalCache private constructor() {
    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SongDetailLocalCache() }

        @JvmStatic
        fun getInstance(): SongDetailLocalCache = INSTANCE

        @JvmStatic
        fun instance(): SongDetailLocalCache = INSTANCE
    }

    /** The stored detail of this song, or null when none is stored. */
    fun get(songId: Long): KTVSongDetailResp? = SongChooseCache.instance.findKtvSongById(songId)

    fun querySongDetail(songId: Long): KTVSongDetailResp? = get(songId)

    fun findSongDetail(songId: Long): KTVSongDetailResp? = get(songId)

    /** Stores the detail, replacing the row of the same song. */
    fun save(resp: KTVSongDetailResp) {
        SongChooseCache.instance.saveKtvSong(resp)
    }

    fun insertSongDetail(resp: KTVSongDetailResp) = save(resp)

    fun remove(songId: Long) {
        SongChooseCache.instance.deleteOrderedSongById(songId)
    }

    fun deleteSongDetail(songId: Long) = remove(songId)
}
