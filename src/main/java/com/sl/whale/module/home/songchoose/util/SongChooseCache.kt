/*
 * Keeps the songs a user has chosen in a local database table, and converts them to and from the
 * network song types. Saves and deletes run inside an Observable moved by RxSchedulers.ioThenMain.
 * Each one posts a WhaleSongChooseEvent from its subscriber on the main thread, so listeners learn
 * of the change. Reads such as getOrderedSongPage, countOrderedSongs and findKtvSongById run
 * synchronously on the caller's thread. The private extension functions do every conversion: a
 * KTVSongDetailResp keeps its lyric, timing and band fields, while a WhaleSongResp becomes a row
 * with only its basic fields.
 */
package com.sl.whale.module.home.songchoose.util

import android.annotation.SuppressLint

import com.sl.whale.module.home.songchoose.db.persistence.WhaleDatabase
import com.sl.whale.module.home.songchoose.db.persistence.WhaleOrderedSong
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.sl.whale.module.home.songchoose.event.WhaleSongChooseEvent
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

import io.reactivex.Observable

class SongChooseCache private constructor(){
    companion object  {
        /**
         * Built on first access under a lock, so every caller shares this one object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SongChooseCache() }

        @JvmStatic
        fun getInstance(): SongChooseCache = instance
    }

    /** The songs chosen before, newest first, from row [start] on; blocks like [getOrderedSongPage]. */
    fun queryOrderedSongs(start: Int, size: Int): List<WhaleOrderedSong> = getOrderedSongPage(start, size)

    /**
     * Delegates to deleteSong, which rebuilds a row from the response before deleting.
     */
    fun deleteOrderedSong(songResp: WhaleSongResp) = deleteSong(songResp)

    /**
     * Stores the full detail record, so findKtvSongById can later rebuild it with its lyric and
     * band fields.
     */
    fun saveKtvSong(resp: KTVSongDetailResp) {
        saveOrderedSong(resp.toOrderedSong())
    }

    /**
     * Returns at once; the insert runs on an io thread, and the event is posted on the main thread
     * after it returns.
     */
    @SuppressLint("CheckResult")
    fun saveOrderedSong(orderedSong: WhaleOrderedSong) {
        Observable.create<Long> {
            WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().insert(orderedSong)
            // The value 1L is never read; emitting it only triggers the subscriber that posts the
            // event.
            it.onNext(1L)
        }
            .compose(RxSchedulers.ioThenMain())
            .subscribe { EventCenter2.getInstance().post(WhaleSongChooseEvent()) }
    }

    /**
     * Queries on the calling thread, unlike the save and delete methods.
     */
    fun getOrderedSongPage(pageNum: Int, pageSize: Int): List<WhaleOrderedSong> {
        return WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().getOrderedSongByPage(pageNum, pageSize)
    }

    private fun getAllOrderedSongs(): List<WhaleOrderedSong>? {
        return WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().getAll()
    }

    /**
     * Loads every row only to count them; a null result from getAll counts as 0.
     */
    fun countOrderedSongs(): Int {
        val songs = getAllOrderedSongs()
        return songs?.size ?: 0
    }

    fun findKtvSongById(id: Long): KTVSongDetailResp? {
        // Gives null when no row has this id.
        return WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().getOrderedSongById(id)?.toKtvSongDetail()
    }

    // arguments left out keep WhaleOrderedSong's defaults
    private fun WhaleSongResp.toOrderedSong(): WhaleOrderedSong {
        // Lyric, timing and resource fields are zeros or empty strings, and material_version is
        // -1; only the id, cover, title, artist and two flags come from the response.
        return WhaleOrderedSong(
            id,
            cover_url,
            title,
            artist,
            autoTuneOneAvailable,
            beautify_flag,
            lyricStartTime = 0,
            lyricEndTime = 0,
            lyricStartLine = 0,
            duration = 0,
            hotStartTime = 0,
            hotEndTime = 0,
            uploaderName = "",
            bkgID = 0,
            material_version = -1,
            midi_json = "",
            asr_graph = "",
            whaleBandLyricTrc = "",
            whaleBandSongResource = "",
            whaleBandGuideUrl = "")
    }

    // arguments left out keep WhaleOrderedSong's defaults
    private fun KTVSongDetailResp.toOrderedSong(): WhaleOrderedSong {
        // Logs midi_json and asr_graph on save, matching the read log in toKtvSongDetail.
        LogTrack.d("save r KTVSongDetailResp $midi_json $asr_graph")
        // Null strings are stored as "" and a null isBandAvailable as 0. The lyric floats are cut
        // by toInt, so 12.9f is stored as 12.
        return WhaleOrderedSong(
            id,
            song_cover ?: "",
            title ?: "",
            artist ?: "",
            autoTuneOneAvailable,
            beautifyFlag,
            lyricStartTime = lyricStartTime.toInt(),
            lyricEndTime = lyricEndTime.toInt(),
            lyricStartLine = lyricStartline.toInt(),
            duration = duration,
            hotStartTime = hotStartTime,
            hotEndTime = hotEndTime,
            uploaderName = uploaderName ?: "",
            bkgID = bkgID,
            material_version = material_version,
            midi_json = midi_json ?: "",
            asr_graph = asr_graph ?: "",
            isWhaleBandAvailable = isBandAvailable ?: 0,
            easyGenreList = easyGenreList,
            whaleBandLyricTrc = whaleBandLyricTrc ?: "",
            whaleBandSongResource = whaleBandSongResource ?: "",
            whaleBandGuideUrl = whaleBandGuideUrl ?: "")
    }

    /**
     * Builds a list row from a stored song. Lyric, midi and band-resource fields are not copied.
     * isWhaleBandAvailable becomes its string form, so 1 becomes "1".
     */
    private fun WhaleOrderedSong.toSongResp(): WhaleSongResp {
        val song = WhaleSongResp()
        song.id = id
        song.cover_url = cover_url
        song.title = title
        song.artist = artist
        song.autoTuneOneAvailable = autoTuneOneAvailable
        song.beautify_flag = beautify_flag
        song.showSingCount = false
        song.duration = duration
        song.hot_start_time = hotStartTime
        song.hot_end_time = hotEndTime
        song.isWhaleBandAvailable = this.isWhaleBandAvailable.toString()
        song.uploader_name = this.uploaderName
        return song
    }


    /**
     * Reverses KTVSongDetailResp.toOrderedSong. The lyric times come back as floats of the stored
     * ints, so a saved 12.9 returns as 12.0. It always returns an object despite the nullable
     * type.
     */
    private fun WhaleOrderedSong.toKtvSongDetail(): KTVSongDetailResp? {
        LogTrack.d("read r KTVSongDetailResp $midi_json $asr_graph")
        val song = KTVSongDetailResp()
        song.id = id
        song.song_cover = cover_url
        song.title = title
        song.artist = artist
        song.autoTuneOneAvailable = autoTuneOneAvailable
        song.beautifyFlag = beautify_flag
        song.lyricStartTime = lyricStartTime.toFloat()
        song.lyricEndTime = lyricEndTime.toFloat()
        song.lyricStartline = lyricStartLine.toFloat()
        song.duration = duration
        song.hotStartTime = hotStartTime
        song.hotEndTime = hotEndTime
        song.uploaderName = uploaderName
        song.bkgID = bkgID
        song.material_version = material_version
        song.midi_json = midi_json
        song.asr_graph = asr_graph
        song.isBandAvailable = this.isWhaleBandAvailable
        song.easyGenreList = easyGenreList
        song.whaleBandLyricTrc = whaleBandLyricTrc
        song.whaleBandSongResource = whaleBandSongResource
        song.whaleBandGuideUrl = whaleBandGuideUrl
        return song
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    fun toSongRespList(orderedSongList: List<WhaleOrderedSong>): List<WhaleSongResp> {
        val list = ArrayList<WhaleSongResp>()
        for (s in orderedSongList) {
            list.add(s.toSongResp())
        }
        return list
    }

    @SuppressLint("CheckResult")
    fun deleteSong(songResp: WhaleSongResp) {
        Observable.create<Int> {
            // The row is rebuilt from the response rather than read from the table, so its non-key
            // fields hold toOrderedSong's defaults.
            val savedSong = songResp.toOrderedSong()
            it.onNext(WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().delete(savedSong))
        }
            .compose(RxSchedulers.ioThenMain())
            .subscribe { EventCenter2.getInstance().post(WhaleSongChooseEvent()) }
    }

    @SuppressLint("CheckResult")
    fun deleteOrderedSongById(id:Long) {
        Observable.create<Int> {
            val song = WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().getOrderedSongById(id)
            // Emits -1 when no row has the id, and the event is still posted in that case.
            it.onNext(
                if (song == null) {
                    -1
                }
                else {
                    WhaleDatabase.getInstance(ContextUtil.getContext()).orderedSongDao().delete(song)
                }
            )
        }
            .compose(RxSchedulers.ioThenMain())
            .subscribe { EventCenter2.getInstance().post(WhaleSongChooseEvent()) }
    }

}
