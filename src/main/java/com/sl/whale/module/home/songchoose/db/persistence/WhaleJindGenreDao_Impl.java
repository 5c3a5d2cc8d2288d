/*
 * Persists JingBandGenreModel rows in the jinggenre table. Inserts replace any conflicting row and
 * deletes remove by genreId, each inside its own transaction that commits only when the statement
 * succeeds. Lookups by one id or a list of ids bind their arguments to a pooled query, copy every
 * cursor row into a fresh model and free the cursor and statement in finally. The model's
 * genreResource is kept in the subinstList column as text, produced and parsed by the
 * JingGenreConverters field.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sl.whale.module.produce.jingband.model.JingBandGenreModel;

import java.util.ArrayList;
import java.util.List;

public class WhaleJindGenreDao_Impl implements WhaleJindGenreDao {
  /**
   * Converts genreResource to and from the text stored in subinstList, for both inserts and reads.
   */
  private final JingGenreConverters jingGenreConverters = new JingGenreConverters();

  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfJingBandGenreModel;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfJingBandGenreModel;

  public WhaleJindGenreDao_Impl(RoomDatabase _db) {
    this.db = _db;
    this.insertionAdapterOfJingBandGenreModel = new EntityInsertionAdapter<JingBandGenreModel>(_db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices below: genreId 1, bkgUrl 2, genreName 3,
        // subinstList 4.
        return "INSERT OR REPLACE INTO `jinggenre`(`genreId`,`bkgUrl`,`genreName`,`subinstList`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingBandGenreModel value) {
        stmt.bindLong(1, value.getGenreId());
        if (value.getBkgUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBkgUrl());
        }
        if (value.getGenreName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGenreName());
        }
        final String _tmp;
        // genreResource is serialized by the converter. A null string from it is bound as NULL.
        _tmp = jingGenreConverters.objectToString(value.getGenreResource());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    // Removes rows by genreId only. The rest of the model plays no part.
    this.deletionAdapterOfJingBandGenreModel = new EntityDeletionOrUpdateAdapter<JingBandGenreModel>(_db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `jinggenre` WHERE `genreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingBandGenreModel value) {
        stmt.bindLong(1, value.getGenreId());
      }
    };
  }

  @Override
  public void insert(JingBandGenreModel jingBandGenreModel) {
    db.beginTransaction();
    try {
      // Insert and commit happen inside try, so an exception skips the commit and endTransaction
      // discards the write.
      insertionAdapterOfJingBandGenreModel.insert(jingBandGenreModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<JingBandGenreModel> bandGenreModels) {
    db.beginTransaction();
    try {
      // All models in the list share one transaction, so either all of them are stored or none
      // are.
      insertionAdapterOfJingBandGenreModel.insert(bandGenreModels);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(JingBandGenreModel jingBandGenreModel) {
    int _total = 0;
    db.beginTransaction();
    try {
      // The returned count is the number of rows deleted, which is 0 if the genreId is not
      // present.
      _total += deletionAdapterOfJingBandGenreModel.handle(jingBandGenreModel);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public JingBandGenreModel getSongGenreById(int id) {
    final String _sql = "select * from jinggenre where genreId = ?";
    // Pooled statement with a single argument slot. It is released in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfBkgUrl = _cursor.getColumnIndexOrThrow("bkgUrl");
      final int _cursorIndexOfGenreName = _cursor.getColumnIndexOrThrow("genreName");
      // The model's genreResource is read from the subinstList column, so the Java field and the
      // column name differ.
      final int _cursorIndexOfGenreResource = _cursor.getColumnIndexOrThrow("subinstList");
      final JingBandGenreModel _result;
      // Returns null when no row matches. When more than one row matches, only the first is
      // mapped.
      if(_cursor.moveToFirst()) {
        _result = new JingBandGenreModel();
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        _result.setGenreId(_tmpGenreId);
        final String _tmpBkgUrl;
        _tmpBkgUrl = _cursor.getString(_cursorIndexOfBkgUrl);
        _result.setBkgUrl(_tmpBkgUrl);
        final String _tmpGenreName;
        _tmpGenreName = _cursor.getString(_cursorIndexOfGenreName);
        _result.setGenreName(_tmpGenreName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGenreResource);
        _result.setGenreResource(jingGenreConverters.stringToObject(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<JingBandGenreModel> getSongGenreByIds(List<Integer> ids) {
    // Expands to one placeholder per list entry. For example, three ids produce "IN (?,?,?)" bound
    // at indices 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM jinggenre where genreId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // Null entries become NULL arguments, which match no genreId under IN.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfBkgUrl = _cursor.getColumnIndexOrThrow("bkgUrl");
      final int _cursorIndexOfGenreName = _cursor.getColumnIndexOrThrow("genreName");
      final int _cursorIndexOfGenreResource = _cursor.getColumnIndexOrThrow("subinstList");
      // The list capacity comes from the cursor count. Rows arrive in query order, not in the
      // order of ids, and each stored row appears at most once.
      final List<JingBandGenreModel> _result = new ArrayList<JingBandGenreModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JingBandGenreModel _item_1;
        _item_1 = new JingBandGenreModel();
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        _item_1.setGenreId(_tmpGenreId);
        final String _tmpBkgUrl;
        _tmpBkgUrl = _cursor.getString(_cursorIndexOfBkgUrl);
        _item_1.setBkgUrl(_tmpBkgUrl);
        final String _tmpGenreName;
        _tmpGenreName = _cursor.getString(_cursorIndexOfGenreName);
        _item_1.setGenreName(_tmpGenreName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGenreResource);
        _item_1.setGenreResource(jingGenreConverters.stringToObject(_tmp));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
