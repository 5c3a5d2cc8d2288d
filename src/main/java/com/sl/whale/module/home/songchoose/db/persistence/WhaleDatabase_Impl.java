/*
 * Defines the SQLite schema behind WhaleDatabase and hands out its data access objects.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates seven tables
 * (orderedsong, draft, lazyresource, jinggenre, easygenre, playinst, jingpad) plus
 * room_master_table. The resulting helper is built through the factory held in the
 * DatabaseConfiguration. createInvalidationTracker watches the same seven tables, and
 * clearAllTables empties them inside one transaction. The seven DAO getters each create their
 * implementation lazily on first use, all locking this instance, and pass this database to it so
 * every DAO works through the same open helper.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.sl.whale.component.lazyresource.cache.LazyResourceDao;
import com.sl.whale.component.lazyresource.cache.LazyResourceDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of WhaleDatabase. The CREATE strings, the expected column maps in
 * validateMigration and the table list in createInvalidationTracker all describe the same seven
 * tables and must be changed together. Otherwise an upgraded database fails validation, or a
 * table's changes go unreported to observers.
 */
@SuppressWarnings("unchecked")
public class WhaleDatabase_Impl extends WhaleDatabase {
  /**
   * Cached DAO, null until orderedSongDao first runs. It is volatile so the unlocked null check in
   * the getter sees a fully built object that another thread stored inside the synchronized block.
   */
  private volatile WhaleOrderedSongDao _whaleOrderedSongDao;

  private volatile WhaleDraftDao _whaleDraftDao;

  private volatile WhaleJindGenreDao _whaleJindGenreDao;

  private volatile WhaleJindEasyGenreDao _whaleJindEasyGenreDao;

  private volatile WhaleJingPlayInstDao _whaleJingPlayInstDao;

  private volatile WhaleJindPadDao _whaleJindPadDao;

  /**
   * Unlike the other six caches, this one is typed by a DAO from the lazyresource component and is
   * filled with LazyResourceDaoImpl rather than a class whose name ends in _Impl.
   */
  private volatile LazyResourceDao _lazyResourceDao;

