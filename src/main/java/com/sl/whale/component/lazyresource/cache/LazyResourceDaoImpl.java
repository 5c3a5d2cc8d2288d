/*
 * Stores, deletes and lists LazyResource records in the `lazyresource` table of a Room database.
 * The constructor builds two statement adapters, one for insert and one for delete, that map a
 * LazyResource's fields onto SQL parameters. insert and delete run their adapter inside a
 * transaction on the shared database. getAllResource reads every row back through a cursor into
 * new LazyResource objects.
 */
package com.sl.whale.component.lazyresource.cache;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sl.whale.component.lazyresource.model.LazyResource;

import java.util.ArrayList;
import java.util.List;

public class LazyResourceDaoImpl implements LazyResourceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLazyResource;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLazyResource;


  public LazyResourceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLazyResource = new EntityInsertionAdapter<LazyResource>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a key conflict overwrite the existing row instead of failing.
        // Column order here fixes the 1–7 parameter indexes used in bind below.
        return "INSERT OR REPLACE INTO `lazyresource`(`id`,`name`,`version`,`md5`,`size`,`localpath`,`dirMD5Str`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LazyResource value) {
        // Each field follows the same pattern: a null getter binds SQL NULL, otherwise the string
        // is bound at that column's index.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          // Size is stored and read back as a string, not a number.
          stmt.bindString(5, value.getSize());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        if (value.getDirMD5Str() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDirMD5Str());
        }
      }
    };
    this.__deletionAdapterOfLazyResource = new EntityDeletionOrUpdateAdapter<LazyResource>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; all other fields of the passed object are
        // ignored.
        return "DELETE FROM `lazyresource` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LazyResource value) {
        // A null id binds NULL, and `id = NULL` matches no row in SQL, so such a delete removes
        // nothing and returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(LazyResource lazyResource) {
    long _result;
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      // The result is the SQLite row id of the written row.
      _result = __insertionAdapterOfLazyResource.insertAndReturnId(lazyResource);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public int delete(LazyResource lazyResource) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the count of rows removed, so the total is 0 when no row has that id.
      _total += __deletionAdapterOfLazyResource.handle(lazyResource);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public List<LazyResource> getAllResource() {
    final String _sql = "SELECT * FROM lazyresource";
    // The query has no placeholders, hence 0 arguments; the pooled statement must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here rather
      // than per row.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localpath");
      final int _cursorIndexOfDirMD5Str = _cursor.getColumnIndexOrThrow("dirMD5Str");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<LazyResource> _result = new ArrayList<LazyResource>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LazyResource _item;
        _item = new LazyResource();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _item.setMd5(_cursor.getString(_cursorIndexOfMd5));
        _item.setSize(_cursor.getString(_cursorIndexOfSize));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setDirMD5Str(_cursor.getString(_cursorIndexOfDirMD5Str));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
