/*
 * Persists JingEasyGenreModel rows in the easygenre table through Room's RoomDatabase. Writes go
 * through two prepared adapters, an INSERT OR REPLACE for inserts and a DELETE keyed on genreId,
 * and each write runs inside its own transaction. Reads take a pooled RoomSQLiteQuery, bind the
 * ids, copy each cursor row into a new model and always close the cursor and release the statement
 * in finally. The genreDetail field is stored as one text column, converted by the same
 * JingEasyGenreConverters instance on every write and read.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel;

import java.util.ArrayList;
import java.util.List;

public class WhaleJindEasyGenreDao_Impl implements WhaleJindEasyGenreDao {
  /**
   * One converter instance is shared by the insertion binder and both read methods, so genreDetail
   * is written and read back in the same text form.
   */
  private final JingEasyGenreConverters jingEasyGenreConverters = new JingEasyGenreConverters();

  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfJingEasyGenreModel;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfJingEasyGenreModel;

  public WhaleJindEasyGenreDao_Impl(RoomDatabase _db) {
    this.db = _db;
    // INSERT OR REPLACE means a row that conflicts on a key constraint is overwritten instead of
    // raising an error, so inserting the same genreId twice keeps the later values.
    this.insertionAdapterOfJingEasyGenreModel = new EntityInsertionAdapter<JingEasyGenreModel>(_db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `easygenre`(`genreId`,`bkgUrl`,`horizontalBkgUrl`,`genreName`,`bkgPath`,`genreDetail`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingEasyGenreModel value) {
        // Placeholders 1 to 6 follow the column order in the INSERT text. Changing either the text
        // or these indices means changing both together.
        stmt.bindLong(1, value.getGenreId());
        // Null string fields are bound as SQL NULL explicitly, because bindString is not used for
        // nulls.
        if (value.getBkgUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBkgUrl());
        }
        if (value.getHorizontalBkgUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHorizontalBkgUrl());
        }
        if (value.getGenreName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGenreName());
        }
        if (value.getBkgPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBkgPath());
        }
        final String _tmp;
        // genreDetail becomes a single string. A null from the converter is stored as NULL in
        // column 6.
        _tmp = jingEasyGenreConverters.objectToString(value.getGenreDetail());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    // Deletion matches on genreId alone, so every other field of the passed model is ignored.
    this.deletionAdapterOfJingEasyGenreModel = new EntityDeletionOrUpdateAdapter<JingEasyGenreModel>(_db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `easygenre` WHERE `genreId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingEasyGenreModel value) {
        stmt.bindLong(1, value.getGenreId());
      }
    };
  }

  @Override
  public void insert(JingEasyGenreModel jingEasyGenreModel) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    db.beginTransaction();
    try {
      insertionAdapterOfJingEasyGenreModel.insert(jingEasyGenreModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<JingEasyGenreModel> jingEasyGenreModels) {
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element leaves none of
      // them stored.
      insertionAdapterOfJingEasyGenreModel.insert(jingEasyGenreModels);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(JingEasyGenreModel jingEasyGenreModel) {
    int _total = 0;
    db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that genreId.
      _total += deletionAdapterOfJingEasyGenreModel.handle(jingEasyGenreModel);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public JingEasyGenreModel getEasyGenreById(int id) {
    final String _sql = "select * from easygenre where genreId = ?";
    // Takes a pooled statement with one argument slot. The finally block releases it back to the
    // pool, so it must not be used after returning.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if the
      // table lacks a column.
      final int _cursorIndexOfGenreId = _cursor.getColumnIndexOrThrow("genreId");
      final int _cursorIndexOfBkgUrl = _cursor.getColumnIndexOrThrow("bkgUrl");
      final int _cursorIndexOfHorizontalBkgUrl = _cursor.getColumnIndexOrThrow("horizontalBkgUrl");
      final int _cursorIndexOfGenreName = _cursor.getColumnIndexOrThrow("genreName");
      final int _cursorIndexOfBkgPath = _cursor.getColumnIndexOrThrow("bkgPath");
      final int _cursorIndexOfGenreDetail = _cursor.getColumnIndexOrThrow("genreDetail");
      final JingEasyGenreModel _result;
      // Only the first matching row is read. An empty result returns null, so callers must handle
      // a missing genre.
      if(_cursor.moveToFirst()) {
        _result = new JingEasyGenreModel();
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        _result.setGenreId(_tmpGenreId);
        final String _tmpBkgUrl;
        _tmpBkgUrl = _cursor.getString(_cursorIndexOfBkgUrl);
        _result.setBkgUrl(_tmpBkgUrl);
        final String _tmpHorizontalBkgUrl;
        _tmpHorizontalBkgUrl = _cursor.getString(_cursorIndexOfHorizontalBkgUrl);
        _result.setHorizontalBkgUrl(_tmpHorizontalBkgUrl);
        final String _tmpGenreName;
        _tmpGenreName = _cursor.getString(_cursorIndexOfGenreName);
        _result.setGenreName(_tmpGenreName);
        final String _tmpBkgPath;
        _tmpBkgPath = _cursor.getString(_cursorIndexOfBkgPath);
        _result.setBkgPath(_tmpBkgPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGenreDetail);
        // The stored text goes back through the converter to rebuild the detail object.
        _result.setGenreDetail(jingEasyGenreConverters.stringToObject(_tmp));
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
  public List<JingEasyGenreModel> getEasyGenreByIds(List<Integer> ids) {
    // Builds one placeholder per id. For example, ids [3, 7] give "SELECT * FROM easygenre where
    // genreId IN (?,?)", with 3 bound at index 1 and 7 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM easygenre where genreId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id is bound as NULL. An IN comparison against NULL matches no row, so it adds
      // nothing to the result.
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
      final int _cursorIndexOfHorizontalBkgUrl = _cursor.getColumnIndexOrThrow("horizontalBkgUrl");
      final int _cursorIndexOfGenreName = _cursor.getColumnIndexOrThrow("genreName");
      final int _cursorIndexOfBkgPath = _cursor.getColumnIndexOrThrow("bkgPath");
      final int _cursorIndexOfGenreDetail = _cursor.getColumnIndexOrThrow("genreDetail");
      // Sized from the row count. The query has no ORDER BY, so the rows are not in the order of
      // ids, and a repeated id does not repeat a row.
      final List<JingEasyGenreModel> _result = new ArrayList<JingEasyGenreModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JingEasyGenreModel _item_1;
        _item_1 = new JingEasyGenreModel();
        final int _tmpGenreId;
        _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
        _item_1.setGenreId(_tmpGenreId);
        final String _tmpBkgUrl;
        _tmpBkgUrl = _cursor.getString(_cursorIndexOfBkgUrl);
        _item_1.setBkgUrl(_tmpBkgUrl);
        final String _tmpHorizontalBkgUrl;
        _tmpHorizontalBkgUrl = _cursor.getString(_cursorIndexOfHorizontalBkgUrl);
        _item_1.setHorizontalBkgUrl(_tmpHorizontalBkgUrl);
        final String _tmpGenreName;
        _tmpGenreName = _cursor.getString(_cursorIndexOfGenreName);
        _item_1.setGenreName(_tmpGenreName);
        final String _tmpBkgPath;
        _tmpBkgPath = _cursor.getString(_cursorIndexOfBkgPath);
        _item_1.setBkgPath(_tmpBkgPath);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGenreDetail);
        _item_1.setGenreDetail(jingEasyGenreConverters.stringToObject(_tmp));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