  /**
   * Builds the helper that opens the named database file and routes its create, upgrade and open
   * events to the delegate below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 18, which RoomOpenHelper compares with the file's
    // version to decide whether to create tables, run migrations followed by validateMigration, or
    // just open. The two strings after the delegate are the identity hash, which is also written
    // into room_master_table below, and a legacy hash. RoomOpenHelper checks both against the
    // stored row on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      // Runs for a new file or after dropAllTables. Every statement uses IF NOT EXISTS, so
      // rerunning it over existing tables leaves them untouched; only the identity row is
      // rewritten.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except genreList is NOT NULL, so inserting a row with any other text field
        // null fails with a constraint error. The key is the single integer id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orderedsong` (`id` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `autoTuneOneAvailable` INTEGER NOT NULL, `beautify_flag` INTEGER NOT NULL, `time` INTEGER NOT NULL, `lyricStartTime` INTEGER NOT NULL, `lyricEndTime` INTEGER NOT NULL, `lyricStartLine` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `hotStartTime` INTEGER NOT NULL, `hotEndTime` INTEGER NOT NULL, `uploaderName` TEXT NOT NULL, `bkgID` INTEGER NOT NULL, `material_version` INTEGER NOT NULL, `midi_json` TEXT NOT NULL, `asr_graph` TEXT NOT NULL, `isWhaleBandAvailable` INTEGER NOT NULL, `genreList` TEXT, `whaleBandLyricTrc` TEXT NOT NULL, `whaleBandSongResource` TEXT NOT NULL, `whaleBandGuideUrl` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Sixty-two columns, all NOT NULL. Five are REAL (accompanyVolume, vocalVolume, vocalGain
        // and the two mJingBand volumes); every other non-text column is INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `draft` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `songId` INTEGER NOT NULL, `songCover` TEXT NOT NULL, `songName` TEXT NOT NULL, `mHeadSet` INTEGER NOT NULL, `mSingMode` INTEGER NOT NULL, `mPureVoiceTime` INTEGER NOT NULL, `mPureVoiceBeginTime` INTEGER NOT NULL, `mPureVoiceEndTime` INTEGER NOT NULL, `mMergedFilePath` TEXT NOT NULL, `mAccompanyPath` TEXT NOT NULL, `mOriginPath` TEXT NOT NULL, `mLyricPath` TEXT NOT NULL, `mAccompanyPcmPath` TEXT NOT NULL, `mVocalPcmPath` TEXT NOT NULL, `repairAudioPcmPath` TEXT NOT NULL, `midiPath` TEXT NOT NULL, `asrModelTemp` TEXT NOT NULL, `mVocalEncodePath` TEXT NOT NULL, `mRecorderSampleRate` INTEGER NOT NULL, `effectType` INTEGER NOT NULL, `accompanyVolume` REAL NOT NULL, `vocalVolume` REAL NOT NULL, `vocalOffset` INTEGER NOT NULL, `repairOffset` INTEGER NOT NULL, `mChannels` INTEGER NOT NULL, `trace_id` TEXT NOT NULL, `bucket` TEXT NOT NULL, `refer` TEXT NOT NULL, `time` INTEGER NOT NULL, `bgId` INTEGER NOT NULL, `vocalGain` REAL NOT NULL, `bgMoviePath` TEXT NOT NULL, `recordMode` TEXT NOT NULL, `duetPitchLevel` INTEGER NOT NULL, `materialObjPath` TEXT NOT NULL, `vocalWavePath` TEXT NOT NULL, `repairAvailable` INTEGER NOT NULL, `repairComplete` INTEGER NOT NULL, `useRepair` INTEGER NOT NULL, `autoTuneInfo` TEXT NOT NULL, `stuckPointFilePath` TEXT NOT NULL, `isPublishing` INTEGER NOT NULL, `gallerySelectMediaList` TEXT NOT NULL, `isRhythmMVMode` INTEGER NOT NULL, `userVideoName` TEXT NOT NULL, `publishDesc` TEXT NOT NULL, `isPrivate` INTEGER NOT NULL, `isOpenDuet` INTEGER NOT NULL, `topic` TEXT NOT NULL, `atUserExtra` TEXT NOT NULL, `bandBoardPlayPcmPath` TEXT NOT NULL, `bandBoardFilePath` TEXT NOT NULL, `jingBandLyricPath` TEXT NOT NULL, `mJingBandBackgroundUrl` TEXT NOT NULL, `mJingBandChordVolume` REAL NOT NULL, `mJingBandAccompanyVolume` REAL NOT NULL, `playInstId` TEXT NOT NULL, `genreId` INTEGER NOT NULL, `mJingBandV5LyricEndTime` INTEGER NOT NULL, `mJingBandLyricInfo` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by a TEXT id, so ids that differ only in letter case are separate rows under
        // SQLite's default binary collation. size is stored as TEXT, not as a number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lazyresource` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `version` TEXT NOT NULL, `md5` TEXT NOT NULL, `size` TEXT NOT NULL, `localpath` TEXT NOT NULL, `dirMD5Str` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // subinstList is the only nullable column; the key genreId is an integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `jinggenre` (`genreId` INTEGER NOT NULL, `bkgUrl` TEXT NOT NULL, `genreName` TEXT NOT NULL, `subinstList` TEXT, PRIMARY KEY(`genreId`))");
        // Uses the same genreId key name as jinggenre, but it is a separate table with no foreign
        // key between the two. genreDetail is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `easygenre` (`genreId` INTEGER NOT NULL, `bkgUrl` TEXT NOT NULL, `horizontalBkgUrl` TEXT NOT NULL, `genreName` TEXT NOT NULL, `bkgPath` TEXT NOT NULL, `genreDetail` TEXT, PRIMARY KEY(`genreId`))");
        // The last three columns (playInstSfzParsePath, playInstSfz, playInstPatList) may be null;
        // the key playInstId is TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playinst` (`playInstId` TEXT NOT NULL, `playInstIconUrl` TEXT NOT NULL, `playInstResource` TEXT NOT NULL, `playInstVersion` TEXT NOT NULL, `playInstName` TEXT NOT NULL, `playInstChordMapParsePath` TEXT NOT NULL, `playInstSfzParsePath` TEXT, `playInstSfz` TEXT, `playInstPatList` TEXT, PRIMARY KEY(`playInstId`))");
        // Smallest table: an integer padId key and two required text columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `jingpad` (`padId` INTEGER NOT NULL, `padResourceUrl` TEXT NOT NULL, `padResourceVersion` TEXT NOT NULL, PRIMARY KEY(`padId`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads on open. It is
        // created here but is not listed in dropAllTables, clearAllTables or the invalidation
        // tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, overwriting it when
        // createAllTables runs again. The value must equal the first hash passed to
        // RoomOpenHelper, or opening the file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"874c60084cccd3503277f6fba74bd4c5\")");
      }

      // Drops the seven entity tables in the order they were created, losing their rows.
      // room_master_table survives, and a following createAllTables overwrites its single row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `orderedsong`");
        _db.execSQL("DROP TABLE IF EXISTS `draft`");
        _db.execSQL("DROP TABLE IF EXISTS `lazyresource`");
        _db.execSQL("DROP TABLE IF EXISTS `jinggenre`");
        _db.execSQL("DROP TABLE IF EXISTS `easygenre`");
        _db.execSQL("DROP TABLE IF EXISTS `playinst`");
        _db.execSQL("DROP TABLE IF EXISTS `jingpad`");
      }

      // Forwards the create event to each registered RoomDatabase.Callback, in list order, once
      // createAllTables has built the tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added, and then the loop is skipped. The size is
        // read once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file was just created, migrated or already current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle on the RoomDatabase first, so later database calls and the callbacks
        // below can use it.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection before any user callback runs, so the
        // tracker is ready by the time the callbacks see the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations bring an older file up to version 18. For each table it builds the
      // expected TableInfo and compares it with the live table, throwing on the first mismatch so
      // the DAOs never run against a schema they do not expect.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count (23). Each entry gives the name, declared
        // type, notNull and primary-key position, where 1 means the first key column and 0 means
        // the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsOrderedSong = new HashMap<String, TableInfo.Column>(23);
        _columnsOrderedSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrderedSong.put("cover_url", new TableInfo.Column("cover_url", "TEXT", true, 0));
        _columnsOrderedSong.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsOrderedSong.put("artist", new TableInfo.Column("artist", "TEXT", true, 0));
        _columnsOrderedSong.put("autoTuneOneAvailable", new TableInfo.Column("autoTuneOneAvailable", "INTEGER", true, 0));
        _columnsOrderedSong.put("beautify_flag", new TableInfo.Column("beautify_flag", "INTEGER", true, 0));
        _columnsOrderedSong.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsOrderedSong.put("lyricStartTime", new TableInfo.Column("lyricStartTime", "INTEGER", true, 0));
        _columnsOrderedSong.put("lyricEndTime", new TableInfo.Column("lyricEndTime", "INTEGER", true, 0));
        _columnsOrderedSong.put("lyricStartLine", new TableInfo.Column("lyricStartLine", "INTEGER", true, 0));
        _columnsOrderedSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsOrderedSong.put("hotStartTime", new TableInfo.Column("hotStartTime", "INTEGER", true, 0));
        _columnsOrderedSong.put("hotEndTime", new TableInfo.Column("hotEndTime", "INTEGER", true, 0));
        _columnsOrderedSong.put("uploaderName", new TableInfo.Column("uploaderName", "TEXT", true, 0));
        _columnsOrderedSong.put("bkgID", new TableInfo.Column("bkgID", "INTEGER", true, 0));
        _columnsOrderedSong.put("material_version", new TableInfo.Column("material_version", "INTEGER", true, 0));
        _columnsOrderedSong.put("midi_json", new TableInfo.Column("midi_json", "TEXT", true, 0));
        _columnsOrderedSong.put("asr_graph", new TableInfo.Column("asr_graph", "TEXT", true, 0));
        _columnsOrderedSong.put("isWhaleBandAvailable", new TableInfo.Column("isWhaleBandAvailable", "INTEGER", true, 0));
        // genreList is the one entry with notNull false, matching its CREATE statement. Example:
        // if a migration added whaleBandGuideUrl without NOT NULL, the live table reports notNull
        // false for it, equals fails, and the exception prints both descriptions.
        _columnsOrderedSong.put("genreList", new TableInfo.Column("genreList", "TEXT", false, 0));
        _columnsOrderedSong.put("whaleBandLyricTrc", new TableInfo.Column("whaleBandLyricTrc", "TEXT", true, 0));
        _columnsOrderedSong.put("whaleBandSongResource", new TableInfo.Column("whaleBandSongResource", "TEXT", true, 0));
        _columnsOrderedSong.put("whaleBandGuideUrl", new TableInfo.Column("whaleBandGuideUrl", "TEXT", true, 0));
        // The expected foreign-key and index sets are empty, matching the CREATE statement, which
        // declares neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderedSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderedSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderedSong = new TableInfo("orderedsong", _columnsOrderedSong, _foreignKeysOrderedSong, _indicesOrderedSong);
        // Reads the actual structure of the table as it exists in the opened file.
        final TableInfo _existingOrderedSong = TableInfo.read(_db, "orderedsong");
        // A mismatch throws IllegalStateException out of the open path, and the remaining tables
        // are not checked.
        if (!_infoOrderedSong.equals(_existingOrderedSong)) {
          throw new IllegalStateException("Migration didn't properly handle orderedsong(com.sl.whale.module.home.songchoose.db.persistence.WhaleOrderedSong).\n"
                  + " Expected:\n" + _infoOrderedSong + "\n"
                  + " Found:\n" + _existingOrderedSong);
        }
        // Sixty-two expected columns, matching the draft CREATE statement. All are notNull, so any
        // column a migration left nullable fails the check.
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(62);
        _columnsDraft.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDraft.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        _columnsDraft.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsDraft.put("songCover", new TableInfo.Column("songCover", "TEXT", true, 0));
        _columnsDraft.put("songName", new TableInfo.Column("songName", "TEXT", true, 0));
        _columnsDraft.put("mHeadSet", new TableInfo.Column("mHeadSet", "INTEGER", true, 0));
        _columnsDraft.put("mSingMode", new TableInfo.Column("mSingMode", "INTEGER", true, 0));
        _columnsDraft.put("mPureVoiceTime", new TableInfo.Column("mPureVoiceTime", "INTEGER", true, 0));
        _columnsDraft.put("mPureVoiceBeginTime", new TableInfo.Column("mPureVoiceBeginTime", "INTEGER", true, 0));
        _columnsDraft.put("mPureVoiceEndTime", new TableInfo.Column("mPureVoiceEndTime", "INTEGER", true, 0));
        _columnsDraft.put("mMergedFilePath", new TableInfo.Column("mMergedFilePath", "TEXT", true, 0));
        _columnsDraft.put("mAccompanyPath", new TableInfo.Column("mAccompanyPath", "TEXT", true, 0));
        _columnsDraft.put("mOriginPath", new TableInfo.Column("mOriginPath", "TEXT", true, 0));
        _columnsDraft.put("mLyricPath", new TableInfo.Column("mLyricPath", "TEXT", true, 0));
        _columnsDraft.put("mAccompanyPcmPath", new TableInfo.Column("mAccompanyPcmPath", "TEXT", true, 0));
        _columnsDraft.put("mVocalPcmPath", new TableInfo.Column("mVocalPcmPath", "TEXT", true, 0));
        _columnsDraft.put("repairAudioPcmPath", new TableInfo.Column("repairAudioPcmPath", "TEXT", true, 0));
        _columnsDraft.put("midiPath", new TableInfo.Column("midiPath", "TEXT", true, 0));
        _columnsDraft.put("asrModelTemp", new TableInfo.Column("asrModelTemp", "TEXT", true, 0));
        _columnsDraft.put("mVocalEncodePath", new TableInfo.Column("mVocalEncodePath", "TEXT", true, 0));
        _columnsDraft.put("mRecorderSampleRate", new TableInfo.Column("mRecorderSampleRate", "INTEGER", true, 0));
        _columnsDraft.put("effectType", new TableInfo.Column("effectType", "INTEGER", true, 0));
        _columnsDraft.put("accompanyVolume", new TableInfo.Column("accompanyVolume", "REAL", true, 0));
        _columnsDraft.put("vocalVolume", new TableInfo.Column("vocalVolume", "REAL", true, 0));
        _columnsDraft.put("vocalOffset", new TableInfo.Column("vocalOffset", "INTEGER", true, 0));
        _columnsDraft.put("repairOffset", new TableInfo.Column("repairOffset", "INTEGER", true, 0));
        _columnsDraft.put("mChannels", new TableInfo.Column("mChannels", "INTEGER", true, 0));
        _columnsDraft.put("trace_id", new TableInfo.Column("trace_id", "TEXT", true, 0));
        _columnsDraft.put("bucket", new TableInfo.Column("bucket", "TEXT", true, 0));
        _columnsDraft.put("refer", new TableInfo.Column("refer", "TEXT", true, 0));
        _columnsDraft.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsDraft.put("bgId", new TableInfo.Column("bgId", "INTEGER", true, 0));
        _columnsDraft.put("vocalGain", new TableInfo.Column("vocalGain", "REAL", true, 0));
        _columnsDraft.put("bgMoviePath", new TableInfo.Column("bgMoviePath", "TEXT", true, 0));
        _columnsDraft.put("recordMode", new TableInfo.Column("recordMode", "TEXT", true, 0));
        _columnsDraft.put("duetPitchLevel", new TableInfo.Column("duetPitchLevel", "INTEGER", true, 0));
        _columnsDraft.put("materialObjPath", new TableInfo.Column("materialObjPath", "TEXT", true, 0));
        _columnsDraft.put("vocalWavePath", new TableInfo.Column("vocalWavePath", "TEXT", true, 0));
        _columnsDraft.put("repairAvailable", new TableInfo.Column("repairAvailable", "INTEGER", true, 0));
        _columnsDraft.put("repairComplete", new TableInfo.Column("repairComplete", "INTEGER", true, 0));
        _columnsDraft.put("useRepair", new TableInfo.Column("useRepair", "INTEGER", true, 0));
        _columnsDraft.put("autoTuneInfo", new TableInfo.Column("autoTuneInfo", "TEXT", true, 0));
        _columnsDraft.put("stuckPointFilePath", new TableInfo.Column("stuckPointFilePath", "TEXT", true, 0));
        _columnsDraft.put("isPublishing", new TableInfo.Column("isPublishing", "INTEGER", true, 0));
        _columnsDraft.put("gallerySelectMediaList", new TableInfo.Column("gallerySelectMediaList", "TEXT", true, 0));
        _columnsDraft.put("isRhythmMVMode", new TableInfo.Column("isRhythmMVMode", "INTEGER", true, 0));
        _columnsDraft.put("userVideoName", new TableInfo.Column("userVideoName", "TEXT", true, 0));
        _columnsDraft.put("publishDesc", new TableInfo.Column("publishDesc", "TEXT", true, 0));
        _columnsDraft.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0));
        _columnsDraft.put("isOpenDuet", new TableInfo.Column("isOpenDuet", "INTEGER", true, 0));
        _columnsDraft.put("topic", new TableInfo.Column("topic", "TEXT", true, 0));
        _columnsDraft.put("atUserExtra", new TableInfo.Column("atUserExtra", "TEXT", true, 0));
        _columnsDraft.put("bandBoardPlayPcmPath", new TableInfo.Column("bandBoardPlayPcmPath", "TEXT", true, 0));
        _columnsDraft.put("bandBoardFilePath", new TableInfo.Column("bandBoardFilePath", "TEXT", true, 0));
        _columnsDraft.put("jingBandLyricPath", new TableInfo.Column("jingBandLyricPath", "TEXT", true, 0));
        _columnsDraft.put("mJingBandBackgroundUrl", new TableInfo.Column("mJingBandBackgroundUrl", "TEXT", true, 0));
        _columnsDraft.put("mJingBandChordVolume", new TableInfo.Column("mJingBandChordVolume", "REAL", true, 0));
        _columnsDraft.put("mJingBandAccompanyVolume", new TableInfo.Column("mJingBandAccompanyVolume", "REAL", true, 0));
        _columnsDraft.put("playInstId", new TableInfo.Column("playInstId", "TEXT", true, 0));
        _columnsDraft.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 0));
        _columnsDraft.put("mJingBandV5LyricEndTime", new TableInfo.Column("mJingBandV5LyricEndTime", "INTEGER", true, 0));
        _columnsDraft.put("mJingBandLyricInfo", new TableInfo.Column("mJingBandLyricInfo", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraft = new TableInfo("draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final TableInfo _existingDraft = TableInfo.read(_db, "draft");
        if (!_infoDraft.equals(_existingDraft)) {
          throw new IllegalStateException("Migration didn't properly handle draft(com.sl.whale.module.home.songchoose.db.persistence.WhaleDraft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsLazyresource = new HashMap<String, TableInfo.Column>(7);
        // The key here is TEXT at position 1; a migration that created id as INTEGER would not
        // match.
        _columnsLazyresource.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLazyresource.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsLazyresource.put("version", new TableInfo.Column("version", "TEXT", true, 0));
        _columnsLazyresource.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
        _columnsLazyresource.put("size", new TableInfo.Column("size", "TEXT", true, 0));
        _columnsLazyresource.put("localpath", new TableInfo.Column("localpath", "TEXT", true, 0));
        _columnsLazyresource.put("dirMD5Str", new TableInfo.Column("dirMD5Str", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLazyresource = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLazyresource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLazyresource = new TableInfo("lazyresource", _columnsLazyresource, _foreignKeysLazyresource, _indicesLazyresource);
        final TableInfo _existingLazyresource = TableInfo.read(_db, "lazyresource");
        if (!_infoLazyresource.equals(_existingLazyresource)) {
          throw new IllegalStateException("Migration didn't properly handle lazyresource(com.sl.whale.component.lazyresource.model.LazyResource).\n"
                  + " Expected:\n" + _infoLazyresource + "\n"
                  + " Found:\n" + _existingLazyresource);
        }
        // Four columns; subinstList is the only one with notNull false.
        final HashMap<String, TableInfo.Column> _columnsJinggenre = new HashMap<String, TableInfo.Column>(4);
        _columnsJinggenre.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 1));
        _columnsJinggenre.put("bkgUrl", new TableInfo.Column("bkgUrl", "TEXT", true, 0));
        _columnsJinggenre.put("genreName", new TableInfo.Column("genreName", "TEXT", true, 0));
        _columnsJinggenre.put("subinstList", new TableInfo.Column("subinstList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJinggenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJinggenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJinggenre = new TableInfo("jinggenre", _columnsJinggenre, _foreignKeysJinggenre, _indicesJinggenre);
        final TableInfo _existingJinggenre = TableInfo.read(_db, "jinggenre");
        if (!_infoJinggenre.equals(_existingJinggenre)) {
          throw new IllegalStateException("Migration didn't properly handle jinggenre(com.sl.whale.module.produce.jingband.model.JingBandGenreModel).\n"
                  + " Expected:\n" + _infoJinggenre + "\n"
                  + " Found:\n" + _existingJinggenre);
        }
        // Six columns; genreDetail is the only one with notNull false.
        final HashMap<String, TableInfo.Column> _columnsEasygenre = new HashMap<String, TableInfo.Column>(6);
        _columnsEasygenre.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 1));
        _columnsEasygenre.put("bkgUrl", new TableInfo.Column("bkgUrl", "TEXT", true, 0));
        _columnsEasygenre.put("horizontalBkgUrl", new TableInfo.Column("horizontalBkgUrl", "TEXT", true, 0));
        _columnsEasygenre.put("genreName", new TableInfo.Column("genreName", "TEXT", true, 0));
        _columnsEasygenre.put("bkgPath", new TableInfo.Column("bkgPath", "TEXT", true, 0));
        _columnsEasygenre.put("genreDetail", new TableInfo.Column("genreDetail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEasygenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEasygenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEasygenre = new TableInfo("easygenre", _columnsEasygenre, _foreignKeysEasygenre, _indicesEasygenre);
        final TableInfo _existingEasygenre = TableInfo.read(_db, "easygenre");
        if (!_infoEasygenre.equals(_existingEasygenre)) {
          throw new IllegalStateException("Migration didn't properly handle easygenre(com.sl.whale.module.produce.jingband.model.JingEasyGenreModel).\n"
                  + " Expected:\n" + _infoEasygenre + "\n"
                  + " Found:\n" + _existingEasygenre);
        }
        // Nine columns, the last three with notNull false; playInstId is the TEXT key.
        final HashMap<String, TableInfo.Column> _columnsPlayinst = new HashMap<String, TableInfo.Column>(9);
        _columnsPlayinst.put("playInstId", new TableInfo.Column("playInstId", "TEXT", true, 1));
        _columnsPlayinst.put("playInstIconUrl", new TableInfo.Column("playInstIconUrl", "TEXT", true, 0));
        _columnsPlayinst.put("playInstResource", new TableInfo.Column("playInstResource", "TEXT", true, 0));
        _columnsPlayinst.put("playInstVersion", new TableInfo.Column("playInstVersion", "TEXT", true, 0));
        _columnsPlayinst.put("playInstName", new TableInfo.Column("playInstName", "TEXT", true, 0));
        _columnsPlayinst.put("playInstChordMapParsePath", new TableInfo.Column("playInstChordMapParsePath", "TEXT", true, 0));
        _columnsPlayinst.put("playInstSfzParsePath", new TableInfo.Column("playInstSfzParsePath", "TEXT", false, 0));
        _columnsPlayinst.put("playInstSfz", new TableInfo.Column("playInstSfz", "TEXT", false, 0));
        _columnsPlayinst.put("playInstPatList", new TableInfo.Column("playInstPatList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayinst = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayinst = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayinst = new TableInfo("playinst", _columnsPlayinst, _foreignKeysPlayinst, _indicesPlayinst);
        final TableInfo _existingPlayinst = TableInfo.read(_db, "playinst");
        if (!_infoPlayinst.equals(_existingPlayinst)) {
          throw new IllegalStateException("Migration didn't properly handle playinst(com.sl.whale.module.produce.jingband.model.PlayInstModel).\n"
                  + " Expected:\n" + _infoPlayinst + "\n"
                  + " Found:\n" + _existingPlayinst);
        }
        // Three required columns keyed by integer padId. This is the last table checked, so
        // returning normally means all seven tables matched.
        final HashMap<String, TableInfo.Column> _columnsJingpad = new HashMap<String, TableInfo.Column>(3);
        _columnsJingpad.put("padId", new TableInfo.Column("padId", "INTEGER", true, 1));
        _columnsJingpad.put("padResourceUrl", new TableInfo.Column("padResourceUrl", "TEXT", true, 0));
        _columnsJingpad.put("padResourceVersion", new TableInfo.Column("padResourceVersion", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJingpad = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJingpad = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJingpad = new TableInfo("jingpad", _columnsJingpad, _foreignKeysJingpad, _indicesJingpad);
        final TableInfo _existingJingpad = TableInfo.read(_db, "jingpad");
        if (!_infoJingpad.equals(_existingJingpad)) {
          throw new IllegalStateException("Migration didn't properly handle jingpad(com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel).\n"
                  + " Expected:\n" + _infoJingpad + "\n"
                  + " Found:\n" + _existingJingpad);
        }
      }
    }, "874c60084cccd3503277f6fba74bd4c5", "9ff27b842b741bbc9bc4ce85d9512239");
    // Combines the context, the file name from the configuration and the RoomOpenHelper callback.
    // With the framework helper, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory chosen when the database was built decides the SQLite implementation. The helper
    // is returned unopened, so creation or migration waits until a database handle is first
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes are reported to observers. The names must match the CREATE
   * statements exactly; a table left out here would not notify anyone when it changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "orderedsong","draft","lazyresource","jinggenre","easygenre","playinst","jingpad");
  }

  /**
   * Deletes every row in the seven tables in one transaction, then compacts the file. The tables
   * themselves and room_master_table are kept.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow it, since the
    // deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the RoomDatabase transaction methods instead of the raw handle so the invalidation
      // tracker is synced around the deletes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `orderedsong`");
      _db.execSQL("DELETE FROM `draft`");
      _db.execSQL("DELETE FROM `lazyresource`");
      _db.execSQL("DELETE FROM `jinggenre`");
      _db.execSQL("DELETE FROM `easygenre`");
      _db.execSQL("DELETE FROM `playinst`");
      _db.execSQL("DELETE FROM `jingpad`");
      // Marks success only after all seven deletes. If one throws, endTransaction rolls back and
      // no table is left half-cleared.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, committing or rolling back. The checkpoint and
      // VACUUM below also run after a failure.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. So when the caller already had one open, which
      // this method's transaction was nested in, the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path reads the volatile field without locking. On a
   * miss it locks this database and checks again, so concurrent first calls create a single
   * WhaleOrderedSongDao_Impl.
   */
  @Override
  public WhaleOrderedSongDao orderedSongDao() {
    if (_whaleOrderedSongDao != null) {
      return _whaleOrderedSongDao;
    } else {
      // All seven getters lock the same object (this), so first-time creation of different DAOs is
      // serialized as well.
      synchronized(this) {
        if(_whaleOrderedSongDao == null) {
          _whaleOrderedSongDao = new WhaleOrderedSongDao_Impl(this);
        }
        return _whaleOrderedSongDao;
      }
    }
  }

