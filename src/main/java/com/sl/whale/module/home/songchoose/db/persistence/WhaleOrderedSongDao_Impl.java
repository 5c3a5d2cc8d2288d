/*
 * Stores song records in the SQLite table orderedsong through Room and maps rows back into
 * WhaleOrderedSong objects. Writes go through two adapters built in the constructor: insert binds
 * all 23 columns into an INSERT OR REPLACE statement, and delete binds only the id. The three read
 * methods each acquire a pooled query and map every column by name to a constructor argument. They
 * then close the cursor and release the query in finally. The genre list is the only field that
 * passes through the shared converter, as text on the way in and back to a list on the way out.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the unchecked warnings that come from the raw adapter field types below, which hold
 * typed anonymous instances without generics.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class WhaleOrderedSongDao_Impl implements WhaleOrderedSongDao {
  // Database that every statement and query runs against; it also owns the transactions opened by
  // insert and delete.
  private final RoomDatabase __db;
  // Built once in the constructor and reused by each insert call.
  private final EntityInsertionAdapter __insertionAdapterOfWhaleOrderedSong;
  // Built once in the constructor and reused by each delete call; it matches rows by id.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWhaleOrderedSong;

  // One converter is shared by the insert binding and all three readers, so a genre list written
  // by insert is read back through the matching pair of conversions.
  private final JingBandEasyConverters __jingBandEasyConverters = new JingBandEasyConverters();

  // The constructor only builds the two adapters around the given database; statements are
  // executed by the methods below.
  public WhaleOrderedSongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and describes how one WhaleOrderedSong fills its
    // placeholders; insert relies on both.
    this.__insertionAdapterOfWhaleOrderedSong = new EntityInsertionAdapter<WhaleOrderedSong>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: id is placeholder 1
        // and whaleBandGuideUrl is 23, so adding or moving a column means renumbering every later
        // bind call. OR REPLACE makes an insert that conflicts with a unique constraint overwrite
        // the existing row instead of failing.
        return "INSERT OR REPLACE INTO `orderedsong`(`id`,`cover_url`,`title`,`artist`,`autoTuneOneAvailable`,`beautify_flag`,`time`,`lyricStartTime`,`lyricEndTime`,`lyricStartLine`,`duration`,`hotStartTime`,`hotEndTime`,`uploaderName`,`bkgID`,`material_version`,`midi_json`,`asr_graph`,`isWhaleBandAvailable`,`genreList`,`whaleBandLyricTrc`,`whaleBandSongResource`,`whaleBandGuideUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhaleOrderedSong value) {
        // Numeric fields are bound directly with bindLong; only reference-typed values need a null
        // check, so that a missing value is stored as SQL NULL through bindNull.
        stmt.bindLong(1, value.getId());
        // Each nullable string follows the same pattern: bindNull when the getter returns null,
        // otherwise bindString at the same index.
        if (value.getCover_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover_url());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getArtist());
        }
        // Numeric getters are bound through bindLong whatever their Java width; placeholders 5
        // through 13 carry flags and times in the column order of the query.
        stmt.bindLong(5, value.getAutoTuneOneAvailable());
        stmt.bindLong(6, value.getBeautify_flag());
        stmt.bindLong(7, value.getTime());
        stmt.bindLong(8, value.getLyricStartTime());
        stmt.bindLong(9, value.getLyricEndTime());
        stmt.bindLong(10, value.getLyricStartLine());
        stmt.bindLong(11, value.getDuration());
        stmt.bindLong(12, value.getHotStartTime());
        stmt.bindLong(13, value.getHotEndTime());
        if (value.getUploaderName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUploaderName());
        }
        // bkgID and material_version sit between the string columns uploaderName and midi_json, so
        // their indices 15 and 16 must stay aligned with the column list.
        stmt.bindLong(15, value.getBkgID());
        stmt.bindLong(16, value.getMaterial_version());
        if (value.getMidi_json() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMidi_json());
        }
        if (value.getAsr_graph() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAsr_graph());
        }
        // isWhaleBandAvailable is stored as a number through bindLong and read back with getInt by
        // the query methods.
        stmt.bindLong(19, value.isWhaleBandAvailable());
        // The genre list has no SQL column type of its own, so the converter turns it into a
        // string for the genreList column; the readers reverse this with stringToObject.
        final String _tmp = __jingBandEasyConverters.objectToString(value.getEasyGenreList());
        // The converter's output is checked, not the list itself, so whatever string or null
        // objectToString returns is exactly what lands in placeholder 20.
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp);
        }
        if (value.getWhaleBandLyricTrc() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWhaleBandLyricTrc());
        }
        if (value.getWhaleBandSongResource() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getWhaleBandSongResource());
        }
        if (value.getWhaleBandGuideUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWhaleBandGuideUrl());
        }
      }
    };
    // This adapter instance's SQL is a DELETE keyed on id, so only the id of the passed song
    // matters.
    this.__deletionAdapterOfWhaleOrderedSong = new EntityDeletionOrUpdateAdapter<WhaleOrderedSong>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone and ignores the other fields of the passed song, so a song
        // object carrying only the right id removes the full stored row.
        return "DELETE FROM `orderedsong` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhaleOrderedSong value) {
        // The delete statement has only one placeholder, so the id is the single bound value.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(WhaleOrderedSong orderedSong) {
    // The insert runs inside an explicit transaction, so the write commits only if
    // insertAndReturnId returns normally.
    __db.beginTransaction();
    try {
      // The result is the row id SQLite reports for the written row, or -1 if SQLite reports that
      // no row was inserted.
      long _result = __insertionAdapterOfWhaleOrderedSong.insertAndReturnId(orderedSong);
      // Marking success before endTransaction is what makes the write commit. If insertAndReturnId
      // throws, this line is skipped and endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the normal and the exception path, so the transaction opened above is closed
      // either way.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(WhaleOrderedSong orderedSong) {
    // The counter starts at zero, so a song with no matching row returns 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle executes the DELETE for this one song and returns how many rows it affected. For
      // example, an id absent from the table adds 0.
      _total +=__deletionAdapterOfWhaleOrderedSong.handle(orderedSong);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WhaleOrderedSong> getOrderedSongByPage(int pageIndex, int pageSize) {
    // SQLite reads "limit ?, ?" as offset then count, so pageIndex is bound as the number of rows
    // skipped and pageSize as the most rows returned. For example, pageIndex 20 and pageSize 10
    // skip the 20 newest rows by time and return at most the next 10.
    final String _sql = "SELECT * FROM orderedsong order by time desc limit ? , ?";
    // acquire takes the placeholder count, 2 here, and may hand back a pooled query object; this
    // is why release in finally must run once the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is the offset.
    _statement.bindLong(_argIndex, pageIndex);
    _argIndex = 2;
    // Placeholder 2 is the row limit; in SQLite a negative limit means no upper bound.
    _statement.bindLong(_argIndex, pageSize);
    // Reads run without a transaction; the cursor must be closed in finally even if mapping a row
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of these columns, so a column rename must be mirrored in each of
      // the three readers.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfAutoTuneOneAvailable = _cursor.getColumnIndexOrThrow("autoTuneOneAvailable");
      final int _cursorIndexOfBeautifyFlag = _cursor.getColumnIndexOrThrow("beautify_flag");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfLyricStartTime = _cursor.getColumnIndexOrThrow("lyricStartTime");
      final int _cursorIndexOfLyricEndTime = _cursor.getColumnIndexOrThrow("lyricEndTime");
      final int _cursorIndexOfLyricStartLine = _cursor.getColumnIndexOrThrow("lyricStartLine");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfHotStartTime = _cursor.getColumnIndexOrThrow("hotStartTime");
      final int _cursorIndexOfHotEndTime = _cursor.getColumnIndexOrThrow("hotEndTime");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploaderName");
      final int _cursorIndexOfBkgID = _cursor.getColumnIndexOrThrow("bkgID");
      final int _cursorIndexOfMaterialVersion = _cursor.getColumnIndexOrThrow("material_version");
      final int _cursorIndexOfMidiJson = _cursor.getColumnIndexOrThrow("midi_json");
      final int _cursorIndexOfAsrGraph = _cursor.getColumnIndexOrThrow("asr_graph");
      final int _cursorIndexOfWhaleBandAvailable = _cursor.getColumnIndexOrThrow("isWhaleBandAvailable");
      final int _cursorIndexOfEasyGenreList = _cursor.getColumnIndexOrThrow("genreList");
      final int _cursorIndexOfWhaleBandLyricTrc = _cursor.getColumnIndexOrThrow("whaleBandLyricTrc");
      final int _cursorIndexOfWhaleBandSongResource = _cursor.getColumnIndexOrThrow("whaleBandSongResource");
      final int _cursorIndexOfWhaleBandGuideUrl = _cursor.getColumnIndexOrThrow("whaleBandGuideUrl");
      // The list is presized to the cursor's row count, and an empty table yields an empty list
      // rather than null.
      final List<WhaleOrderedSong> _result = new ArrayList<WhaleOrderedSong>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once, in the time desc
      // order given by the query.
      while(_cursor.moveToNext()) {
        final WhaleOrderedSong _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCover_url;
        _tmpCover_url = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final int _tmpAutoTuneOneAvailable;
        // Some columns are read with getInt and others with getLong; the getter chosen must match
        // the matching WhaleOrderedSong constructor parameter.
        _tmpAutoTuneOneAvailable = _cursor.getInt(_cursorIndexOfAutoTuneOneAvailable);
        final long _tmpBeautify_flag;
        _tmpBeautify_flag = _cursor.getLong(_cursorIndexOfBeautifyFlag);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpLyricStartTime;
        _tmpLyricStartTime = _cursor.getInt(_cursorIndexOfLyricStartTime);
        final int _tmpLyricEndTime;
        _tmpLyricEndTime = _cursor.getInt(_cursorIndexOfLyricEndTime);
        final int _tmpLyricStartLine;
        _tmpLyricStartLine = _cursor.getInt(_cursorIndexOfLyricStartLine);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpHotStartTime;
        _tmpHotStartTime = _cursor.getLong(_cursorIndexOfHotStartTime);
        final long _tmpHotEndTime;
        _tmpHotEndTime = _cursor.getLong(_cursorIndexOfHotEndTime);
        final String _tmpUploaderName;
        _tmpUploaderName = _cursor.getString(_cursorIndexOfUploaderName);
        final long _tmpBkgID;
        _tmpBkgID = _cursor.getLong(_cursorIndexOfBkgID);
        final long _tmpMaterial_version;
        _tmpMaterial_version = _cursor.getLong(_cursorIndexOfMaterialVersion);
        final String _tmpMidi_json;
        _tmpMidi_json = _cursor.getString(_cursorIndexOfMidiJson);
        final String _tmpAsr_graph;
        _tmpAsr_graph = _cursor.getString(_cursorIndexOfAsrGraph);
        final int _tmpWhaleBandAvailable;
        _tmpWhaleBandAvailable = _cursor.getInt(_cursorIndexOfWhaleBandAvailable);
        final List<JingEasyGenreModel> _tmpEasyGenreList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEasyGenreList);
        // The genreList text is turned back into a list by the same converter instance used when
        // binding, so whatever the converter does with a null column applies here too.
        _tmpEasyGenreList = __jingBandEasyConverters.stringToObject(_tmp);
        final String _tmpWhaleBandLyricTrc;
        _tmpWhaleBandLyricTrc = _cursor.getString(_cursorIndexOfWhaleBandLyricTrc);
        final String _tmpWhaleBandSongResource;
        _tmpWhaleBandSongResource = _cursor.getString(_cursorIndexOfWhaleBandSongResource);
        final String _tmpWhaleBandGuideUrl;
        _tmpWhaleBandGuideUrl = _cursor.getString(_cursorIndexOfWhaleBandGuideUrl);
        // Arguments are passed by position in the same order as the insert's column list, so this
        // constructor call and the bind method must be changed together.
        _item = new WhaleOrderedSong(_tmpId,_tmpCover_url,_tmpTitle,_tmpArtist,_tmpAutoTuneOneAvailable,_tmpBeautify_flag,_tmpTime,_tmpLyricStartTime,_tmpLyricEndTime,_tmpLyricStartLine,_tmpDuration,_tmpHotStartTime,_tmpHotEndTime,_tmpUploaderName,_tmpBkgID,_tmpMaterial_version,_tmpMidi_json,_tmpAsr_graph,_tmpWhaleBandAvailable,_tmpEasyGenreList,_tmpWhaleBandLyricTrc,_tmpWhaleBandSongResource,_tmpWhaleBandGuideUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the return path and the
      // exception path.
      _cursor.close();
      // Returns the query object to Room's pool, so _statement must not be used after this line.
      _statement.release();
    }
  }

  @Override
  public WhaleOrderedSong getOrderedSongById(long id) {
    // Looks up at most one song, with the id passed through the single placeholder.
    final String _sql = "select * from orderedsong where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfAutoTuneOneAvailable = _cursor.getColumnIndexOrThrow("autoTuneOneAvailable");
      final int _cursorIndexOfBeautifyFlag = _cursor.getColumnIndexOrThrow("beautify_flag");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfLyricStartTime = _cursor.getColumnIndexOrThrow("lyricStartTime");
      final int _cursorIndexOfLyricEndTime = _cursor.getColumnIndexOrThrow("lyricEndTime");
      final int _cursorIndexOfLyricStartLine = _cursor.getColumnIndexOrThrow("lyricStartLine");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfHotStartTime = _cursor.getColumnIndexOrThrow("hotStartTime");
      final int _cursorIndexOfHotEndTime = _cursor.getColumnIndexOrThrow("hotEndTime");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploaderName");
      final int _cursorIndexOfBkgID = _cursor.getColumnIndexOrThrow("bkgID");
      final int _cursorIndexOfMaterialVersion = _cursor.getColumnIndexOrThrow("material_version");
      final int _cursorIndexOfMidiJson = _cursor.getColumnIndexOrThrow("midi_json");
      final int _cursorIndexOfAsrGraph = _cursor.getColumnIndexOrThrow("asr_graph");
      final int _cursorIndexOfWhaleBandAvailable = _cursor.getColumnIndexOrThrow("isWhaleBandAvailable");
      final int _cursorIndexOfEasyGenreList = _cursor.getColumnIndexOrThrow("genreList");
      final int _cursorIndexOfWhaleBandLyricTrc = _cursor.getColumnIndexOrThrow("whaleBandLyricTrc");
      final int _cursorIndexOfWhaleBandSongResource = _cursor.getColumnIndexOrThrow("whaleBandSongResource");
      final int _cursorIndexOfWhaleBandGuideUrl = _cursor.getColumnIndexOrThrow("whaleBandGuideUrl");
      final WhaleOrderedSong _result;
      // Only the first row is mapped; any further rows with the same id are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCover_url;
        _tmpCover_url = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final int _tmpAutoTuneOneAvailable;
        _tmpAutoTuneOneAvailable = _cursor.getInt(_cursorIndexOfAutoTuneOneAvailable);
        final long _tmpBeautify_flag;
        _tmpBeautify_flag = _cursor.getLong(_cursorIndexOfBeautifyFlag);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpLyricStartTime;
        _tmpLyricStartTime = _cursor.getInt(_cursorIndexOfLyricStartTime);
        final int _tmpLyricEndTime;
        _tmpLyricEndTime = _cursor.getInt(_cursorIndexOfLyricEndTime);
        final int _tmpLyricStartLine;
        _tmpLyricStartLine = _cursor.getInt(_cursorIndexOfLyricStartLine);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpHotStartTime;
        _tmpHotStartTime = _cursor.getLong(_cursorIndexOfHotStartTime);
        final long _tmpHotEndTime;
        _tmpHotEndTime = _cursor.getLong(_cursorIndexOfHotEndTime);
        final String _tmpUploaderName;
        _tmpUploaderName = _cursor.getString(_cursorIndexOfUploaderName);
        final long _tmpBkgID;
        _tmpBkgID = _cursor.getLong(_cursorIndexOfBkgID);
        final long _tmpMaterial_version;
        _tmpMaterial_version = _cursor.getLong(_cursorIndexOfMaterialVersion);
        final String _tmpMidi_json;
        _tmpMidi_json = _cursor.getString(_cursorIndexOfMidiJson);
        final String _tmpAsr_graph;
        _tmpAsr_graph = _cursor.getString(_cursorIndexOfAsrGraph);
        final int _tmpWhaleBandAvailable;
        _tmpWhaleBandAvailable = _cursor.getInt(_cursorIndexOfWhaleBandAvailable);
        final List<JingEasyGenreModel> _tmpEasyGenreList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEasyGenreList);
        _tmpEasyGenreList = __jingBandEasyConverters.stringToObject(_tmp);
        final String _tmpWhaleBandLyricTrc;
        _tmpWhaleBandLyricTrc = _cursor.getString(_cursorIndexOfWhaleBandLyricTrc);
        final String _tmpWhaleBandSongResource;
        _tmpWhaleBandSongResource = _cursor.getString(_cursorIndexOfWhaleBandSongResource);
        final String _tmpWhaleBandGuideUrl;
        _tmpWhaleBandGuideUrl = _cursor.getString(_cursorIndexOfWhaleBandGuideUrl);
        _result = new WhaleOrderedSong(_tmpId,_tmpCover_url,_tmpTitle,_tmpArtist,_tmpAutoTuneOneAvailable,_tmpBeautify_flag,_tmpTime,_tmpLyricStartTime,_tmpLyricEndTime,_tmpLyricStartLine,_tmpDuration,_tmpHotStartTime,_tmpHotEndTime,_tmpUploaderName,_tmpBkgID,_tmpMaterial_version,_tmpMidi_json,_tmpAsr_graph,_tmpWhaleBandAvailable,_tmpEasyGenreList,_tmpWhaleBandLyricTrc,_tmpWhaleBandSongResource,_tmpWhaleBandGuideUrl);
      } else {
        // With no matching row the method returns null rather than throwing, so callers must check
        // the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WhaleOrderedSong> getAll() {
    // Uses the same mapping as the paged query but with no limit, so every row is loaded into
    // memory at once, newest time first.
    final String _sql = "SELECT * FROM orderedsong order by time desc";
    // The SQL has no placeholders, so the count is zero and nothing is bound before querying.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfAutoTuneOneAvailable = _cursor.getColumnIndexOrThrow("autoTuneOneAvailable");
      final int _cursorIndexOfBeautifyFlag = _cursor.getColumnIndexOrThrow("beautify_flag");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfLyricStartTime = _cursor.getColumnIndexOrThrow("lyricStartTime");
      final int _cursorIndexOfLyricEndTime = _cursor.getColumnIndexOrThrow("lyricEndTime");
      final int _cursorIndexOfLyricStartLine = _cursor.getColumnIndexOrThrow("lyricStartLine");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfHotStartTime = _cursor.getColumnIndexOrThrow("hotStartTime");
      final int _cursorIndexOfHotEndTime = _cursor.getColumnIndexOrThrow("hotEndTime");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploaderName");
      final int _cursorIndexOfBkgID = _cursor.getColumnIndexOrThrow("bkgID");
      final int _cursorIndexOfMaterialVersion = _cursor.getColumnIndexOrThrow("material_version");
      final int _cursorIndexOfMidiJson = _cursor.getColumnIndexOrThrow("midi_json");
      final int _cursorIndexOfAsrGraph = _cursor.getColumnIndexOrThrow("asr_graph");
      final int _cursorIndexOfWhaleBandAvailable = _cursor.getColumnIndexOrThrow("isWhaleBandAvailable");
      final int _cursorIndexOfEasyGenreList = _cursor.getColumnIndexOrThrow("genreList");
      final int _cursorIndexOfWhaleBandLyricTrc = _cursor.getColumnIndexOrThrow("whaleBandLyricTrc");
      final int _cursorIndexOfWhaleBandSongResource = _cursor.getColumnIndexOrThrow("whaleBandSongResource");
      final int _cursorIndexOfWhaleBandGuideUrl = _cursor.getColumnIndexOrThrow("whaleBandGuideUrl");
      // The full row count sizes the list up front.
      final List<WhaleOrderedSong> _result = new ArrayList<WhaleOrderedSong>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhaleOrderedSong _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCover_url;
        _tmpCover_url = _cursor.getString(_cursorIndexOfCoverUrl);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final int _tmpAutoTuneOneAvailable;
        _tmpAutoTuneOneAvailable = _cursor.getInt(_cursorIndexOfAutoTuneOneAvailable);
        final long _tmpBeautify_flag;
        _tmpBeautify_flag = _cursor.getLong(_cursorIndexOfBeautifyFlag);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpLyricStartTime;
        _tmpLyricStartTime = _cursor.getInt(_cursorIndexOfLyricStartTime);
        final int _tmpLyricEndTime;
        _tmpLyricEndTime = _cursor.getInt(_cursorIndexOfLyricEndTime);
        final int _tmpLyricStartLine;
        _tmpLyricStartLine = _cursor.getInt(_cursorIndexOfLyricStartLine);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpHotStartTime;
        _tmpHotStartTime = _cursor.getLong(_cursorIndexOfHotStartTime);
        final long _tmpHotEndTime;
        _tmpHotEndTime = _cursor.getLong(_cursorIndexOfHotEndTime);
        final String _tmpUploaderName;
        _tmpUploaderName = _cursor.getString(_cursorIndexOfUploaderName);
        final long _tmpBkgID;
        _tmpBkgID = _cursor.getLong(_cursorIndexOfBkgID);
        final long _tmpMaterial_version;
        _tmpMaterial_version = _cursor.getLong(_cursorIndexOfMaterialVersion);
        final String _tmpMidi_json;
        _tmpMidi_json = _cursor.getString(_cursorIndexOfMidiJson);
        final String _tmpAsr_graph;
        _tmpAsr_graph = _cursor.getString(_cursorIndexOfAsrGraph);
        final int _tmpWhaleBandAvailable;
        _tmpWhaleBandAvailable = _cursor.getInt(_cursorIndexOfWhaleBandAvailable);
        final List<JingEasyGenreModel> _tmpEasyGenreList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEasyGenreList);
        // Uses the same decoding as the other readers, so a change to the converter's format
        // affects all three methods and the insert binding.
        _tmpEasyGenreList = __jingBandEasyConverters.stringToObject(_tmp);
        final String _tmpWhaleBandLyricTrc;
        _tmpWhaleBandLyricTrc = _cursor.getString(_cursorIndexOfWhaleBandLyricTrc);
        final String _tmpWhaleBandSongResource;
        _tmpWhaleBandSongResource = _cursor.getString(_cursorIndexOfWhaleBandSongResource);
        final String _tmpWhaleBandGuideUrl;
        _tmpWhaleBandGuideUrl = _cursor.getString(_cursorIndexOfWhaleBandGuideUrl);
        // Uses the same positional constructor order as the other two readers.
        _item = new WhaleOrderedSong(_tmpId,_tmpCover_url,_tmpTitle,_tmpArtist,_tmpAutoTuneOneAvailable,_tmpBeautify_flag,_tmpTime,_tmpLyricStartTime,_tmpLyricEndTime,_tmpLyricStartLine,_tmpDuration,_tmpHotStartTime,_tmpHotEndTime,_tmpUploaderName,_tmpBkgID,_tmpMaterial_version,_tmpMidi_json,_tmpAsr_graph,_tmpWhaleBandAvailable,_tmpEasyGenreList,_tmpWhaleBandLyricTrc,_tmpWhaleBandSongResource,_tmpWhaleBandGuideUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup follows the same order as in the other query methods: close the cursor, then
      // release the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
