/*
 * Stores and loads PlayInstModel rows in the `playinst` table through a Room database. Writes go
 * through two adapters that are built once in the constructor. The insertion adapter binds all
 * nine columns, and the deletion adapter matches on playInstId alone. Each write runs inside its
 * own transaction. Reads acquire a RoomSQLiteQuery, bind the ids and copy each cursor row into a
 * new PlayInstModel through its setters, then close the cursor and release the statement in a
 * finally block. The pat list is the only field that is not a plain string, and it passes through
 * the shared JingBandPatsConverters in both directions.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sl.whale.module.produce.jingband.model.PlayInstModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class WhaleJingPlayInstDao_Impl implements WhaleJingPlayInstDao {
  /**
   * Every write transaction and read query in this class runs against this one database handle.
   */
  private final RoomDatabase __db;

  /**
   * One converter instance serves both directions: objectToString when binding column 9 on insert,
   * and stringToObject when reading playInstPatList back in all three queries.
   */
  private final JingBandPatsConverters __jingBandPatsConverters = new JingBandPatsConverters();

  /**
   * Holds the compiled INSERT statement so that insert and insertAll reuse it instead of building
   * the SQL again for each row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPlayInstModel;

  /**
   * Used only by delete; it is the sole statement here that removes rows.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlayInstModel;

  public WhaleJingPlayInstDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayInstModel = new EntityInsertionAdapter<PlayInstModel>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict, OR REPLACE makes SQLite delete the existing row and insert
        // this one, so inserting a model again overwrites its stored columns instead of failing.
        return "INSERT OR REPLACE INTO `playinst`(`playInstId`,`playInstIconUrl`,`playInstResource`,`playInstVersion`,`playInstName`,`playInstChordMapParsePath`,`playInstSfzParsePath`,`playInstSfz`,`playInstPatList`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayInstModel value) {
        // Placeholders are 1-based and follow the column list of the INSERT, so index 1 is
        // playInstId and index 9 is playInstPatList. Null values go through bindNull because
        // Android's bindString does not accept null.
        if (value.getPlayInstId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlayInstId());
        }
        if (value.getPlayInstIconUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlayInstIconUrl());
        }
        if (value.getPlayInstResource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlayInstResource());
        }
        if (value.getPlayInstVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlayInstVersion());
        }
        if (value.getPlayInstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlayInstName());
        }
        if (value.getPlayInstChordMapParsePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlayInstChordMapParsePath());
        }
        if (value.getPlayInstSfzParsePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlayInstSfzParsePath());
        }
        if (value.getPlayInstSfz() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlayInstSfz());
        }
        // The list is flattened to a single text column. If the converter returns null, the column
        // is stored as NULL.
        final String _tmp;
        _tmp = __jingBandPatsConverters.objectToString(value.getPlayInstPatList());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfPlayInstModel = new EntityDeletionOrUpdateAdapter<PlayInstModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id takes part in the match, so the other fields of the model passed in have no
        // effect on which row is deleted.
        return "DELETE FROM `playinst` WHERE `playInstId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayInstModel value) {
        if (value.getPlayInstId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlayInstId());
        }
      }
    };
  }

  @Override
  public void insert(PlayInstModel playInstModel) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back. Both steps must stay in this order.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayInstModel.insert(playInstModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<PlayInstModel> playInstModels) {
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so if any row throws, none of the rows are
      // committed.
      __insertionAdapterOfPlayInstModel.insert(playInstModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(PlayInstModel playInst) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE affected. It is 0 when no stored row has that
      // id, and callers see that count.
      _total +=__deletionAdapterOfPlayInstModel.handle(playInst);
      __db.setTransactionSuccessful();
      // The return sits inside try, but the finally block still ends and commits the transaction
      // before the count reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PlayInstModel getPlayInstById(String playInstId) {
    final String _sql = "select * from playinst where playInstId = ?";
    // The statement comes from Room's pool sized for one argument. It must be released after use,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, "= NULL" never matches, so a null id always yields a
    // null result.
    if (playInstId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playInstId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the table lacks a column the model expects.
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfPlayInstIconUrl = _cursor.getColumnIndexOrThrow("playInstIconUrl");
      final int _cursorIndexOfPlayInstResource = _cursor.getColumnIndexOrThrow("playInstResource");
      final int _cursorIndexOfPlayInstVersion = _cursor.getColumnIndexOrThrow("playInstVersion");
      final int _cursorIndexOfPlayInstName = _cursor.getColumnIndexOrThrow("playInstName");
      final int _cursorIndexOfPlayInstChordMapParsePath = _cursor.getColumnIndexOrThrow("playInstChordMapParsePath");
      final int _cursorIndexOfPlayInstSfzParsePath = _cursor.getColumnIndexOrThrow("playInstSfzParsePath");
      final int _cursorIndexOfPlayInstSfz = _cursor.getColumnIndexOrThrow("playInstSfz");
      final int _cursorIndexOfPlayInstPatList = _cursor.getColumnIndexOrThrow("playInstPatList");
      final PlayInstModel _result;
      // Only the first matching row is read. With no match, the method returns null rather than an
      // empty model.
      if(_cursor.moveToFirst()) {
        _result = new PlayInstModel();
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        _result.setPlayInstId(_tmpPlayInstId);
        final String _tmpPlayInstIconUrl;
        _tmpPlayInstIconUrl = _cursor.getString(_cursorIndexOfPlayInstIconUrl);
        _result.setPlayInstIconUrl(_tmpPlayInstIconUrl);
        final String _tmpPlayInstResource;
        _tmpPlayInstResource = _cursor.getString(_cursorIndexOfPlayInstResource);
        _result.setPlayInstResource(_tmpPlayInstResource);
        final String _tmpPlayInstVersion;
        _tmpPlayInstVersion = _cursor.getString(_cursorIndexOfPlayInstVersion);
        _result.setPlayInstVersion(_tmpPlayInstVersion);
        final String _tmpPlayInstName;
        _tmpPlayInstName = _cursor.getString(_cursorIndexOfPlayInstName);
        _result.setPlayInstName(_tmpPlayInstName);
        final String _tmpPlayInstChordMapParsePath;
        _tmpPlayInstChordMapParsePath = _cursor.getString(_cursorIndexOfPlayInstChordMapParsePath);
        _result.setPlayInstChordMapParsePath(_tmpPlayInstChordMapParsePath);
        final String _tmpPlayInstSfzParsePath;
        _tmpPlayInstSfzParsePath = _cursor.getString(_cursorIndexOfPlayInstSfzParsePath);
        _result.setPlayInstSfzParsePath(_tmpPlayInstSfzParsePath);
        final String _tmpPlayInstSfz;
        _tmpPlayInstSfz = _cursor.getString(_cursorIndexOfPlayInstSfz);
        _result.setPlayInstSfz(_tmpPlayInstSfz);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPlayInstPatList);
        // Turning the stored text back into a list depends entirely on the converter, including
        // what it yields for a NULL column.
        _result.setPlayInstPatList(__jingBandPatsConverters.stringToObject(_tmp));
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
  public List<PlayInstModel> getPlayInstByIds(List<String> playInstIds) {
    // Builds an IN clause with one placeholder per id. For example, the ids [a, b, c] give "IN
    // (?,?,?)", with a, b and c bound to arguments 1, 2 and 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM playinst where playInstId IN (");
    // A null list throws NullPointerException here, before any SQL is built.
    final int _inputSize = playInstIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders so that every index bound in the
    // loop below exists in the statement.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null entries are bound as NULL and match nothing. Duplicate ids do not produce duplicate
    // rows, because IN only tests membership.
    for (String _item : playInstIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfPlayInstIconUrl = _cursor.getColumnIndexOrThrow("playInstIconUrl");
      final int _cursorIndexOfPlayInstResource = _cursor.getColumnIndexOrThrow("playInstResource");
      final int _cursorIndexOfPlayInstVersion = _cursor.getColumnIndexOrThrow("playInstVersion");
      final int _cursorIndexOfPlayInstName = _cursor.getColumnIndexOrThrow("playInstName");
      final int _cursorIndexOfPlayInstChordMapParsePath = _cursor.getColumnIndexOrThrow("playInstChordMapParsePath");
      final int _cursorIndexOfPlayInstSfzParsePath = _cursor.getColumnIndexOrThrow("playInstSfzParsePath");
      final int _cursorIndexOfPlayInstSfz = _cursor.getColumnIndexOrThrow("playInstSfz");
      final int _cursorIndexOfPlayInstPatList = _cursor.getColumnIndexOrThrow("playInstPatList");
      // The list is presized to the row count. The rows come back in SQLite's order, not in the
      // order of the ids passed in.
      final List<PlayInstModel> _result = new ArrayList<PlayInstModel>(_cursor.getCount());
      // moveToNext starts from before the first row, so every row, including the first, is visited
      // once.
      while(_cursor.moveToNext()) {
        final PlayInstModel _item_1;
        _item_1 = new PlayInstModel();
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        _item_1.setPlayInstId(_tmpPlayInstId);
        final String _tmpPlayInstIconUrl;
        _tmpPlayInstIconUrl = _cursor.getString(_cursorIndexOfPlayInstIconUrl);
        _item_1.setPlayInstIconUrl(_tmpPlayInstIconUrl);
        final String _tmpPlayInstResource;
        _tmpPlayInstResource = _cursor.getString(_cursorIndexOfPlayInstResource);
        _item_1.setPlayInstResource(_tmpPlayInstResource);
        final String _tmpPlayInstVersion;
        _tmpPlayInstVersion = _cursor.getString(_cursorIndexOfPlayInstVersion);
        _item_1.setPlayInstVersion(_tmpPlayInstVersion);
        final String _tmpPlayInstName;
        _tmpPlayInstName = _cursor.getString(_cursorIndexOfPlayInstName);
        _item_1.setPlayInstName(_tmpPlayInstName);
        final String _tmpPlayInstChordMapParsePath;
        _tmpPlayInstChordMapParsePath = _cursor.getString(_cursorIndexOfPlayInstChordMapParsePath);
        _item_1.setPlayInstChordMapParsePath(_tmpPlayInstChordMapParsePath);
        final String _tmpPlayInstSfzParsePath;
        _tmpPlayInstSfzParsePath = _cursor.getString(_cursorIndexOfPlayInstSfzParsePath);
        _item_1.setPlayInstSfzParsePath(_tmpPlayInstSfzParsePath);
        final String _tmpPlayInstSfz;
        _tmpPlayInstSfz = _cursor.getString(_cursorIndexOfPlayInstSfz);
        _item_1.setPlayInstSfz(_tmpPlayInstSfz);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPlayInstPatList);
        // Each row gets its own PlayInstModel and its own converted list, so no two results share
        // a list.
        _item_1.setPlayInstPatList(__jingBandPatsConverters.stringToObject(_tmp));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlayInstModel> getAllPlayInst() {
    final String _sql = "SELECT * FROM playinst";
    // The argument count is zero because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlayInstId = _cursor.getColumnIndexOrThrow("playInstId");
      final int _cursorIndexOfPlayInstIconUrl = _cursor.getColumnIndexOrThrow("playInstIconUrl");
      final int _cursorIndexOfPlayInstResource = _cursor.getColumnIndexOrThrow("playInstResource");
      final int _cursorIndexOfPlayInstVersion = _cursor.getColumnIndexOrThrow("playInstVersion");
      final int _cursorIndexOfPlayInstName = _cursor.getColumnIndexOrThrow("playInstName");
      final int _cursorIndexOfPlayInstChordMapParsePath = _cursor.getColumnIndexOrThrow("playInstChordMapParsePath");
      final int _cursorIndexOfPlayInstSfzParsePath = _cursor.getColumnIndexOrThrow("playInstSfzParsePath");
      final int _cursorIndexOfPlayInstSfz = _cursor.getColumnIndexOrThrow("playInstSfz");
      final int _cursorIndexOfPlayInstPatList = _cursor.getColumnIndexOrThrow("playInstPatList");
      // An empty table gives an empty list, never null, unlike getPlayInstById.
      final List<PlayInstModel> _result = new ArrayList<PlayInstModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayInstModel _item;
        _item = new PlayInstModel();
        final String _tmpPlayInstId;
        _tmpPlayInstId = _cursor.getString(_cursorIndexOfPlayInstId);
        _item.setPlayInstId(_tmpPlayInstId);
        final String _tmpPlayInstIconUrl;
        _tmpPlayInstIconUrl = _cursor.getString(_cursorIndexOfPlayInstIconUrl);
        _item.setPlayInstIconUrl(_tmpPlayInstIconUrl);
        final String _tmpPlayInstResource;
        _tmpPlayInstResource = _cursor.getString(_cursorIndexOfPlayInstResource);
        _item.setPlayInstResource(_tmpPlayInstResource);
        final String _tmpPlayInstVersion;
        _tmpPlayInstVersion = _cursor.getString(_cursorIndexOfPlayInstVersion);
        _item.setPlayInstVersion(_tmpPlayInstVersion);
        final String _tmpPlayInstName;
        _tmpPlayInstName = _cursor.getString(_cursorIndexOfPlayInstName);
        _item.setPlayInstName(_tmpPlayInstName);
        final String _tmpPlayInstChordMapParsePath;
        _tmpPlayInstChordMapParsePath = _cursor.getString(_cursorIndexOfPlayInstChordMapParsePath);
        _item.setPlayInstChordMapParsePath(_tmpPlayInstChordMapParsePath);
        final String _tmpPlayInstSfzParsePath;
        _tmpPlayInstSfzParsePath = _cursor.getString(_cursorIndexOfPlayInstSfzParsePath);
        _item.setPlayInstSfzParsePath(_tmpPlayInstSfzParsePath);
        final String _tmpPlayInstSfz;
        _tmpPlayInstSfz = _cursor.getString(_cursorIndexOfPlayInstSfz);
        _item.setPlayInstSfz(_tmpPlayInstSfz);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPlayInstPatList);
        _item.setPlayInstPatList(__jingBandPatsConverters.stringToObject(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and this happens even
      // when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