  /**
   * Same double-checked pattern, caching one WhaleDraftDao_Impl bound to this database.
   */
  @Override
  public WhaleDraftDao whaleDraftDao() {
    if (_whaleDraftDao != null) {
      return _whaleDraftDao;
    } else {
      synchronized(this) {
        if(_whaleDraftDao == null) {
          _whaleDraftDao = new WhaleDraftDao_Impl(this);
        }
        return _whaleDraftDao;
      }
    }
  }

  /**
   * Same pattern for the jinggenre DAO, created once as WhaleJindGenreDao_Impl.
   */
  @Override
  public WhaleJindGenreDao jingGenreDao() {
    if (_whaleJindGenreDao != null) {
      return _whaleJindGenreDao;
    } else {
      synchronized(this) {
        if(_whaleJindGenreDao == null) {
          _whaleJindGenreDao = new WhaleJindGenreDao_Impl(this);
        }
        return _whaleJindGenreDao;
      }
    }
  }

  /**
   * Same pattern for the easygenre DAO, created once as WhaleJindEasyGenreDao_Impl.
   */
  @Override
  public WhaleJindEasyGenreDao jingEasyGenreDao() {
    if (_whaleJindEasyGenreDao != null) {
      return _whaleJindEasyGenreDao;
    } else {
      synchronized(this) {
        if(_whaleJindEasyGenreDao == null) {
          _whaleJindEasyGenreDao = new WhaleJindEasyGenreDao_Impl(this);
        }
        return _whaleJindEasyGenreDao;
      }
    }
  }

