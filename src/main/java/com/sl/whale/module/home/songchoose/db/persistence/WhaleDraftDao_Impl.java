/*
 * Maps WhaleDraft objects to rows of the SQLite table draft and back through Room's RoomDatabase,
 * implementing the WhaleDraftDao interface. Writes go through three adapters built once in the
 * constructor: an insert and an update that each bind the same 62 columns in one fixed order, and
 * a delete keyed on id. Each write runs in its own transaction, which commits only if the adapter
 * call returns normally. Each read builds a pooled RoomSQLiteQuery and binds its arguments. It
 * runs the query on the shared database, turns each cursor row into a WhaleDraft by column name,
 * then closes the cursor and releases the query in finally. Booleans are stored as 1 or 0, and the
 * list reads sort rows by the time column, largest first.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state; the database handle and the three adapters are its only fields. Column
 * order, placeholder positions and constructor argument order must stay in step. Changing the
 * table means editing, together, the insert SQL, both bind methods, the update SQL, the four
 * column-index blocks and the four WhaleDraft constructor calls.
 */
public class WhaleDraftDao_Impl implements WhaleDraftDao {
  /**
   * Database handle passed in by the caller and used by every transaction, query and adapter, so
   * this object can only work while that database is open.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR ABORT statement for insert(); it is set up once here and reused on every
   * call, binding all 62 columns from the WhaleDraft given.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWhaleDraft;

  /**
   * Binds only the id of a WhaleDraft into the DELETE statement, so delete() removes whatever row
   * has that id, whatever the other fields of the passed object hold.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWhaleDraft;

  /**
   * Binds all 62 columns plus the id again as the WHERE argument for update(); its handle call
   * returns how many rows the statement changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWhaleDraft;

  /**
   * Stores the handle and creates the three adapters; no SQL is executed here, and the statements
   * run only when insert, delete or update call their adapter.
   */
  public WhaleDraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert bind fills placeholders by position, 1 through 62, in exactly the order the
    // column list in createQuery names them. A new column must be added at the same position in
    // both, or values land in the wrong columns without any error.
    this.__insertionAdapterOfWhaleDraft = new EntityInsertionAdapter<WhaleDraft>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint fail the whole statement with an
        // exception, rather than replacing or skipping it. The 62 question marks match the 62
        // column names one to one.
        return "INSERT OR ABORT INTO `draft`(`id`,`uuid`,`songId`,`songCover`,`songName`,`mHeadSet`,`mSingMode`,`mPureVoiceTime`,`mPureVoiceBeginTime`,`mPureVoiceEndTime`,`mMergedFilePath`,`mAccompanyPath`,`mOriginPath`,`mLyricPath`,`mAccompanyPcmPath`,`mVocalPcmPath`,`repairAudioPcmPath`,`midiPath`,`asrModelTemp`,`mVocalEncodePath`,`mRecorderSampleRate`,`effectType`,`accompanyVolume`,`vocalVolume`,`vocalOffset`,`repairOffset`,`mChannels`,`trace_id`,`bucket`,`refer`,`time`,`bgId`,`vocalGain`,`bgMoviePath`,`recordMode`,`duetPitchLevel`,`materialObjPath`,`vocalWavePath`,`repairAvailable`,`repairComplete`,`useRepair`,`autoTuneInfo`,`stuckPointFilePath`,`isPublishing`,`gallerySelectMediaList`,`isRhythmMVMode`,`userVideoName`,`publishDesc`,`isPrivate`,`isOpenDuet`,`topic`,`atUserExtra`,`bandBoardPlayPcmPath`,`bandBoardFilePath`,`jingBandLyricPath`,`mJingBandBackgroundUrl`,`mJingBandChordVolume`,`mJingBandAccompanyVolume`,`playInstId`,`genreId`,`mJingBandV5LyricEndTime`,`mJingBandLyricInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhaleDraft value) {
        // The id is bound exactly as the object holds it, so the stored row takes the caller's id
        // value; position 1 matches the first column, id.
        stmt.bindLong(1, value.getId());
        // Object-valued columns are checked for null first and bound with bindNull, because
        // bindString is given only non-null text. The reads return null for a NULL column, so a
        // null uuid survives a save and reload as null.
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        // songId is a primitive long with no null branch, so it always reaches the table as a
        // number.
        stmt.bindLong(3, value.getSongId());
        if (value.getSongCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSongCover());
        }
        if (value.getSongName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSongName());
        }
        // SQLite has no boolean type, so mHeadSet is written as the integer 1 for true and 0 for
        // false; the read methods turn it back with a not-equal-to-zero test.
        final int _tmp;
        _tmp = value.getMHeadSet() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Int and long fields both go through bindLong; an int such as mSingMode is widened
        // without loss, and the reads narrow it back with getInt.
        stmt.bindLong(7, value.getMSingMode());
        // The three pure-voice timing values go to positions 8, 9 and 10 in the same order as
        // their columns. Swapping two of these lines would store begin and end under each other's
        // names without any error.
        stmt.bindLong(8, value.getMPureVoiceTime());
        stmt.bindLong(9, value.getMPureVoiceBeginTime());
        stmt.bindLong(10, value.getMPureVoiceEndTime());
        // Positions 11 to 20 are ten nullable strings in column order, each handled with the same
        // null-or-string branch.
        if (value.getMMergedFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMMergedFilePath());
        }
        if (value.getMAccompanyPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMAccompanyPath());
        }
        if (value.getMOriginPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMOriginPath());
        }
        if (value.getMLyricPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMLyricPath());
        }
        if (value.getMAccompanyPcmPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMAccompanyPcmPath());
        }
        if (value.getMVocalPcmPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMVocalPcmPath());
        }
        if (value.getRepairAudioPcmPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepairAudioPcmPath());
        }
        if (value.getMidiPath() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMidiPath());
        }
        if (value.getAsrModelTemp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAsrModelTemp());
        }
        if (value.getMVocalEncodePath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMVocalEncodePath());
        }
        // Positions 21 and 22 are plain ints; the sample rate is stored as given with no range
        // check, so any int the object holds reaches the table.
        stmt.bindLong(21, value.getMRecorderSampleRate());
        stmt.bindLong(22, value.getEffectType());
        // The volume fields are floats, which bindDouble widens. A volume of 0.8f is stored as
        // 0.800000011920929, and getFloat in the reads narrows it back to exactly 0.8f, so the
        // float value survives the round trip.
        stmt.bindDouble(23, value.getAccompanyVolume());
        stmt.bindDouble(24, value.getVocalVolume());
        // The two offsets and the channel count at positions 25 to 27 are whole numbers; the
        // offsets are read back with getLong, the channel count with getInt.
        stmt.bindLong(25, value.getVocalOffset());
        stmt.bindLong(26, value.getRepairOffset());
        stmt.bindLong(27, value.getMChannels());
        // getTraceID maps to the column named trace_id, the only column here spelled with an
        // underscore; the reads look it up under that same name.
        if (value.getTraceID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTraceID());
        }
        // bucket and refer at positions 29 and 30 are nullable text handled like the trace id.
        if (value.getBucket() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBucket());
        }
        if (value.getRefer() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getRefer());
        }
        // time at position 31 is the value every list query sorts on, largest first. The number
        // written here decides where this draft appears in getAll, getPublishingDraft and
        // getDraftByPage.
        stmt.bindLong(31, value.getTime());
        stmt.bindLong(32, value.getBgId());
        // vocalGain is another float, widened to double the same way as the volumes.
        stmt.bindDouble(33, value.getVocalGain());
        if (value.getBgMoviePath() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getBgMoviePath());
        }
        // recordMode is stored as text, not as a number, and may be null.
        if (value.getRecordMode() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRecordMode());
        }
        // The column is named duetPitchLevel, but its value comes from getAccompanyPitchLevel. The
        // reads load that column back into the accompany pitch level argument of the WhaleDraft
        // constructor, so a save and reload keep the value as long as both sides use this mapping.
        stmt.bindLong(36, value.getAccompanyPitchLevel());
        if (value.getMaterialObjPath() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaterialObjPath());
        }
        if (value.getVocalWavePath() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getVocalWavePath());
        }
        // repairAvailable, repairComplete and useRepair at positions 39, 40 and 41 are three
        // independent flags, each stored as 1 or 0. Nothing here ties them together, so any
        // combination can be saved.
        final int _tmp_1;
        _tmp_1 = value.getRepairAvailable() ? 1 : 0;
        stmt.bindLong(39, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getRepairComplete() ? 1 : 0;
        stmt.bindLong(40, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getUseRepair() ? 1 : 0;
        stmt.bindLong(41, _tmp_3);
        // autoTuneInfo and stuckPointFilePath at positions 42 and 43 are nullable text.
        if (value.getAutoTuneInfo() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getAutoTuneInfo());
        }
        if (value.getStuckPointFilePath() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getStuckPointFilePath());
        }
        // isPublishing is the column getDraftByPage and getPublishingDraft filter on. Writing 1
        // here puts the draft in the list returned for true and takes it out of the list returned
        // for false.
        final int _tmp_4;
        _tmp_4 = value.isPublishing() ? 1 : 0;
        stmt.bindLong(44, _tmp_4);
        // The getter already returns a String, so whatever list this column stands for is stored
        // as one text value and read back as one string.
        if (value.getGallerySelectMediaList() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getGallerySelectMediaList());
        }
        final int _tmp_5;
        _tmp_5 = value.isRhythmMVMode() ? 1 : 0;
        stmt.bindLong(46, _tmp_5);
        // userVideoName and publishDesc at positions 47 and 48 are nullable text. An empty string
        // is stored as an empty string; only null becomes NULL.
        if (value.getUserVideoName() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getUserVideoName());
        }
        if (value.getPublishDesc() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getPublishDesc());
        }
        // isPrivate and isOpenDuet at positions 49 and 50 use the same 1-or-0 encoding as the
        // other flags.
        final int _tmp_6;
        _tmp_6 = value.isPrivate() ? 1 : 0;
        stmt.bindLong(49, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isOpenDuet() ? 1 : 0;
        stmt.bindLong(50, _tmp_7);
        // topic and atUserExtra at positions 51 and 52 are nullable text.
        if (value.getTopic() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTopic());
        }
        if (value.getAtUserExtra() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getAtUserExtra());
        }
        // Positions 53 to 56 are four more nullable strings, in column order.
        if (value.getBandBoardPlayPcmPath() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getBandBoardPlayPcmPath());
        }
        if (value.getBandBoardFilePath() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getBandBoardFilePath());
        }
        if (value.getJingBandLyricPath() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getJingBandLyricPath());
        }
        if (value.getMJingBandBackgroundUrl() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getMJingBandBackgroundUrl());
        }
        // The two band volumes at positions 57 and 58 are floats, widened to double like the
        // earlier volumes.
        stmt.bindDouble(57, value.getMJingBandChordVolume());
        stmt.bindDouble(58, value.getMJingBandAccompanyVolume());
        // playInstId is text and may be null, while genreId at position 60 is a plain int.
        if (value.getPlayInstId() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getPlayInstId());
        }
        stmt.bindLong(60, value.getGenreId());
        // mJingBandV5LyricEndTime at position 61 is a long, and the reads use getLong for it, so
        // values beyond the int range are kept.
        stmt.bindLong(61, value.getMJingBandV5LyricEndTime());
        // Position 62 is the last placeholder and the last column in the list, completing the
        // one-to-one match with the insert SQL.
        if (value.getMJingBandLyricInfo() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getMJingBandLyricInfo());
        }
      }
    };
    // The delete adapter targets rows by one id; its handle call returns the number of rows the
    // statement removed.
    this.__deletionAdapterOfWhaleDraft = new EntityDeletionOrUpdateAdapter<WhaleDraft>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only id, so any two WhaleDraft objects with the same id delete the
        // same row.
        return "DELETE FROM `draft` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhaleDraft value) {
        // The rest of the object is ignored, so a stale copy that carries the right id still
        // deletes the current row.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter rewrites every column of the matching row from the object. Old and new
    // values are not compared, so an update with unchanged fields still counts its matched row.
    this.__updateAdapterOfWhaleDraft = new EntityDeletionOrUpdateAdapter<WhaleDraft>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT sets all 62 columns and then matches on id through a 63rd placeholder.
        // Because id is both set and matched, it is written back as the same value. A constraint
        // break aborts the statement with an exception.
        return "UPDATE OR ABORT `draft` SET `id` = ?,`uuid` = ?,`songId` = ?,`songCover` = ?,`songName` = ?,`mHeadSet` = ?,`mSingMode` = ?,`mPureVoiceTime` = ?,`mPureVoiceBeginTime` = ?,`mPureVoiceEndTime` = ?,`mMergedFilePath` = ?,`mAccompanyPath` = ?,`mOriginPath` = ?,`mLyricPath` = ?,`mAccompanyPcmPath` = ?,`mVocalPcmPath` = ?,`repairAudioPcmPath` = ?,`midiPath` = ?,`asrModelTemp` = ?,`mVocalEncodePath` = ?,`mRecorderSampleRate` = ?,`effectType` = ?,`accompanyVolume` = ?,`vocalVolume` = ?,`vocalOffset` = ?,`repairOffset` = ?,`mChannels` = ?,`trace_id` = ?,`bucket` = ?,`refer` = ?,`time` = ?,`bgId` = ?,`vocalGain` = ?,`bgMoviePath` = ?,`recordMode` = ?,`duetPitchLevel` = ?,`materialObjPath` = ?,`vocalWavePath` = ?,`repairAvailable` = ?,`repairComplete` = ?,`useRepair` = ?,`autoTuneInfo` = ?,`stuckPointFilePath` = ?,`isPublishing` = ?,`gallerySelectMediaList` = ?,`isRhythmMVMode` = ?,`userVideoName` = ?,`publishDesc` = ?,`isPrivate` = ?,`isOpenDuet` = ?,`topic` = ?,`atUserExtra` = ?,`bandBoardPlayPcmPath` = ?,`bandBoardFilePath` = ?,`jingBandLyricPath` = ?,`mJingBandBackgroundUrl` = ?,`mJingBandChordVolume` = ?,`mJingBandAccompanyVolume` = ?,`playInstId` = ?,`genreId` = ?,`mJingBandV5LyricEndTime` = ?,`mJingBandLyricInfo` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhaleDraft value) {
        // Positions 1 to 62 repeat the insert bind exactly, so a column change must be made in
        // both bind methods at the same positions.
        stmt.bindLong(1, value.getId());
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        stmt.bindLong(3, value.getSongId());
        if (value.getSongCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSongCover());
        }
        if (value.getSongName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSongName());
        }
        // Same 1-or-0 flag encoding as the insert, so an updated row reads back the same way as an
        // inserted one.
        final int _tmp;
        _tmp = value.getMHeadSet() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getMSingMode());
        stmt.bindLong(8, value.getMPureVoiceTime());
        stmt.bindLong(9, value.getMPureVoiceBeginTime());
        stmt.bindLong(10, value.getMPureVoiceEndTime());
        if (value.getMMergedFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMMergedFilePath());
        }
        if (value.getMAccompanyPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMAccompanyPath());
        }
        if (value.getMOriginPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMOriginPath());
        }
        if (value.getMLyricPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMLyricPath());
        }
        if (value.getMAccompanyPcmPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMAccompanyPcmPath());
        }
        if (value.getMVocalPcmPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMVocalPcmPath());
        }
        if (value.getRepairAudioPcmPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepairAudioPcmPath());
        }
        if (value.getMidiPath() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMidiPath());
        }
        if (value.getAsrModelTemp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAsrModelTemp());
        }
        if (value.getMVocalEncodePath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMVocalEncodePath());
        }
        stmt.bindLong(21, value.getMRecorderSampleRate());
        stmt.bindLong(22, value.getEffectType());
        stmt.bindDouble(23, value.getAccompanyVolume());
        stmt.bindDouble(24, value.getVocalVolume());
        stmt.bindLong(25, value.getVocalOffset());
        stmt.bindLong(26, value.getRepairOffset());
        stmt.bindLong(27, value.getMChannels());
        if (value.getTraceID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTraceID());
        }
        if (value.getBucket() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBucket());
        }
        if (value.getRefer() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getRefer());
        }
        stmt.bindLong(31, value.getTime());
        stmt.bindLong(32, value.getBgId());
        stmt.bindDouble(33, value.getVocalGain());
        if (value.getBgMoviePath() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getBgMoviePath());
        }
        if (value.getRecordMode() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRecordMode());
        }
        // Same duetPitchLevel-from-accompany-pitch mapping as the insert side, so inserted and
        // updated rows store this value in the same column.
        stmt.bindLong(36, value.getAccompanyPitchLevel());
        if (value.getMaterialObjPath() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaterialObjPath());
        }
        if (value.getVocalWavePath() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getVocalWavePath());
        }
        final int _tmp_1;
        _tmp_1 = value.getRepairAvailable() ? 1 : 0;
        stmt.bindLong(39, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getRepairComplete() ? 1 : 0;
        stmt.bindLong(40, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getUseRepair() ? 1 : 0;
        stmt.bindLong(41, _tmp_3);
        if (value.getAutoTuneInfo() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getAutoTuneInfo());
        }
        if (value.getStuckPointFilePath() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getStuckPointFilePath());
        }
        // isPublishing is rewritten on every update. Updating a draft with the flag cleared moves
        // it out of the list getPublishingDraft returns for true and into the one for false.
        final int _tmp_4;
        _tmp_4 = value.isPublishing() ? 1 : 0;
        stmt.bindLong(44, _tmp_4);
        if (value.getGallerySelectMediaList() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getGallerySelectMediaList());
        }
        final int _tmp_5;
        _tmp_5 = value.isRhythmMVMode() ? 1 : 0;
        stmt.bindLong(46, _tmp_5);
        if (value.getUserVideoName() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getUserVideoName());
        }
        if (value.getPublishDesc() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getPublishDesc());
        }
        final int _tmp_6;
        _tmp_6 = value.isPrivate() ? 1 : 0;
        stmt.bindLong(49, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isOpenDuet() ? 1 : 0;
        stmt.bindLong(50, _tmp_7);
        if (value.getTopic() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTopic());
        }
        if (value.getAtUserExtra() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getAtUserExtra());
        }
        if (value.getBandBoardPlayPcmPath() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getBandBoardPlayPcmPath());
        }
        if (value.getBandBoardFilePath() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getBandBoardFilePath());
        }
        if (value.getJingBandLyricPath() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getJingBandLyricPath());
        }
        if (value.getMJingBandBackgroundUrl() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getMJingBandBackgroundUrl());
        }
        stmt.bindDouble(57, value.getMJingBandChordVolume());
        stmt.bindDouble(58, value.getMJingBandAccompanyVolume());
        if (value.getPlayInstId() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getPlayInstId());
        }
        stmt.bindLong(60, value.getGenreId());
        stmt.bindLong(61, value.getMJingBandV5LyricEndTime());
        if (value.getMJingBandLyricInfo() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getMJingBandLyricInfo());
        }
        // Position 63 is the WHERE id = ? argument. For a draft with id 7, positions 1 and 63 both
        // hold 7, so row 7 is rewritten in place. If no row 7 exists, nothing changes and no row
        // is added.
        stmt.bindLong(63, value.getId());
      }
    };
  }

  /**
   * insert returns the row id SQLite reports for the newly written row.
   */
  @Override
  public long insert(WhaleDraft data) {
    // The transaction makes the insert commit or roll back as one unit. When the caller already
    // holds a transaction, this one nests inside it and the outer one decides the final commit.
    __db.beginTransaction();
    try {
      // insertAndReturnId runs the shared INSERT OR ABORT statement and returns the new row's id.
      // If a constraint fails, it throws, the lines below are skipped and the caller receives the
      // exception.
      long _result = __insertionAdapterOfWhaleDraft.insertAndReturnId(data);
      // Success is marked only after the insert returns, which makes the commit conditional;
      // without this call endTransaction would roll the row back even when the insert worked.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs: it commits when success was marked and rolls back otherwise. A
      // failed insert leaves no row behind, and the transaction is never left open.
      __db.endTransaction();
    }
  }

  /**
   * delete returns the number of rows with the object's id that were removed, 0 when none matched.
   */
  @Override
  public int delete(WhaleDraft data) {
    // _result starts at 0 and the handle count is added to it, so a delete that matches nothing
    // returns 0 rather than failing.
    int _result = 0;
    // The delete runs in its own transaction, using the same begin, mark success, end order as
    // insert.
    __db.beginTransaction();
    try {
      // handle binds the id, runs the DELETE and returns the number of rows it removed.
      _result += __deletionAdapterOfWhaleDraft.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If handle throws, success is never marked, so endTransaction rolls the delete back before
      // the exception reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * update returns how many rows the UPDATE matched by id; 0 tells the caller the draft is not in
   * the table, since update never inserts.
   */
  @Override
  public int update(WhaleDraft data) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // handle binds all 63 arguments and runs the UPDATE; a constraint break throws from here,
      // and the finally block then rolls back.
      _result += __updateAdapterOfWhaleDraft.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * getDraftByPage returns one page of drafts whose isPublishing flag equals the argument, largest
   * time first. offset is the number of matching rows to skip and limit the most rows to return.
   */
  @Override
  public List<WhaleDraft> getDraftByPage(int offset, int limit, boolean isPublishing) {
    // In SQLite, LIMIT a, b means skip a rows and return at most b, so the first placeholder after
    // LIMIT is the offset and the second is the row count. With offset 20 and limit 10 the query
    // yields the 21st to 30th matching drafts by time, or fewer if the matches run out.
    final String _sql = "SELECT * FROM draft where isPublishing = ? order by time desc limit ? , ?";
    // The 3 is the number of argument slots the pooled query holds; it matches the three
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    // The boolean filter becomes 1 or 0, matching how the write adapters store isPublishing, so
    // true selects rows saved with 1.
    _tmp = isPublishing ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // offset goes to position 2 because it comes first after LIMIT; SQLite treats a negative
    // offset as zero.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    // limit goes to position 3. In SQLite a negative limit means no upper bound, so -1 returns
    // every matching row after the offset, while 0 returns an empty list.
    _statement.bindLong(_argIndex, limit);
    // The query runs outside any transaction, so rows inserted or deleted between two page calls
    // can shift which drafts fall on the next page.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column is found by name once before the loop rather than per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column, which
      // exposes a table that no longer matches this mapping.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongCover = _cursor.getColumnIndexOrThrow("songCover");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfMHeadSet = _cursor.getColumnIndexOrThrow("mHeadSet");
      final int _cursorIndexOfMSingMode = _cursor.getColumnIndexOrThrow("mSingMode");
      final int _cursorIndexOfMPureVoiceTime = _cursor.getColumnIndexOrThrow("mPureVoiceTime");
      final int _cursorIndexOfMPureVoiceBeginTime = _cursor.getColumnIndexOrThrow("mPureVoiceBeginTime");
      final int _cursorIndexOfMPureVoiceEndTime = _cursor.getColumnIndexOrThrow("mPureVoiceEndTime");
      final int _cursorIndexOfMMergedFilePath = _cursor.getColumnIndexOrThrow("mMergedFilePath");
      final int _cursorIndexOfMAccompanyPath = _cursor.getColumnIndexOrThrow("mAccompanyPath");
      final int _cursorIndexOfMOriginPath = _cursor.getColumnIndexOrThrow("mOriginPath");
      final int _cursorIndexOfMLyricPath = _cursor.getColumnIndexOrThrow("mLyricPath");
      final int _cursorIndexOfMAccompanyPcmPath = _cursor.getColumnIndexOrThrow("mAccompanyPcmPath");
      final int _cursorIndexOfMVocalPcmPath = _cursor.getColumnIndexOrThrow("mVocalPcmPath");
      final int _cursorIndexOfRepairAudioPcmPath = _cursor.getColumnIndexOrThrow("repairAudioPcmPath");
      final int _cursorIndexOfMidiPath = _cursor.getColumnIndexOrThrow("midiPath");
      final int _cursorIndexOfAsrModelTemp = _cursor.getColumnIndexOrThrow("asrModelTemp");
      final int _cursorIndexOfMVocalEncodePath = _cursor.getColumnIndexOrThrow("mVocalEncodePath");
      final int _cursorIndexOfMRecorderSampleRate = _cursor.getColumnIndexOrThrow("mRecorderSampleRate");
      final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effectType");
      final int _cursorIndexOfAccompanyVolume = _cursor.getColumnIndexOrThrow("accompanyVolume");
      final int _cursorIndexOfVocalVolume = _cursor.getColumnIndexOrThrow("vocalVolume");
      final int _cursorIndexOfVocalOffset = _cursor.getColumnIndexOrThrow("vocalOffset");
      final int _cursorIndexOfRepairOffset = _cursor.getColumnIndexOrThrow("repairOffset");
      final int _cursorIndexOfMChannels = _cursor.getColumnIndexOrThrow("mChannels");
      final int _cursorIndexOfTraceID = _cursor.getColumnIndexOrThrow("trace_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfRefer = _cursor.getColumnIndexOrThrow("refer");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBgId = _cursor.getColumnIndexOrThrow("bgId");
      final int _cursorIndexOfVocalGain = _cursor.getColumnIndexOrThrow("vocalGain");
      final int _cursorIndexOfBgMoviePath = _cursor.getColumnIndexOrThrow("bgMoviePath");
      final int _cursorIndexOfRecordMode = _cursor.getColumnIndexOrThrow("recordMode");
      // The duetPitchLevel index feeds the accompany pitch level value, mirroring the mapping the
      // write adapters use.
      final int _cursorIndexOfAccompanyPitchLevel = _cursor.getColumnIndexOrThrow("duetPitchLevel");
      final int _cursorIndexOfMaterialObjPath = _cursor.getColumnIndexOrThrow("materialObjPath");
      final int _cursorIndexOfVocalWavePath = _cursor.getColumnIndexOrThrow("vocalWavePath");
      final int _cursorIndexOfRepairAvailable = _cursor.getColumnIndexOrThrow("repairAvailable");
      final int _cursorIndexOfRepairComplete = _cursor.getColumnIndexOrThrow("repairComplete");
      final int _cursorIndexOfUseRepair = _cursor.getColumnIndexOrThrow("useRepair");
      final int _cursorIndexOfAutoTuneInfo = _cursor.getColumnIndexOrThrow("autoTuneInfo");
      final int _cursorIndexOfStuckPointFilePath = _cursor.getColumnIndexOrThrow("stuckPointFilePath");
      final int _cursorIndexOfIsPublishing = _cursor.getColumnIndexOrThrow("isPublishing");
      final int _cursorIndexOfGallerySelectMediaList = _cursor.getColumnIndexOrThrow("gallerySelectMediaList");
      final int _cursorIndexOfIsRhythmMVMode = _cursor.getColumnIndexOrThrow("isRhythmMVMode");
      final int _cursorIndexOfUserVideoName = _cursor.getColumnIndexOrThrow("userVideoName");
      final int _cursorIndexOfPublishDesc = _cursor.getColumnIndexOrThrow("publishDesc");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("isPrivate");
      final int _cursorIndexOfIsOpenDuet = _cursor.getColumnIndexOrThrow("isOpenDuet");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfAtUserExtra = _cursor.getColumnIndexOrThrow("atUserExtra");
      final int _cursorIndexOfBandBoardPlayPcmPath = _cursor.getColumnIndexOrThrow("bandBoardPlayPcmPath");
      final int _cursorIndexOfBandBoardFilePath = _cursor.getColumnIndexOrThrow("bandBoardFilePath");
      final int _cursorIndexOfJingBandLyricPath = _cursor.getColumnIndexOrThrow("jingBandLyricPath");
      final int _cursorIndexOfMJingBandBackgroundUrl = _cursor.getColumnIndexOrThrow("mJingBandBackgroundUrl");
      final int _cursorIndexOfMJingBandChordVolume = _cursor.getColumnIndexOrThrow("mJingBandChordVolume");
      final int _cursorIndexOfMJingBandAccompanyVolume = _cursor.getColumnIndexOrThrow("mJingBandAccompanyVolume");
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfMJingBandV5LyricEndTime = _cursor.getColumnIndexOrThrow("mJingBandV5LyricEndTime");
      final int _cursorIndexOfMJingBandLyricInfo = _cursor.getColumnIndexOrThrow("mJingBandLyricInfo");
      // getCount gives the number of rows in this page, so the list is sized once and does not
      // regrow while rows are added.
      final List<WhaleDraft> _result = new ArrayList<WhaleDraft>(_cursor.getCount());
      // moveToNext starts before the first row and returns false past the last, so an empty result
      // skips the loop and the method returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final WhaleDraft _item;
        final long _tmpId;
        // Each column is read with the getter for its Java type: getLong for long fields, getInt
        // for ints, getFloat for floats and getString for text, which yields null where the column
        // holds NULL.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongCover;
        _tmpSongCover = _cursor.getString(_cursorIndexOfSongCover);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        // Flags come back through getInt and a not-equal-to-zero test, so 1 reads as true, 0 as
        // false, and any other nonzero number also reads as true.
        final boolean _tmpMHeadSet;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMHeadSet);
        _tmpMHeadSet = _tmp_1 != 0;
        final int _tmpMSingMode;
        _tmpMSingMode = _cursor.getInt(_cursorIndexOfMSingMode);
        final long _tmpMPureVoiceTime;
        _tmpMPureVoiceTime = _cursor.getLong(_cursorIndexOfMPureVoiceTime);
        final long _tmpMPureVoiceBeginTime;
        _tmpMPureVoiceBeginTime = _cursor.getLong(_cursorIndexOfMPureVoiceBeginTime);
        final long _tmpMPureVoiceEndTime;
        _tmpMPureVoiceEndTime = _cursor.getLong(_cursorIndexOfMPureVoiceEndTime);
        final String _tmpMMergedFilePath;
        _tmpMMergedFilePath = _cursor.getString(_cursorIndexOfMMergedFilePath);
        final String _tmpMAccompanyPath;
        _tmpMAccompanyPath = _cursor.getString(_cursorIndexOfMAccompanyPath);
        final String _tmpMOriginPath;
        _tmpMOriginPath = _cursor.getString(_cursorIndexOfMOriginPath);
        final String _tmpMLyricPath;
        _tmpMLyricPath = _cursor.getString(_cursorIndexOfMLyricPath);
        final String _tmpMAccompanyPcmPath;
        _tmpMAccompanyPcmPath = _cursor.getString(_cursorIndexOfMAccompanyPcmPath);
        final String _tmpMVocalPcmPath;
        _tmpMVocalPcmPath = _cursor.getString(_cursorIndexOfMVocalPcmPath);
        final String _tmpRepairAudioPcmPath;
        _tmpRepairAudioPcmPath = _cursor.getString(_cursorIndexOfRepairAudioPcmPath);
        final String _tmpMidiPath;
        _tmpMidiPath = _cursor.getString(_cursorIndexOfMidiPath);
        final String _tmpAsrModelTemp;
        _tmpAsrModelTemp = _cursor.getString(_cursorIndexOfAsrModelTemp);
        final String _tmpMVocalEncodePath;
        _tmpMVocalEncodePath = _cursor.getString(_cursorIndexOfMVocalEncodePath);
        final int _tmpMRecorderSampleRate;
        _tmpMRecorderSampleRate = _cursor.getInt(_cursorIndexOfMRecorderSampleRate);
        final int _tmpEffectType;
        _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
        final float _tmpAccompanyVolume;
        // getFloat narrows the stored double back to float, undoing the widening bindDouble did on
        // write.
        _tmpAccompanyVolume = _cursor.getFloat(_cursorIndexOfAccompanyVolume);
        final float _tmpVocalVolume;
        _tmpVocalVolume = _cursor.getFloat(_cursorIndexOfVocalVolume);
        final long _tmpVocalOffset;
        _tmpVocalOffset = _cursor.getLong(_cursorIndexOfVocalOffset);
        final long _tmpRepairOffset;
        _tmpRepairOffset = _cursor.getLong(_cursorIndexOfRepairOffset);
        final int _tmpMChannels;
        _tmpMChannels = _cursor.getInt(_cursorIndexOfMChannels);
        final String _tmpTraceID;
        _tmpTraceID = _cursor.getString(_cursorIndexOfTraceID);
        final String _tmpBucket;
        _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
        final String _tmpRefer;
        _tmpRefer = _cursor.getString(_cursorIndexOfRefer);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpBgId;
        _tmpBgId = _cursor.getLong(_cursorIndexOfBgId);
        final float _tmpVocalGain;
        _tmpVocalGain = _cursor.getFloat(_cursorIndexOfVocalGain);
        final String _tmpBgMoviePath;
        _tmpBgMoviePath = _cursor.getString(_cursorIndexOfBgMoviePath);
        final String _tmpRecordMode;
        _tmpRecordMode = _cursor.getString(_cursorIndexOfRecordMode);
        final int _tmpAccompanyPitchLevel;
        _tmpAccompanyPitchLevel = _cursor.getInt(_cursorIndexOfAccompanyPitchLevel);
        final String _tmpMaterialObjPath;
        _tmpMaterialObjPath = _cursor.getString(_cursorIndexOfMaterialObjPath);
        final String _tmpVocalWavePath;
        _tmpVocalWavePath = _cursor.getString(_cursorIndexOfVocalWavePath);
        final boolean _tmpRepairAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRepairAvailable);
        _tmpRepairAvailable = _tmp_2 != 0;
        final boolean _tmpRepairComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRepairComplete);
        _tmpRepairComplete = _tmp_3 != 0;
        final boolean _tmpUseRepair;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseRepair);
        _tmpUseRepair = _tmp_4 != 0;
        final String _tmpAutoTuneInfo;
        _tmpAutoTuneInfo = _cursor.getString(_cursorIndexOfAutoTuneInfo);
        final String _tmpStuckPointFilePath;
        _tmpStuckPointFilePath = _cursor.getString(_cursorIndexOfStuckPointFilePath);
        final boolean _tmpIsPublishing;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsPublishing);
        _tmpIsPublishing = _tmp_5 != 0;
        final String _tmpGallerySelectMediaList;
        _tmpGallerySelectMediaList = _cursor.getString(_cursorIndexOfGallerySelectMediaList);
        final boolean _tmpIsRhythmMVMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRhythmMVMode);
        _tmpIsRhythmMVMode = _tmp_6 != 0;
        final String _tmpUserVideoName;
        _tmpUserVideoName = _cursor.getString(_cursorIndexOfUserVideoName);
        final String _tmpPublishDesc;
        _tmpPublishDesc = _cursor.getString(_cursorIndexOfPublishDesc);
        final boolean _tmpIsPrivate;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp_7 != 0;
        final boolean _tmpIsOpenDuet;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOpenDuet);
        _tmpIsOpenDuet = _tmp_8 != 0;
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpAtUserExtra;
        _tmpAtUserExtra = _cursor.getString(_cursorIndexOfAtUserExtra);
        final String _tmpBandBoardPlayPcmPath;
        _tmpBandBoardPlayPcmPath = _cursor.getString(_cursorIndexOfBandBoardPlayPcmPath);
        final String _tmpBandBoardFilePath;
        _tmpBandBoardFilePath = _cursor.getString(_cursorIndexOfBandBoardFilePath);
        final String _tmpJingBandLyricPath;
        _tmpJingBandLyricPath = _cursor.getString(_cursorIndexOfJingBandLyricPath);
        final String _tmpMJingBandBackgroundUrl;
        _tmpMJingBandBackgroundUrl = _cursor.getString(_cursorIndexOfMJingBandBackgroundUrl);
        final float _tmpMJingBandChordVolume;
        _tmpMJingBandChordVolume = _cursor.getFloat(_cursorIndexOfMJingBandChordVolume);
        final float _tmpMJingBandAccompanyVolume;
        _tmpMJingBandAccompanyVolume = _cursor.getFloat(_cursorIndexOfMJingBandAccompanyVolume);
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        final long _tmpMJingBandV5LyricEndTime;
        _tmpMJingBandV5LyricEndTime = _cursor.getLong(_cursorIndexOfMJingBandV5LyricEndTime);
        final String _tmpMJingBandLyricInfo;
        _tmpMJingBandLyricInfo = _cursor.getString(_cursorIndexOfMJingBandLyricInfo);
        // The WhaleDraft constructor takes all 62 values by position in column order. Several
        // neighbouring arguments share a type, so putting two of them in the wrong order would
        // still compile and would swap those fields without any error.
        _item = new WhaleDraft(_tmpId,_tmpUuid,_tmpSongId,_tmpSongCover,_tmpSongName,_tmpMHeadSet,_tmpMSingMode,_tmpMPureVoiceTime,_tmpMPureVoiceBeginTime,_tmpMPureVoiceEndTime,_tmpMMergedFilePath,_tmpMAccompanyPath,_tmpMOriginPath,_tmpMLyricPath,_tmpMAccompanyPcmPath,_tmpMVocalPcmPath,_tmpRepairAudioPcmPath,_tmpMidiPath,_tmpAsrModelTemp,_tmpMVocalEncodePath,_tmpMRecorderSampleRate,_tmpEffectType,_tmpAccompanyVolume,_tmpVocalVolume,_tmpVocalOffset,_tmpRepairOffset,_tmpMChannels,_tmpTraceID,_tmpBucket,_tmpRefer,_tmpTime,_tmpBgId,_tmpVocalGain,_tmpBgMoviePath,_tmpRecordMode,_tmpAccompanyPitchLevel,_tmpMaterialObjPath,_tmpVocalWavePath,_tmpRepairAvailable,_tmpRepairComplete,_tmpUseRepair,_tmpAutoTuneInfo,_tmpStuckPointFilePath,_tmpIsPublishing,_tmpGallerySelectMediaList,_tmpIsRhythmMVMode,_tmpUserVideoName,_tmpPublishDesc,_tmpIsPrivate,_tmpIsOpenDuet,_tmpTopic,_tmpAtUserExtra,_tmpBandBoardPlayPcmPath,_tmpBandBoardFilePath,_tmpJingBandLyricPath,_tmpMJingBandBackgroundUrl,_tmpMJingBandChordVolume,_tmpMJingBandAccompanyVolume,_tmpPlayInstId,_tmpGenreId,_tmpMJingBandV5LyricEndTime,_tmpMJingBandLyricInfo);
        _result.add(_item);
      }
      // The list holds plain objects that no longer depend on the cursor, so it stays usable after
      // the finally block closes the cursor.
      return _result;
    } finally {
      // Closing in finally frees the cursor even when a column lookup or a read throws partway
      // through.
      _cursor.close();
      // release returns the query object to RoomSQLiteQuery's pool for reuse by a later acquire;
      // after this call the method does not touch _statement again.
      _statement.release();
    }
  }

  /**
   * getPublishingDraft returns every draft whose isPublishing flag matches the argument, largest
   * time first. It is getDraftByPage without the LIMIT clause, so the whole matching set is loaded
   * at once.
   */
  @Override
  public List<WhaleDraft> getPublishingDraft(boolean isPublishing) {
    // Without LIMIT, the list has one entry per matching row. For matching drafts at times 300,
    // 100 and 200, the list comes back as 300, 200, 100. Rows with equal time have no defined
    // order relative to each other.
    final String _sql = "SELECT * FROM draft where isPublishing = ? order by time desc";
    // One argument slot, for the single isPublishing placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, the encoding the write adapters use, so the filter splits
    // drafts by the flag they were last saved with.
    _tmp = isPublishing ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The cursor holds only the rows that pass the filter.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name for every column, because SELECT * returns them all. Lookup
      // by name keeps the reads correct even if the table's physical column order differs from the
      // insert list.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongCover = _cursor.getColumnIndexOrThrow("songCover");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfMHeadSet = _cursor.getColumnIndexOrThrow("mHeadSet");
      final int _cursorIndexOfMSingMode = _cursor.getColumnIndexOrThrow("mSingMode");
      final int _cursorIndexOfMPureVoiceTime = _cursor.getColumnIndexOrThrow("mPureVoiceTime");
      final int _cursorIndexOfMPureVoiceBeginTime = _cursor.getColumnIndexOrThrow("mPureVoiceBeginTime");
      final int _cursorIndexOfMPureVoiceEndTime = _cursor.getColumnIndexOrThrow("mPureVoiceEndTime");
      final int _cursorIndexOfMMergedFilePath = _cursor.getColumnIndexOrThrow("mMergedFilePath");
      final int _cursorIndexOfMAccompanyPath = _cursor.getColumnIndexOrThrow("mAccompanyPath");
      final int _cursorIndexOfMOriginPath = _cursor.getColumnIndexOrThrow("mOriginPath");
      final int _cursorIndexOfMLyricPath = _cursor.getColumnIndexOrThrow("mLyricPath");
      final int _cursorIndexOfMAccompanyPcmPath = _cursor.getColumnIndexOrThrow("mAccompanyPcmPath");
      final int _cursorIndexOfMVocalPcmPath = _cursor.getColumnIndexOrThrow("mVocalPcmPath");
      final int _cursorIndexOfRepairAudioPcmPath = _cursor.getColumnIndexOrThrow("repairAudioPcmPath");
      final int _cursorIndexOfMidiPath = _cursor.getColumnIndexOrThrow("midiPath");
      final int _cursorIndexOfAsrModelTemp = _cursor.getColumnIndexOrThrow("asrModelTemp");
      final int _cursorIndexOfMVocalEncodePath = _cursor.getColumnIndexOrThrow("mVocalEncodePath");
      final int _cursorIndexOfMRecorderSampleRate = _cursor.getColumnIndexOrThrow("mRecorderSampleRate");
      final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effectType");
      final int _cursorIndexOfAccompanyVolume = _cursor.getColumnIndexOrThrow("accompanyVolume");
      final int _cursorIndexOfVocalVolume = _cursor.getColumnIndexOrThrow("vocalVolume");
      final int _cursorIndexOfVocalOffset = _cursor.getColumnIndexOrThrow("vocalOffset");
      final int _cursorIndexOfRepairOffset = _cursor.getColumnIndexOrThrow("repairOffset");
      final int _cursorIndexOfMChannels = _cursor.getColumnIndexOrThrow("mChannels");
      final int _cursorIndexOfTraceID = _cursor.getColumnIndexOrThrow("trace_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfRefer = _cursor.getColumnIndexOrThrow("refer");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBgId = _cursor.getColumnIndexOrThrow("bgId");
      final int _cursorIndexOfVocalGain = _cursor.getColumnIndexOrThrow("vocalGain");
      final int _cursorIndexOfBgMoviePath = _cursor.getColumnIndexOrThrow("bgMoviePath");
      final int _cursorIndexOfRecordMode = _cursor.getColumnIndexOrThrow("recordMode");
      final int _cursorIndexOfAccompanyPitchLevel = _cursor.getColumnIndexOrThrow("duetPitchLevel");
      final int _cursorIndexOfMaterialObjPath = _cursor.getColumnIndexOrThrow("materialObjPath");
      final int _cursorIndexOfVocalWavePath = _cursor.getColumnIndexOrThrow("vocalWavePath");
      final int _cursorIndexOfRepairAvailable = _cursor.getColumnIndexOrThrow("repairAvailable");
      final int _cursorIndexOfRepairComplete = _cursor.getColumnIndexOrThrow("repairComplete");
      final int _cursorIndexOfUseRepair = _cursor.getColumnIndexOrThrow("useRepair");
      final int _cursorIndexOfAutoTuneInfo = _cursor.getColumnIndexOrThrow("autoTuneInfo");
      final int _cursorIndexOfStuckPointFilePath = _cursor.getColumnIndexOrThrow("stuckPointFilePath");
      final int _cursorIndexOfIsPublishing = _cursor.getColumnIndexOrThrow("isPublishing");
      final int _cursorIndexOfGallerySelectMediaList = _cursor.getColumnIndexOrThrow("gallerySelectMediaList");
      final int _cursorIndexOfIsRhythmMVMode = _cursor.getColumnIndexOrThrow("isRhythmMVMode");
      final int _cursorIndexOfUserVideoName = _cursor.getColumnIndexOrThrow("userVideoName");
      final int _cursorIndexOfPublishDesc = _cursor.getColumnIndexOrThrow("publishDesc");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("isPrivate");
      final int _cursorIndexOfIsOpenDuet = _cursor.getColumnIndexOrThrow("isOpenDuet");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfAtUserExtra = _cursor.getColumnIndexOrThrow("atUserExtra");
      final int _cursorIndexOfBandBoardPlayPcmPath = _cursor.getColumnIndexOrThrow("bandBoardPlayPcmPath");
      final int _cursorIndexOfBandBoardFilePath = _cursor.getColumnIndexOrThrow("bandBoardFilePath");
      final int _cursorIndexOfJingBandLyricPath = _cursor.getColumnIndexOrThrow("jingBandLyricPath");
      final int _cursorIndexOfMJingBandBackgroundUrl = _cursor.getColumnIndexOrThrow("mJingBandBackgroundUrl");
      final int _cursorIndexOfMJingBandChordVolume = _cursor.getColumnIndexOrThrow("mJingBandChordVolume");
      final int _cursorIndexOfMJingBandAccompanyVolume = _cursor.getColumnIndexOrThrow("mJingBandAccompanyVolume");
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfMJingBandV5LyricEndTime = _cursor.getColumnIndexOrThrow("mJingBandV5LyricEndTime");
      final int _cursorIndexOfMJingBandLyricInfo = _cursor.getColumnIndexOrThrow("mJingBandLyricInfo");
      // Sized from the cursor's row count, which equals the number of drafts with the requested
      // flag.
      final List<WhaleDraft> _result = new ArrayList<WhaleDraft>(_cursor.getCount());
      // Each pass builds one WhaleDraft from the current row and appends it, so the list keeps the
      // cursor's time-descending order.
      while(_cursor.moveToNext()) {
        final WhaleDraft _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongCover;
        _tmpSongCover = _cursor.getString(_cursorIndexOfSongCover);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final boolean _tmpMHeadSet;
        final int _tmp_1;
        // mHeadSet is decoded like every other flag, by comparing the stored integer with zero.
        _tmp_1 = _cursor.getInt(_cursorIndexOfMHeadSet);
        _tmpMHeadSet = _tmp_1 != 0;
        final int _tmpMSingMode;
        _tmpMSingMode = _cursor.getInt(_cursorIndexOfMSingMode);
        final long _tmpMPureVoiceTime;
        _tmpMPureVoiceTime = _cursor.getLong(_cursorIndexOfMPureVoiceTime);
        final long _tmpMPureVoiceBeginTime;
        _tmpMPureVoiceBeginTime = _cursor.getLong(_cursorIndexOfMPureVoiceBeginTime);
        final long _tmpMPureVoiceEndTime;
        _tmpMPureVoiceEndTime = _cursor.getLong(_cursorIndexOfMPureVoiceEndTime);
        final String _tmpMMergedFilePath;
        _tmpMMergedFilePath = _cursor.getString(_cursorIndexOfMMergedFilePath);
        final String _tmpMAccompanyPath;
        _tmpMAccompanyPath = _cursor.getString(_cursorIndexOfMAccompanyPath);
        final String _tmpMOriginPath;
        _tmpMOriginPath = _cursor.getString(_cursorIndexOfMOriginPath);
        final String _tmpMLyricPath;
        _tmpMLyricPath = _cursor.getString(_cursorIndexOfMLyricPath);
        final String _tmpMAccompanyPcmPath;
        _tmpMAccompanyPcmPath = _cursor.getString(_cursorIndexOfMAccompanyPcmPath);
        final String _tmpMVocalPcmPath;
        _tmpMVocalPcmPath = _cursor.getString(_cursorIndexOfMVocalPcmPath);
        final String _tmpRepairAudioPcmPath;
        _tmpRepairAudioPcmPath = _cursor.getString(_cursorIndexOfRepairAudioPcmPath);
        final String _tmpMidiPath;
        _tmpMidiPath = _cursor.getString(_cursorIndexOfMidiPath);
        final String _tmpAsrModelTemp;
        _tmpAsrModelTemp = _cursor.getString(_cursorIndexOfAsrModelTemp);
        final String _tmpMVocalEncodePath;
        _tmpMVocalEncodePath = _cursor.getString(_cursorIndexOfMVocalEncodePath);
        final int _tmpMRecorderSampleRate;
        _tmpMRecorderSampleRate = _cursor.getInt(_cursorIndexOfMRecorderSampleRate);
        final int _tmpEffectType;
        _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
        final float _tmpAccompanyVolume;
        _tmpAccompanyVolume = _cursor.getFloat(_cursorIndexOfAccompanyVolume);
        final float _tmpVocalVolume;
        _tmpVocalVolume = _cursor.getFloat(_cursorIndexOfVocalVolume);
        final long _tmpVocalOffset;
        _tmpVocalOffset = _cursor.getLong(_cursorIndexOfVocalOffset);
        final long _tmpRepairOffset;
        _tmpRepairOffset = _cursor.getLong(_cursorIndexOfRepairOffset);
        final int _tmpMChannels;
        _tmpMChannels = _cursor.getInt(_cursorIndexOfMChannels);
        final String _tmpTraceID;
        _tmpTraceID = _cursor.getString(_cursorIndexOfTraceID);
        final String _tmpBucket;
        _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
        final String _tmpRefer;
        _tmpRefer = _cursor.getString(_cursorIndexOfRefer);
        final long _tmpTime;
        // time is read as a long, the width it was written with, so the caller sees the same value
        // SQLite sorted on.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpBgId;
        _tmpBgId = _cursor.getLong(_cursorIndexOfBgId);
        final float _tmpVocalGain;
        _tmpVocalGain = _cursor.getFloat(_cursorIndexOfVocalGain);
        final String _tmpBgMoviePath;
        _tmpBgMoviePath = _cursor.getString(_cursorIndexOfBgMoviePath);
        final String _tmpRecordMode;
        _tmpRecordMode = _cursor.getString(_cursorIndexOfRecordMode);
        final int _tmpAccompanyPitchLevel;
        _tmpAccompanyPitchLevel = _cursor.getInt(_cursorIndexOfAccompanyPitchLevel);
        final String _tmpMaterialObjPath;
        _tmpMaterialObjPath = _cursor.getString(_cursorIndexOfMaterialObjPath);
        final String _tmpVocalWavePath;
        _tmpVocalWavePath = _cursor.getString(_cursorIndexOfVocalWavePath);
        final boolean _tmpRepairAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRepairAvailable);
        _tmpRepairAvailable = _tmp_2 != 0;
        final boolean _tmpRepairComplete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRepairComplete);
        _tmpRepairComplete = _tmp_3 != 0;
        final boolean _tmpUseRepair;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseRepair);
        _tmpUseRepair = _tmp_4 != 0;
        final String _tmpAutoTuneInfo;
        _tmpAutoTuneInfo = _cursor.getString(_cursorIndexOfAutoTuneInfo);
        final String _tmpStuckPointFilePath;
        _tmpStuckPointFilePath = _cursor.getString(_cursorIndexOfStuckPointFilePath);
        final boolean _tmpIsPublishing;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsPublishing);
        _tmpIsPublishing = _tmp_5 != 0;
        final String _tmpGallerySelectMediaList;
        _tmpGallerySelectMediaList = _cursor.getString(_cursorIndexOfGallerySelectMediaList);
        final boolean _tmpIsRhythmMVMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRhythmMVMode);
        _tmpIsRhythmMVMode = _tmp_6 != 0;
        final String _tmpUserVideoName;
        _tmpUserVideoName = _cursor.getString(_cursorIndexOfUserVideoName);
        final String _tmpPublishDesc;
        _tmpPublishDesc = _cursor.getString(_cursorIndexOfPublishDesc);
        final boolean _tmpIsPrivate;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp_7 != 0;
        final boolean _tmpIsOpenDuet;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsOpenDuet);
        _tmpIsOpenDuet = _tmp_8 != 0;
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpAtUserExtra;
        _tmpAtUserExtra = _cursor.getString(_cursorIndexOfAtUserExtra);
        final String _tmpBandBoardPlayPcmPath;
        _tmpBandBoardPlayPcmPath = _cursor.getString(_cursorIndexOfBandBoardPlayPcmPath);
        final String _tmpBandBoardFilePath;
        _tmpBandBoardFilePath = _cursor.getString(_cursorIndexOfBandBoardFilePath);
        final String _tmpJingBandLyricPath;
        _tmpJingBandLyricPath = _cursor.getString(_cursorIndexOfJingBandLyricPath);
        final String _tmpMJingBandBackgroundUrl;
        _tmpMJingBandBackgroundUrl = _cursor.getString(_cursorIndexOfMJingBandBackgroundUrl);
        final float _tmpMJingBandChordVolume;
        _tmpMJingBandChordVolume = _cursor.getFloat(_cursorIndexOfMJingBandChordVolume);
        final float _tmpMJingBandAccompanyVolume;
        _tmpMJingBandAccompanyVolume = _cursor.getFloat(_cursorIndexOfMJingBandAccompanyVolume);
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        final long _tmpMJingBandV5LyricEndTime;
        _tmpMJingBandV5LyricEndTime = _cursor.getLong(_cursorIndexOfMJingBandV5LyricEndTime);
        final String _tmpMJingBandLyricInfo;
        _tmpMJingBandLyricInfo = _cursor.getString(_cursorIndexOfMJingBandLyricInfo);
        // The constructor call uses the same argument order as the other read methods; all four
        // must change together when a field is added.
        _item = new WhaleDraft(_tmpId,_tmpUuid,_tmpSongId,_tmpSongCover,_tmpSongName,_tmpMHeadSet,_tmpMSingMode,_tmpMPureVoiceTime,_tmpMPureVoiceBeginTime,_tmpMPureVoiceEndTime,_tmpMMergedFilePath,_tmpMAccompanyPath,_tmpMOriginPath,_tmpMLyricPath,_tmpMAccompanyPcmPath,_tmpMVocalPcmPath,_tmpRepairAudioPcmPath,_tmpMidiPath,_tmpAsrModelTemp,_tmpMVocalEncodePath,_tmpMRecorderSampleRate,_tmpEffectType,_tmpAccompanyVolume,_tmpVocalVolume,_tmpVocalOffset,_tmpRepairOffset,_tmpMChannels,_tmpTraceID,_tmpBucket,_tmpRefer,_tmpTime,_tmpBgId,_tmpVocalGain,_tmpBgMoviePath,_tmpRecordMode,_tmpAccompanyPitchLevel,_tmpMaterialObjPath,_tmpVocalWavePath,_tmpRepairAvailable,_tmpRepairComplete,_tmpUseRepair,_tmpAutoTuneInfo,_tmpStuckPointFilePath,_tmpIsPublishing,_tmpGallerySelectMediaList,_tmpIsRhythmMVMode,_tmpUserVideoName,_tmpPublishDesc,_tmpIsPrivate,_tmpIsOpenDuet,_tmpTopic,_tmpAtUserExtra,_tmpBandBoardPlayPcmPath,_tmpBandBoardFilePath,_tmpJingBandLyricPath,_tmpMJingBandBackgroundUrl,_tmpMJingBandChordVolume,_tmpMJingBandAccompanyVolume,_tmpPlayInstId,_tmpGenreId,_tmpMJingBandV5LyricEndTime,_tmpMJingBandLyricInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally means an exception from any getter still frees the cursor before it
      // propagates.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * getDraftById returns the draft with the given id, or null when no row has it, so callers must
   * check for null before use.
   */
  @Override
  public WhaleDraft getDraftById(long draftId) {
    // Matches on id, the same key delete and update use, so a draft saved with id 7 is found by
    // passing 7.
    final String _sql = "select * from draft where id = ?";
    // One argument slot, for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long directly, with no conversion, unlike the boolean filters in the
    // list queries.
    _statement.bindLong(_argIndex, draftId);
    // At most one row is converted below, so if the query matches more than one, only the first
    // counts.
    final Cursor _cursor = __db.query(_statement);
    try {
      // All column indices are looked up before checking whether any row exists, so a schema
      // mismatch throws even for an id that is not present.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongCover = _cursor.getColumnIndexOrThrow("songCover");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfMHeadSet = _cursor.getColumnIndexOrThrow("mHeadSet");
      final int _cursorIndexOfMSingMode = _cursor.getColumnIndexOrThrow("mSingMode");
      final int _cursorIndexOfMPureVoiceTime = _cursor.getColumnIndexOrThrow("mPureVoiceTime");
      final int _cursorIndexOfMPureVoiceBeginTime = _cursor.getColumnIndexOrThrow("mPureVoiceBeginTime");
      final int _cursorIndexOfMPureVoiceEndTime = _cursor.getColumnIndexOrThrow("mPureVoiceEndTime");
      final int _cursorIndexOfMMergedFilePath = _cursor.getColumnIndexOrThrow("mMergedFilePath");
      final int _cursorIndexOfMAccompanyPath = _cursor.getColumnIndexOrThrow("mAccompanyPath");
      final int _cursorIndexOfMOriginPath = _cursor.getColumnIndexOrThrow("mOriginPath");
      final int _cursorIndexOfMLyricPath = _cursor.getColumnIndexOrThrow("mLyricPath");
      final int _cursorIndexOfMAccompanyPcmPath = _cursor.getColumnIndexOrThrow("mAccompanyPcmPath");
      final int _cursorIndexOfMVocalPcmPath = _cursor.getColumnIndexOrThrow("mVocalPcmPath");
      final int _cursorIndexOfRepairAudioPcmPath = _cursor.getColumnIndexOrThrow("repairAudioPcmPath");
      final int _cursorIndexOfMidiPath = _cursor.getColumnIndexOrThrow("midiPath");
      final int _cursorIndexOfAsrModelTemp = _cursor.getColumnIndexOrThrow("asrModelTemp");
      final int _cursorIndexOfMVocalEncodePath = _cursor.getColumnIndexOrThrow("mVocalEncodePath");
      final int _cursorIndexOfMRecorderSampleRate = _cursor.getColumnIndexOrThrow("mRecorderSampleRate");
      final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effectType");
      final int _cursorIndexOfAccompanyVolume = _cursor.getColumnIndexOrThrow("accompanyVolume");
      final int _cursorIndexOfVocalVolume = _cursor.getColumnIndexOrThrow("vocalVolume");
      final int _cursorIndexOfVocalOffset = _cursor.getColumnIndexOrThrow("vocalOffset");
      final int _cursorIndexOfRepairOffset = _cursor.getColumnIndexOrThrow("repairOffset");
      final int _cursorIndexOfMChannels = _cursor.getColumnIndexOrThrow("mChannels");
      final int _cursorIndexOfTraceID = _cursor.getColumnIndexOrThrow("trace_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfRefer = _cursor.getColumnIndexOrThrow("refer");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBgId = _cursor.getColumnIndexOrThrow("bgId");
      final int _cursorIndexOfVocalGain = _cursor.getColumnIndexOrThrow("vocalGain");
      final int _cursorIndexOfBgMoviePath = _cursor.getColumnIndexOrThrow("bgMoviePath");
      final int _cursorIndexOfRecordMode = _cursor.getColumnIndexOrThrow("recordMode");
      final int _cursorIndexOfAccompanyPitchLevel = _cursor.getColumnIndexOrThrow("duetPitchLevel");
      final int _cursorIndexOfMaterialObjPath = _cursor.getColumnIndexOrThrow("materialObjPath");
      final int _cursorIndexOfVocalWavePath = _cursor.getColumnIndexOrThrow("vocalWavePath");
      final int _cursorIndexOfRepairAvailable = _cursor.getColumnIndexOrThrow("repairAvailable");
      final int _cursorIndexOfRepairComplete = _cursor.getColumnIndexOrThrow("repairComplete");
      final int _cursorIndexOfUseRepair = _cursor.getColumnIndexOrThrow("useRepair");
      final int _cursorIndexOfAutoTuneInfo = _cursor.getColumnIndexOrThrow("autoTuneInfo");
      final int _cursorIndexOfStuckPointFilePath = _cursor.getColumnIndexOrThrow("stuckPointFilePath");
      final int _cursorIndexOfIsPublishing = _cursor.getColumnIndexOrThrow("isPublishing");
      final int _cursorIndexOfGallerySelectMediaList = _cursor.getColumnIndexOrThrow("gallerySelectMediaList");
      final int _cursorIndexOfIsRhythmMVMode = _cursor.getColumnIndexOrThrow("isRhythmMVMode");
      final int _cursorIndexOfUserVideoName = _cursor.getColumnIndexOrThrow("userVideoName");
      final int _cursorIndexOfPublishDesc = _cursor.getColumnIndexOrThrow("publishDesc");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("isPrivate");
      final int _cursorIndexOfIsOpenDuet = _cursor.getColumnIndexOrThrow("isOpenDuet");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfAtUserExtra = _cursor.getColumnIndexOrThrow("atUserExtra");
      final int _cursorIndexOfBandBoardPlayPcmPath = _cursor.getColumnIndexOrThrow("bandBoardPlayPcmPath");
      final int _cursorIndexOfBandBoardFilePath = _cursor.getColumnIndexOrThrow("bandBoardFilePath");
      final int _cursorIndexOfJingBandLyricPath = _cursor.getColumnIndexOrThrow("jingBandLyricPath");
      final int _cursorIndexOfMJingBandBackgroundUrl = _cursor.getColumnIndexOrThrow("mJingBandBackgroundUrl");
      final int _cursorIndexOfMJingBandChordVolume = _cursor.getColumnIndexOrThrow("mJingBandChordVolume");
      final int _cursorIndexOfMJingBandAccompanyVolume = _cursor.getColumnIndexOrThrow("mJingBandAccompanyVolume");
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfMJingBandV5LyricEndTime = _cursor.getColumnIndexOrThrow("mJingBandV5LyricEndTime");
      final int _cursorIndexOfMJingBandLyricInfo = _cursor.getColumnIndexOrThrow("mJingBandLyricInfo");
      final WhaleDraft _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch; when
      // it returns true, only that first row is converted.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongCover;
        _tmpSongCover = _cursor.getString(_cursorIndexOfSongCover);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final boolean _tmpMHeadSet;
        final int _tmp;
        // As in the list reads, mHeadSet comes back true for any nonzero stored value.
        _tmp = _cursor.getInt(_cursorIndexOfMHeadSet);
        _tmpMHeadSet = _tmp != 0;
        final int _tmpMSingMode;
        _tmpMSingMode = _cursor.getInt(_cursorIndexOfMSingMode);
        final long _tmpMPureVoiceTime;
        _tmpMPureVoiceTime = _cursor.getLong(_cursorIndexOfMPureVoiceTime);
        final long _tmpMPureVoiceBeginTime;
        _tmpMPureVoiceBeginTime = _cursor.getLong(_cursorIndexOfMPureVoiceBeginTime);
        final long _tmpMPureVoiceEndTime;
        _tmpMPureVoiceEndTime = _cursor.getLong(_cursorIndexOfMPureVoiceEndTime);
        final String _tmpMMergedFilePath;
        _tmpMMergedFilePath = _cursor.getString(_cursorIndexOfMMergedFilePath);
        final String _tmpMAccompanyPath;
        _tmpMAccompanyPath = _cursor.getString(_cursorIndexOfMAccompanyPath);
        final String _tmpMOriginPath;
        _tmpMOriginPath = _cursor.getString(_cursorIndexOfMOriginPath);
        final String _tmpMLyricPath;
        _tmpMLyricPath = _cursor.getString(_cursorIndexOfMLyricPath);
        final String _tmpMAccompanyPcmPath;
        _tmpMAccompanyPcmPath = _cursor.getString(_cursorIndexOfMAccompanyPcmPath);
        final String _tmpMVocalPcmPath;
        _tmpMVocalPcmPath = _cursor.getString(_cursorIndexOfMVocalPcmPath);
        final String _tmpRepairAudioPcmPath;
        _tmpRepairAudioPcmPath = _cursor.getString(_cursorIndexOfRepairAudioPcmPath);
        final String _tmpMidiPath;
        _tmpMidiPath = _cursor.getString(_cursorIndexOfMidiPath);
        final String _tmpAsrModelTemp;
        _tmpAsrModelTemp = _cursor.getString(_cursorIndexOfAsrModelTemp);
        final String _tmpMVocalEncodePath;
        _tmpMVocalEncodePath = _cursor.getString(_cursorIndexOfMVocalEncodePath);
        final int _tmpMRecorderSampleRate;
        _tmpMRecorderSampleRate = _cursor.getInt(_cursorIndexOfMRecorderSampleRate);
        final int _tmpEffectType;
        _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
        final float _tmpAccompanyVolume;
        // Volumes are narrowed from the stored double back to float, matching the bindDouble
        // widening on write.
        _tmpAccompanyVolume = _cursor.getFloat(_cursorIndexOfAccompanyVolume);
        final float _tmpVocalVolume;
        _tmpVocalVolume = _cursor.getFloat(_cursorIndexOfVocalVolume);
        final long _tmpVocalOffset;
        _tmpVocalOffset = _cursor.getLong(_cursorIndexOfVocalOffset);
        final long _tmpRepairOffset;
        _tmpRepairOffset = _cursor.getLong(_cursorIndexOfRepairOffset);
        final int _tmpMChannels;
        _tmpMChannels = _cursor.getInt(_cursorIndexOfMChannels);
        final String _tmpTraceID;
        _tmpTraceID = _cursor.getString(_cursorIndexOfTraceID);
        final String _tmpBucket;
        _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
        final String _tmpRefer;
        _tmpRefer = _cursor.getString(_cursorIndexOfRefer);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpBgId;
        _tmpBgId = _cursor.getLong(_cursorIndexOfBgId);
        final float _tmpVocalGain;
        _tmpVocalGain = _cursor.getFloat(_cursorIndexOfVocalGain);
        final String _tmpBgMoviePath;
        _tmpBgMoviePath = _cursor.getString(_cursorIndexOfBgMoviePath);
        final String _tmpRecordMode;
        _tmpRecordMode = _cursor.getString(_cursorIndexOfRecordMode);
        final int _tmpAccompanyPitchLevel;
        _tmpAccompanyPitchLevel = _cursor.getInt(_cursorIndexOfAccompanyPitchLevel);
        final String _tmpMaterialObjPath;
        _tmpMaterialObjPath = _cursor.getString(_cursorIndexOfMaterialObjPath);
        final String _tmpVocalWavePath;
        _tmpVocalWavePath = _cursor.getString(_cursorIndexOfVocalWavePath);
        final boolean _tmpRepairAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRepairAvailable);
        _tmpRepairAvailable = _tmp_1 != 0;
        final boolean _tmpRepairComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRepairComplete);
        _tmpRepairComplete = _tmp_2 != 0;
        final boolean _tmpUseRepair;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUseRepair);
        _tmpUseRepair = _tmp_3 != 0;
        final String _tmpAutoTuneInfo;
        _tmpAutoTuneInfo = _cursor.getString(_cursorIndexOfAutoTuneInfo);
        final String _tmpStuckPointFilePath;
        _tmpStuckPointFilePath = _cursor.getString(_cursorIndexOfStuckPointFilePath);
        final boolean _tmpIsPublishing;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPublishing);
        _tmpIsPublishing = _tmp_4 != 0;
        final String _tmpGallerySelectMediaList;
        _tmpGallerySelectMediaList = _cursor.getString(_cursorIndexOfGallerySelectMediaList);
        final boolean _tmpIsRhythmMVMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsRhythmMVMode);
        _tmpIsRhythmMVMode = _tmp_5 != 0;
        final String _tmpUserVideoName;
        _tmpUserVideoName = _cursor.getString(_cursorIndexOfUserVideoName);
        final String _tmpPublishDesc;
        _tmpPublishDesc = _cursor.getString(_cursorIndexOfPublishDesc);
        final boolean _tmpIsPrivate;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp_6 != 0;
        final boolean _tmpIsOpenDuet;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsOpenDuet);
        _tmpIsOpenDuet = _tmp_7 != 0;
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpAtUserExtra;
        _tmpAtUserExtra = _cursor.getString(_cursorIndexOfAtUserExtra);
        final String _tmpBandBoardPlayPcmPath;
        _tmpBandBoardPlayPcmPath = _cursor.getString(_cursorIndexOfBandBoardPlayPcmPath);
        final String _tmpBandBoardFilePath;
        _tmpBandBoardFilePath = _cursor.getString(_cursorIndexOfBandBoardFilePath);
        final String _tmpJingBandLyricPath;
        _tmpJingBandLyricPath = _cursor.getString(_cursorIndexOfJingBandLyricPath);
        final String _tmpMJingBandBackgroundUrl;
        _tmpMJingBandBackgroundUrl = _cursor.getString(_cursorIndexOfMJingBandBackgroundUrl);
        final float _tmpMJingBandChordVolume;
        _tmpMJingBandChordVolume = _cursor.getFloat(_cursorIndexOfMJingBandChordVolume);
        final float _tmpMJingBandAccompanyVolume;
        _tmpMJingBandAccompanyVolume = _cursor.getFloat(_cursorIndexOfMJingBandAccompanyVolume);
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        final long _tmpMJingBandV5LyricEndTime;
        _tmpMJingBandV5LyricEndTime = _cursor.getLong(_cursorIndexOfMJingBandV5LyricEndTime);
        final String _tmpMJingBandLyricInfo;
        _tmpMJingBandLyricInfo = _cursor.getString(_cursorIndexOfMJingBandLyricInfo);
        // _result is assigned exactly once on each branch, which its final declaration requires.
        _result = new WhaleDraft(_tmpId,_tmpUuid,_tmpSongId,_tmpSongCover,_tmpSongName,_tmpMHeadSet,_tmpMSingMode,_tmpMPureVoiceTime,_tmpMPureVoiceBeginTime,_tmpMPureVoiceEndTime,_tmpMMergedFilePath,_tmpMAccompanyPath,_tmpMOriginPath,_tmpMLyricPath,_tmpMAccompanyPcmPath,_tmpMVocalPcmPath,_tmpRepairAudioPcmPath,_tmpMidiPath,_tmpAsrModelTemp,_tmpMVocalEncodePath,_tmpMRecorderSampleRate,_tmpEffectType,_tmpAccompanyVolume,_tmpVocalVolume,_tmpVocalOffset,_tmpRepairOffset,_tmpMChannels,_tmpTraceID,_tmpBucket,_tmpRefer,_tmpTime,_tmpBgId,_tmpVocalGain,_tmpBgMoviePath,_tmpRecordMode,_tmpAccompanyPitchLevel,_tmpMaterialObjPath,_tmpVocalWavePath,_tmpRepairAvailable,_tmpRepairComplete,_tmpUseRepair,_tmpAutoTuneInfo,_tmpStuckPointFilePath,_tmpIsPublishing,_tmpGallerySelectMediaList,_tmpIsRhythmMVMode,_tmpUserVideoName,_tmpPublishDesc,_tmpIsPrivate,_tmpIsOpenDuet,_tmpTopic,_tmpAtUserExtra,_tmpBandBoardPlayPcmPath,_tmpBandBoardFilePath,_tmpJingBandLyricPath,_tmpMJingBandBackgroundUrl,_tmpMJingBandChordVolume,_tmpMJingBandAccompanyVolume,_tmpPlayInstId,_tmpGenreId,_tmpMJingBandV5LyricEndTime,_tmpMJingBandLyricInfo);
      } else {
        // No row with this id gives null, not an exception or an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both the found and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * getAll returns every draft in the table regardless of the isPublishing flag, largest time
   * first, loaded fully into memory in one call.
   */
  @Override
  public List<WhaleDraft> getAll() {
    // With no WHERE clause, drafts with either flag value appear, interleaved by time. For a draft
    // at time 50 with flag 1 and one at time 80 with flag 0, the list is the 80 one, then the 50
    // one.
    final String _sql = "SELECT * FROM draft order by time desc";
    // Zero argument slots, because the SQL has no placeholders; nothing is bound before the query
    // runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The whole table is read through one cursor, so memory use grows with the number of drafts.
    final Cursor _cursor = __db.query(_statement);
    try {
      // These are the same 62 column names the other reads use; if any one is missing from the
      // table, this call throws before a single row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongCover = _cursor.getColumnIndexOrThrow("songCover");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfMHeadSet = _cursor.getColumnIndexOrThrow("mHeadSet");
      final int _cursorIndexOfMSingMode = _cursor.getColumnIndexOrThrow("mSingMode");
      final int _cursorIndexOfMPureVoiceTime = _cursor.getColumnIndexOrThrow("mPureVoiceTime");
      final int _cursorIndexOfMPureVoiceBeginTime = _cursor.getColumnIndexOrThrow("mPureVoiceBeginTime");
      final int _cursorIndexOfMPureVoiceEndTime = _cursor.getColumnIndexOrThrow("mPureVoiceEndTime");
      final int _cursorIndexOfMMergedFilePath = _cursor.getColumnIndexOrThrow("mMergedFilePath");
      final int _cursorIndexOfMAccompanyPath = _cursor.getColumnIndexOrThrow("mAccompanyPath");
      final int _cursorIndexOfMOriginPath = _cursor.getColumnIndexOrThrow("mOriginPath");
      final int _cursorIndexOfMLyricPath = _cursor.getColumnIndexOrThrow("mLyricPath");
      final int _cursorIndexOfMAccompanyPcmPath = _cursor.getColumnIndexOrThrow("mAccompanyPcmPath");
      final int _cursorIndexOfMVocalPcmPath = _cursor.getColumnIndexOrThrow("mVocalPcmPath");
      final int _cursorIndexOfRepairAudioPcmPath = _cursor.getColumnIndexOrThrow("repairAudioPcmPath");
      final int _cursorIndexOfMidiPath = _cursor.getColumnIndexOrThrow("midiPath");
      final int _cursorIndexOfAsrModelTemp = _cursor.getColumnIndexOrThrow("asrModelTemp");
      final int _cursorIndexOfMVocalEncodePath = _cursor.getColumnIndexOrThrow("mVocalEncodePath");
      final int _cursorIndexOfMRecorderSampleRate = _cursor.getColumnIndexOrThrow("mRecorderSampleRate");
      final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effectType");
      final int _cursorIndexOfAccompanyVolume = _cursor.getColumnIndexOrThrow("accompanyVolume");
      final int _cursorIndexOfVocalVolume = _cursor.getColumnIndexOrThrow("vocalVolume");
      final int _cursorIndexOfVocalOffset = _cursor.getColumnIndexOrThrow("vocalOffset");
      final int _cursorIndexOfRepairOffset = _cursor.getColumnIndexOrThrow("repairOffset");
      final int _cursorIndexOfMChannels = _cursor.getColumnIndexOrThrow("mChannels");
      final int _cursorIndexOfTraceID = _cursor.getColumnIndexOrThrow("trace_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfRefer = _cursor.getColumnIndexOrThrow("refer");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBgId = _cursor.getColumnIndexOrThrow("bgId");
      final int _cursorIndexOfVocalGain = _cursor.getColumnIndexOrThrow("vocalGain");
      final int _cursorIndexOfBgMoviePath = _cursor.getColumnIndexOrThrow("bgMoviePath");
      final int _cursorIndexOfRecordMode = _cursor.getColumnIndexOrThrow("recordMode");
      final int _cursorIndexOfAccompanyPitchLevel = _cursor.getColumnIndexOrThrow("duetPitchLevel");
      final int _cursorIndexOfMaterialObjPath = _cursor.getColumnIndexOrThrow("materialObjPath");
      final int _cursorIndexOfVocalWavePath = _cursor.getColumnIndexOrThrow("vocalWavePath");
      final int _cursorIndexOfRepairAvailable = _cursor.getColumnIndexOrThrow("repairAvailable");
      final int _cursorIndexOfRepairComplete = _cursor.getColumnIndexOrThrow("repairComplete");
      final int _cursorIndexOfUseRepair = _cursor.getColumnIndexOrThrow("useRepair");
      final int _cursorIndexOfAutoTuneInfo = _cursor.getColumnIndexOrThrow("autoTuneInfo");
      final int _cursorIndexOfStuckPointFilePath = _cursor.getColumnIndexOrThrow("stuckPointFilePath");
      final int _cursorIndexOfIsPublishing = _cursor.getColumnIndexOrThrow("isPublishing");
      final int _cursorIndexOfGallerySelectMediaList = _cursor.getColumnIndexOrThrow("gallerySelectMediaList");
      final int _cursorIndexOfIsRhythmMVMode = _cursor.getColumnIndexOrThrow("isRhythmMVMode");
      final int _cursorIndexOfUserVideoName = _cursor.getColumnIndexOrThrow("userVideoName");
      final int _cursorIndexOfPublishDesc = _cursor.getColumnIndexOrThrow("publishDesc");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("isPrivate");
      final int _cursorIndexOfIsOpenDuet = _cursor.getColumnIndexOrThrow("isOpenDuet");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfAtUserExtra = _cursor.getColumnIndexOrThrow("atUserExtra");
      final int _cursorIndexOfBandBoardPlayPcmPath = _cursor.getColumnIndexOrThrow("bandBoardPlayPcmPath");
      final int _cursorIndexOfBandBoardFilePath = _cursor.getColumnIndexOrThrow("bandBoardFilePath");
      final int _cursorIndexOfJingBandLyricPath = _cursor.getColumnIndexOrThrow("jingBandLyricPath");
      final int _cursorIndexOfMJingBandBackgroundUrl = _cursor.getColumnIndexOrThrow("mJingBandBackgroundUrl");
      final int _cursorIndexOfMJingBandChordVolume = _cursor.getColumnIndexOrThrow("mJingBandChordVolume");
      final int _cursorIndexOfMJingBandAccompanyVolume = _cursor.getColumnIndexOrThrow("mJingBandAccompanyVolume");
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfMJingBandV5LyricEndTime = _cursor.getColumnIndexOrThrow("mJingBandV5LyricEndTime");
      final int _cursorIndexOfMJingBandLyricInfo = _cursor.getColumnIndexOrThrow("mJingBandLyricInfo");
      // An empty table gives a count of 0, an empty ArrayList, and a return of that empty list.
      final List<WhaleDraft> _result = new ArrayList<WhaleDraft>(_cursor.getCount());
      // Rows are appended in cursor order, so the returned list keeps the SQL's largest-time-first
      // order.
      while(_cursor.moveToNext()) {
        final WhaleDraft _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongCover;
        _tmpSongCover = _cursor.getString(_cursorIndexOfSongCover);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final boolean _tmpMHeadSet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMHeadSet);
        _tmpMHeadSet = _tmp != 0;
        final int _tmpMSingMode;
        _tmpMSingMode = _cursor.getInt(_cursorIndexOfMSingMode);
        final long _tmpMPureVoiceTime;
        _tmpMPureVoiceTime = _cursor.getLong(_cursorIndexOfMPureVoiceTime);
        final long _tmpMPureVoiceBeginTime;
        _tmpMPureVoiceBeginTime = _cursor.getLong(_cursorIndexOfMPureVoiceBeginTime);
        final long _tmpMPureVoiceEndTime;
        _tmpMPureVoiceEndTime = _cursor.getLong(_cursorIndexOfMPureVoiceEndTime);
        final String _tmpMMergedFilePath;
        _tmpMMergedFilePath = _cursor.getString(_cursorIndexOfMMergedFilePath);
        final String _tmpMAccompanyPath;
        _tmpMAccompanyPath = _cursor.getString(_cursorIndexOfMAccompanyPath);
        final String _tmpMOriginPath;
        _tmpMOriginPath = _cursor.getString(_cursorIndexOfMOriginPath);
        final String _tmpMLyricPath;
        _tmpMLyricPath = _cursor.getString(_cursorIndexOfMLyricPath);
        final String _tmpMAccompanyPcmPath;
        _tmpMAccompanyPcmPath = _cursor.getString(_cursorIndexOfMAccompanyPcmPath);
        final String _tmpMVocalPcmPath;
        _tmpMVocalPcmPath = _cursor.getString(_cursorIndexOfMVocalPcmPath);
        final String _tmpRepairAudioPcmPath;
        _tmpRepairAudioPcmPath = _cursor.getString(_cursorIndexOfRepairAudioPcmPath);
        final String _tmpMidiPath;
        _tmpMidiPath = _cursor.getString(_cursorIndexOfMidiPath);
        final String _tmpAsrModelTemp;
        _tmpAsrModelTemp = _cursor.getString(_cursorIndexOfAsrModelTemp);
        final String _tmpMVocalEncodePath;
        _tmpMVocalEncodePath = _cursor.getString(_cursorIndexOfMVocalEncodePath);
        final int _tmpMRecorderSampleRate;
        _tmpMRecorderSampleRate = _cursor.getInt(_cursorIndexOfMRecorderSampleRate);
        final int _tmpEffectType;
        _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
        final float _tmpAccompanyVolume;
        _tmpAccompanyVolume = _cursor.getFloat(_cursorIndexOfAccompanyVolume);
        final float _tmpVocalVolume;
        _tmpVocalVolume = _cursor.getFloat(_cursorIndexOfVocalVolume);
        final long _tmpVocalOffset;
        _tmpVocalOffset = _cursor.getLong(_cursorIndexOfVocalOffset);
        final long _tmpRepairOffset;
        _tmpRepairOffset = _cursor.getLong(_cursorIndexOfRepairOffset);
        final int _tmpMChannels;
        _tmpMChannels = _cursor.getInt(_cursorIndexOfMChannels);
        final String _tmpTraceID;
        _tmpTraceID = _cursor.getString(_cursorIndexOfTraceID);
        final String _tmpBucket;
        _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
        final String _tmpRefer;
        _tmpRefer = _cursor.getString(_cursorIndexOfRefer);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpBgId;
        _tmpBgId = _cursor.getLong(_cursorIndexOfBgId);
        final float _tmpVocalGain;
        _tmpVocalGain = _cursor.getFloat(_cursorIndexOfVocalGain);
        final String _tmpBgMoviePath;
        _tmpBgMoviePath = _cursor.getString(_cursorIndexOfBgMoviePath);
        final String _tmpRecordMode;
        _tmpRecordMode = _cursor.getString(_cursorIndexOfRecordMode);
        final int _tmpAccompanyPitchLevel;
        _tmpAccompanyPitchLevel = _cursor.getInt(_cursorIndexOfAccompanyPitchLevel);
        final String _tmpMaterialObjPath;
        _tmpMaterialObjPath = _cursor.getString(_cursorIndexOfMaterialObjPath);
        final String _tmpVocalWavePath;
        _tmpVocalWavePath = _cursor.getString(_cursorIndexOfVocalWavePath);
        final boolean _tmpRepairAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRepairAvailable);
        _tmpRepairAvailable = _tmp_1 != 0;
        final boolean _tmpRepairComplete;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRepairComplete);
        _tmpRepairComplete = _tmp_2 != 0;
        final boolean _tmpUseRepair;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUseRepair);
        _tmpUseRepair = _tmp_3 != 0;
        final String _tmpAutoTuneInfo;
        _tmpAutoTuneInfo = _cursor.getString(_cursorIndexOfAutoTuneInfo);
        final String _tmpStuckPointFilePath;
        _tmpStuckPointFilePath = _cursor.getString(_cursorIndexOfStuckPointFilePath);
        final boolean _tmpIsPublishing;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPublishing);
        _tmpIsPublishing = _tmp_4 != 0;
        final String _tmpGallerySelectMediaList;
        _tmpGallerySelectMediaList = _cursor.getString(_cursorIndexOfGallerySelectMediaList);
        final boolean _tmpIsRhythmMVMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsRhythmMVMode);
        _tmpIsRhythmMVMode = _tmp_5 != 0;
        final String _tmpUserVideoName;
        _tmpUserVideoName = _cursor.getString(_cursorIndexOfUserVideoName);
        final String _tmpPublishDesc;
        _tmpPublishDesc = _cursor.getString(_cursorIndexOfPublishDesc);
        final boolean _tmpIsPrivate;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPrivate);
        _tmpIsPrivate = _tmp_6 != 0;
        final boolean _tmpIsOpenDuet;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsOpenDuet);
        _tmpIsOpenDuet = _tmp_7 != 0;
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpAtUserExtra;
        _tmpAtUserExtra = _cursor.getString(_cursorIndexOfAtUserExtra);
        final String _tmpBandBoardPlayPcmPath;
        _tmpBandBoardPlayPcmPath = _cursor.getString(_cursorIndexOfBandBoardPlayPcmPath);
        final String _tmpBandBoardFilePath;
        _tmpBandBoardFilePath = _cursor.getString(_cursorIndexOfBandBoardFilePath);
        final String _tmpJingBandLyricPath;
        _tmpJingBandLyricPath = _cursor.getString(_cursorIndexOfJingBandLyricPath);
        final String _tmpMJingBandBackgroundUrl;
        _tmpMJingBandBackgroundUrl = _cursor.getString(_cursorIndexOfMJingBandBackgroundUrl);
        final float _tmpMJingBandChordVolume;
        _tmpMJingBandChordVolume = _cursor.getFloat(_cursorIndexOfMJingBandChordVolume);
        final float _tmpMJingBandAccompanyVolume;
        _tmpMJingBandAccompanyVolume = _cursor.getFloat(_cursorIndexOfMJingBandAccompanyVolume);
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        final long _tmpMJingBandV5LyricEndTime;
        _tmpMJingBandV5LyricEndTime = _cursor.getLong(_cursorIndexOfMJingBandV5LyricEndTime);
        final String _tmpMJingBandLyricInfo;
        _tmpMJingBandLyricInfo = _cursor.getString(_cursorIndexOfMJingBandLyricInfo);
        // Builds the draft for this row. A value of the wrong type at a position fails
        // compilation, but two same-typed arguments in swapped order would not be caught.
        _item = new WhaleDraft(_tmpId,_tmpUuid,_tmpSongId,_tmpSongCover,_tmpSongName,_tmpMHeadSet,_tmpMSingMode,_tmpMPureVoiceTime,_tmpMPureVoiceBeginTime,_tmpMPureVoiceEndTime,_tmpMMergedFilePath,_tmpMAccompanyPath,_tmpMOriginPath,_tmpMLyricPath,_tmpMAccompanyPcmPath,_tmpMVocalPcmPath,_tmpRepairAudioPcmPath,_tmpMidiPath,_tmpAsrModelTemp,_tmpMVocalEncodePath,_tmpMRecorderSampleRate,_tmpEffectType,_tmpAccompanyVolume,_tmpVocalVolume,_tmpVocalOffset,_tmpRepairOffset,_tmpMChannels,_tmpTraceID,_tmpBucket,_tmpRefer,_tmpTime,_tmpBgId,_tmpVocalGain,_tmpBgMoviePath,_tmpRecordMode,_tmpAccompanyPitchLevel,_tmpMaterialObjPath,_tmpVocalWavePath,_tmpRepairAvailable,_tmpRepairComplete,_tmpUseRepair,_tmpAutoTuneInfo,_tmpStuckPointFilePath,_tmpIsPublishing,_tmpGallerySelectMediaList,_tmpIsRhythmMVMode,_tmpUserVideoName,_tmpPublishDesc,_tmpIsPrivate,_tmpIsOpenDuet,_tmpTopic,_tmpAtUserExtra,_tmpBandBoardPlayPcmPath,_tmpBandBoardFilePath,_tmpJingBandLyricPath,_tmpMJingBandBackgroundUrl,_tmpMJingBandChordVolume,_tmpMJingBandAccompanyVolume,_tmpPlayInstId,_tmpGenreId,_tmpMJingBandV5LyricEndTime,_tmpMJingBandLyricInfo);
        _result.add(_item);
      }
      // The returned list is a fresh ArrayList on every call, and this object keeps no reference
      // to it.
      return _result;
    } finally {
      // finally closes the cursor and releases the query whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
