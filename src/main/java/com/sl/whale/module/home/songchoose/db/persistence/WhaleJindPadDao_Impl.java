/*
 * Persists JingbandPadModel rows, made of a pad id and a resource url and version string, in the
 * jingpad table. Inserts use INSERT OR REPLACE and deletes match padId, each wrapped in a
 * transaction that is committed only after the statement succeeds. Three read methods return all
 * pads, one pad by id, or the pads matching a list of ids. Each read maps cursor columns found by
 * name into new models and closes the cursor and releases the pooled statement in finally. No type
 * converter is involved, because every column is a plain integer or string.
 */
package com.sl.whale.module.home.songchoose.db.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel;

import java.util.ArrayList;
import java.util.List;

public class WhaleJindPadDao_Impl implements WhaleJindPadDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfJingbandPadModel;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfJingbandPadModel;

  public WhaleJindPadDao_Impl(RoomDatabase _db) {
    this.db = _db;
    this.insertionAdapterOfJingbandPadModel = new EntityInsertionAdapter<JingbandPadModel>(_db) {
      @Override
      public String createQuery() {
        // Re-inserting a padId that conflicts with a key replaces the old url and version instead
        // of failing.
        return "INSERT OR REPLACE INTO `jingpad`(`padId`,`padResourceUrl`,`padResourceVersion`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingbandPadModel value) {
        // Bind indices 1 to 3 match the column list of the INSERT: padId, padResourceUrl,
        // padResourceVersion.
        stmt.bindLong(1, value.getPadId());
        if (value.getPadResourceUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPadResourceUrl());
        }
        // The version is a string column. A null version is stored as NULL rather than being
        // skipped.
        if (value.getPadResourceVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPadResourceVersion());
        }
      }
    };
    this.deletionAdapterOfJingbandPadModel = new EntityDeletionOrUpdateAdapter<JingbandPadModel>(_db) {
      @Override
      public String createQuery() {
        // The DELETE uses only padId from the passed model.
        return "DELETE FROM `jingpad` WHERE `padId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JingbandPadModel value) {
        stmt.bindLong(1, value.getPadId());
      }
    };
  }

  @Override
  public void insert(JingbandPadModel jingbandPadModel) {
    db.beginTransaction();
    try {
      // An exception here bypasses setTransactionSuccessful, so endTransaction rolls back the
      // insert.
      insertionAdapterOfJingbandPadModel.insert(jingbandPadModel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(JingbandPadModel jingbandPadModel) {
    int _total = 0;
    db.beginTransaction();
    try {
      // handle gives the number of rows deleted, which is 0 when the padId is absent.
      _total += deletionAdapterOfJingbandPadModel.handle(jingbandPadModel);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<JingbandPadModel> getAllPadModels() {
    final String _sql = "SELECT * FROM jingpad";
    // The query has no arguments, so the statement is acquired with zero slots. It is still
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPadId = _cursor.getColumnIndexOrThrow("padId");
      final int _cursorIndexOfPadResourceUrl = _cursor.getColumnIndexOrThrow("padResourceUrl");
      final int _cursorIndexOfPadResourceVersion = _cursor.getColumnIndexOrThrow("padResourceVersion");
      // Returns every stored pad, and an empty table yields an empty list rather than null.
      final List<JingbandPadModel> _result = new ArrayList<JingbandPadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JingbandPadModel _item;
        _item = new JingbandPadModel();
        final int _tmpPadId;
        _tmpPadId = _cursor.getInt(_cursorIndexOfPadId);
        _item.setPadId(_tmpPadId);
        final String _tmpPadResourceUrl;
        _tmpPadResourceUrl = _cursor.getString(_cursorIndexOfPadResourceUrl);
        _item.setPadResourceUrl(_tmpPadResourceUrl);
        final String _tmpPadResourceVersion;
        _tmpPadResourceVersion = _cursor.getString(_cursorIndexOfPadResourceVersion);
        _item.setPadResourceVersion(_tmpPadResourceVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public JingbandPadModel getPadModelById(int id) {
    final String _sql = "select * from jingpad where padId = ?";
    // One argument slot is bound to id, and the statement is returned to the pool after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPadId = _cursor.getColumnIndexOrThrow("padId");
      final int _cursorIndexOfPadResourceUrl = _cursor.getColumnIndexOrThrow("padResourceUrl");
      final int _cursorIndexOfPadResourceVersion = _cursor.getColumnIndexOrThrow("padResourceVersion");
      final JingbandPadModel _result;
      // Only the first row is mapped, and null is returned when no pad has that id.
      if(_cursor.moveToFirst()) {
        _result = new JingbandPadModel();
        final int _tmpPadId;
        _tmpPadId = _cursor.getInt(_cursorIndexOfPadId);
        _result.setPadId(_tmpPadId);
        final String _tmpPadResourceUrl;
        _tmpPadResourceUrl = _cursor.getString(_cursorIndexOfPadResourceUrl);
        _result.setPadResourceUrl(_tmpPadResourceUrl);
        final String _tmpPadResourceVersion;
        _tmpPadResourceVersion = _cursor.getString(_cursorIndexOfPadResourceVersion);
        _result.setPadResourceVersion(_tmpPadResourceVersion);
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
  public List<JingbandPadModel> getPadModelListByIds(List<Integer> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per id. For example, ids [1, 2] give "IN (?,?)" with 1 and
    // 2 at indices 1 and 2.
    _stringBuilder.append("SELECT * FROM jingpad where padId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id is bound as NULL, and NULL never equals a padId under IN, so it contributes no
      // rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPadId = _cursor.getColumnIndexOrThrow("padId");
      final int _cursorIndexOfPadResourceUrl = _cursor.getColumnIndexOrThrow("padResourceUrl");
      final int _cursorIndexOfPadResourceVersion = _cursor.getColumnIndexOrThrow("padResourceVersion");
      // Rows are collected in cursor order. Without ORDER BY this need not match the order of ids,
      // and a repeated id returns its row only once.
      final List<JingbandPadModel> _result = new ArrayList<JingbandPadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JingbandPadModel _item_1;
        _item_1 = new JingbandPadModel();
        final int _tmpPadId;
        _tmpPadId = _cursor.getInt(_cursorIndexOfPadId);
        _item_1.setPadId(_tmpPadId);
        final String _tmpPadResourceUrl;
        _tmpPadResourceUrl = _cursor.getString(_cursorIndexOfPadResourceUrl);
        _item_1.setPadResourceUrl(_tmpPadResourceUrl);
        final String _tmpPadResourceVersion;
        _tmpPadResourceVersion = _cursor.getString(_cursorIndexOfPadResourceVersion);
        _item_1.setPadResourceVersion(_tmpPadResourceVersion);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