  /**
   * Same pattern for the playinst DAO, created once as WhaleJingPlayInstDao_Impl.
   */
  @Override
  public WhaleJingPlayInstDao jingPlayInstDao() {
    if (_whaleJingPlayInstDao != null) {
      return _whaleJingPlayInstDao;
    } else {
      synchronized(this) {
        if(_whaleJingPlayInstDao == null) {
          _whaleJingPlayInstDao = new WhaleJingPlayInstDao_Impl(this);
        }
        return _whaleJingPlayInstDao;
      }
    }
  }

  /**
   * Same pattern for the jingpad DAO, created once as WhaleJindPadDao_Impl.
   */
  @Override
  public WhaleJindPadDao jingPadDao() {
    if (_whaleJindPadDao != null) {
      return _whaleJindPadDao;
    } else {
      synchronized(this) {
        if(_whaleJindPadDao == null) {
          _whaleJindPadDao = new WhaleJindPadDao_Impl(this);
        }
        return _whaleJindPadDao;
      }
    }
  }

  /**
   * Same pattern, but the implementation comes from the lazyresource component as
   * LazyResourceDaoImpl. It still receives this database, so its queries run against the
   * lazyresource table created above.
   */
  @Override
  public LazyResourceDao lazyResourceDao() {
    if (_lazyResourceDao != null) {
      return _lazyResourceDao;
    } else {
      synchronized(this) {
        if(_lazyResourceDao == null) {
          _lazyResourceDao = new LazyResourceDaoImpl(this);
        }
        return _lazyResourceDao;
      }
    }
  }
}
